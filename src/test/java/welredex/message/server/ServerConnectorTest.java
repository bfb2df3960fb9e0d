/*
 * One server runs for the whole class on its own in-memory store. An admin MessageEnvironment on
 * the same store writes client properties, sends requests and messages, and reads back states,
 * properties and message counts. Each test sends through the admin tool and waits with
 * awaitRequests or ServerFixture.await until the server has acted before it asserts. The tests
 * share the server and the store, so each uses its own client names (pod, amy, zed, store5) to
 * keep its rows apart.
 */
package welredex.message.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static welredex.message.server.ServerFixture.await;

import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.message.msg.TextMessageMA;
import welredex.message.repository.DataSourceHelper;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyRepository;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.RuleExecutionGroup;
import welredex.message.rules.UserRuleGroupId;
import welredex.ml.host.HostContext;

/**
 * The administrative requests the server connector carries out, each sent as the admin tool sends
 * it, to a server started as the host starts it.
 */
class ServerConnectorTest {

  private static HostContext host;
  private static MessageEnvironment admin;
  private static PropertyRepository props;

  @BeforeAll
  static void startServer() throws Exception {
    Properties p = ServerFixture.settings("serverConnector");
    host = ServerFixture.start(p);
    admin = new MessageEnvironment(new SimpleEnvironment(Logger.logger("admin"),
      DataSourceHelper.create(p), p), true);
    props = admin.getPropertyRepository();
  }

  @AfterAll
  static void stopServer() {
    ServerFixture.stop(host);
  }

  private static int count(String condition, Object... args) throws Exception {
    return admin.getMessageRepository().countByCondition(condition, args);
  }

  /** Waits until the server has read every request sent to it. */
  private static void awaitRequests() throws Exception {
    // Done when no message on an address starting with the server's queue is below status 60, the
    // status LauncherTest counts as read and acknowledged.
    await(() -> count("address like ? and status < 60", "Qwelredex.server\\%") == 0);
  }

  private static String state(String client) throws Exception {
    return props.getByName(client, "welredex.connector.state").getValue();
  }

  private static void send(String address) throws Exception {
    // Addresses take the form client\queue. A group connector passes a message on to each member,
    // so pod\q1 shows up as Qkim\q1.
    TextMessageMA msg = new TextMessageMA();
    msg.setText("hello");
    admin.sendMessage(msg, address, "sender", 0);
  }

  @Test
  void connectorIsOpenedPausedResumedRestartedAndClosed() throws Exception {
    // Configures client pod as a GroupConnector with one member, kim, before asking the server to
    // open it.
    props.set("pod", "welredex.connector.nativeConnection", "welredex.message.connector.group.GroupConnector");
    props.set("pod", "welredex.connector.address", "pod");
    props.set("pod", "welredex.connector.id", "pod");
    props.set("pod", "welredex.qa.member.kim", "Y");

    admin.sendServerSystemMessage("OpenConnector", "pod");
    awaitRequests();
    // The test expects state 1 after opening, 3 after pausing and 2 after closing.
    assertEquals("1", state("pod"));
    send("pod\\q1");
    await(() -> count("address = ?", "Qkim\\q1") == 1);

    admin.sendServerSystemMessage("PauseConnector", "pod");
    awaitRequests();
    assertEquals("3", state("pod"));
    send("pod\\q2");
    // Half a second is five polling periods of 100 ms, which gives a paused connector time to show
    // that it does not pass q2 on.
    Thread.sleep(500);
    assertEquals(0, count("address = ?", "Qkim\\q2"));
    admin.sendServerSystemMessage("ResumeConnector", "pod");
    // Once resumed, the held message reaches kim.
    await(() -> count("address = ?", "Qkim\\q2") == 1);
    assertEquals("1", state("pod"));

    // a new member is taken up on restart, sent as one request
    props.set("pod", "welredex.qa.member.lee", "Y");
    // Close and open are sent in one actions document. The reopened connector reads its properties
    // again and so picks up lee.
    admin.sendServerXMLMessage("<actions><CloseConnector><client>pod</client></CloseConnector>"
      + "<OpenConnector><client>pod</client></OpenConnector></actions>");
    awaitRequests();
    send("pod\\q3");
    await(() -> count("address = ?", "Qlee\\q3") == 1);

    admin.sendServerSystemMessage("CloseConnector", "pod");
    awaitRequests();
    assertEquals("2", state("pod"));
    send("pod\\q4");
    Thread.sleep(500);
    // After closing, the message to pod\q4 stays on its own address at status 1 and is not passed
    // on to the members.
    assertEquals(1, count("address = ? and status = 1", "Qpod\\q4"));
  }

  @Test
  void setPropertyRemovesOneValueOrAllOfAClientsProperties() throws Exception {
    props.set("amy", "welredex.qa.a", "1");
    props.set("amy", "welredex.qa.b", "2");
    // a request the server cannot read leaves the later ones working
    admin.sendServerXMLMessage("<actions><SetProperty>");
    // A prop with a client and a name but no value removes just that property, so b is kept.
    admin.sendServerXMLMessage("<actions><SetProperty><prop><client>amy</client>"
      + "<name>welredex.qa.a</name></prop></SetProperty></actions>");
    awaitRequests();
    assertNull(props.getByName("amy", "welredex.qa.a"));
    assertEquals("2", props.getByName("amy", "welredex.qa.b").getValue());

    // A prop with only a client removes every property of that client.
    admin.sendServerXMLMessage("<actions><SetProperty><prop><client>amy</client></prop></SetProperty></actions>");
    awaitRequests();
    assertEquals(0, props.getByClient("amy").length);
  }

  @Test
  void cancelMessagesCancelsWhatIsNotDeliveredYet() throws Exception {
    send("zed\\q1");
    send("zed\\q2");
    // Both messages to zed are still undelivered, so both go to status 40.
    admin.sendServerSystemMessage("CancelMessages", "zed");
    awaitRequests();
    assertEquals(2, count("address like ? and status = 40", "Qzed\\%"));
  }

  @Test
  void restartRulesLoadsTheClientsStoredRules() throws Exception {
    UserRuleGroupId id = ExecutionManager.mgr.getRuleGroupId("store5");
    // The rule text is stored as a property of store5, and RestartRules makes the server load it.
    props.set("store5", "welredex.qa.server.rules", "auto = ias_Priority > 5");
    admin.sendServerSystemMessage("RestartRules", "store5");
    awaitRequests();
    RuleExecutionGroup group = (RuleExecutionGroup) ExecutionManager.mgr.ruleExecutionGroups.get(id);
    // A non-empty set for MSG_SYNC shows that the stored rule reached store5's execution group.
    assertFalse(group.removeAccumulatedRulesFor(ExecutionManager.MSG_SYNC).isEmpty());
  }
}
