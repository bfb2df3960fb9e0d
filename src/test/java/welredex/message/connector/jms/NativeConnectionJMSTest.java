/*
 * Runs the server with the example JMS connector on an in-process ActiveMQ broker named after each
 * test, and talks to that broker as an outside JMS client. start writes the connector settings to
 * a file whose path reaches the server through a system property, starts the host, builds an admin
 * MessageEnvironment and opens the client session. stop undoes all three after each test. Messages
 * go in through admin.sendMessage or the welredex.in queue, and are checked by receiving from JMS
 * queues or by querying ml_qa_messages with Q-prefixed addresses.
 */
package welredex.message.connector.jms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.message.server.ServerFixture.await;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.message.connector.Connector;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QATextMessage;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.repository.DataSourceHelper;
import welredex.message.repository.MessageEnvironment;
import welredex.message.rules.ExecutionManager;
import welredex.message.server.ServerFixture;
import welredex.ml.host.HostContext;

/**
 * The example JMS connector, run by the server on an in-process broker and an in-memory store.
 */
class NativeConnectionJMSTest {

  private HostContext host;
  private MessageEnvironment admin;
  private javax.jms.Connection client;
  private Session session;

  @AfterEach
  void stop() throws Exception {
    ServerFixture.stop(host);
    if (client != null) {
      client.close();
    }
    System.clearProperty("welredex.qa.server.connectorPropertiesFiles");
  }

  /**
   * Starts the server as the host does, with config/jms-connector.properties on a broker of its
   * own plus the given settings, and connects an outside JMS client to that broker.
   */
  private void start(String name, String... settings) throws Exception {
    Properties props = ServerFixture.settings(name);
    Properties conn = ServerFixture.load("config/jms-connector.properties");
    // Each test names its own non-persistent vm broker, so no messages carry over between tests.
    conn.setProperty("xjms.jndi.url", "vm://" + name + "?broker.persistent=false&broker.useJmx=false");
    conn.setProperty("welredex.connector.pollingFrequency", "200");
    // settings come as name, value pairs and override the file's values, the broker URL included.
    for (int i = 0; i < settings.length; i += 2) {
      conn.setProperty(settings[i], settings[i + 1]);
    }
    // The server finds the connector file through this system property, so it must be set before
    // the host starts.
    System.setProperty("welredex.qa.server.connectorPropertiesFiles", ServerFixture.store(conn));
    host = ServerFixture.start(props);
    admin = new MessageEnvironment(
      new SimpleEnvironment(Logger.logger("admin"), DataSourceHelper.create(props), props), true);
    // Holding a connection of its own keeps the broker up while the connector is closed.
    client = new ActiveMQConnectionFactory("vm://" + name + "?create=false").createConnection();
    client.start();
    session = client.createSession(false, Session.AUTO_ACKNOWLEDGE);
  }

  private void sendToJMS(String to, String text) throws Exception {
    TextMessage msg = session.createTextMessage(text);
    msg.setStringProperty("ias_ToAddress", to);
    // welredex.in is the queue the connector reads, and ias_ToAddress tells it where to store the
    // message.
    session.createProducer(session.createQueue("welredex.in")).send(msg);
  }

  private Message receive(String queue, long millis) throws Exception {
    // A fresh consumer for each call, closed afterwards; receive returns null once millis pass
    // with nothing on the queue.
    MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
    try {
      return consumer.receive(millis);
    } finally {
      consumer.close();
    }
  }

  /** Status and originator of each message the store holds for the address, as "status originator". */
  private List<String> stored(String address) throws Exception {
    // The SQL joins status and originator with a space, so a stored row reads, for example, 60
    // alice.
    return query("select status || ' ' || originator from ml_qa_messages where address = ?", address);
  }

  private List<String> query(String sql, String address) throws Exception {
    List<String> rows = new ArrayList<String>();
    // host.makeConnection reaches the server's store directly, and the address is Q-prefixed as it
    // is stored.
    try (Connection c = host.makeConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
      ps.setString(1, "Q" + address);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) rows.add(rs.getString(1));
      }
    }
    return rows;
  }

  private String state() throws Exception {
    // Reads the connector state property the server keeps for client jms; the tests here see 1
    // when open, 3 when paused and 2 when closed.
    return admin.getPropertyRepository().getByName("jms", "welredex.connector.state").getValue();
  }

  @Test
  void movesMessagesFromTheStoreToJMSAndBack() throws Exception {
    start("jmsBothWays");
    TextMessageMA text = new TextMessageMA();
    text.setText("hello");
    text.setStringProperty("color", "blue");
    text.setPriority(7);
    text.setInReplyToID("42");
    // Expires ten minutes ahead, so the JMS copy must still carry a future expiration.
    text.setExpiration(System.currentTimeMillis() + 600000);
    // The address names client jms and the JMS destination dynamicQueues/out, which ActiveMQ
    // creates on demand as queue out.
    admin.sendMessage(text, "jms\\dynamicQueues/out", "alice", 0);
    BytesMessageMA bytes = new BytesMessageMA();
    bytes.writeBytes(new byte[] {1, 2, 3}, 0, 3);
    // reset ends writing so that the body can be read once sent.
    bytes.reset();
    admin.sendMessage(bytes, "jms\\dynamicQueues/out", "alice", 0);

    TextMessage outText = (TextMessage) receive("out", 10000);
    assertEquals("hello", outText.getText());
    assertEquals("blue", outText.getStringProperty("color"));
    assertEquals(7, outText.getJMSPriority());
    // The reply-to ID 42 reaches JMS as correlation ID ias_42, and the store's message ID travels
    // as property ias_MessageID.
    assertEquals("ias_42", outText.getJMSCorrelationID());
    assertTrue(outText.getJMSExpiration() > System.currentTimeMillis());
    assertEquals(text.getMessageID(), outText.getStringProperty("ias_MessageID"));
    BytesMessage outBytes = (BytesMessage) receive("out", 10000);
    // A four-byte buffer shows the body is exactly three bytes: readBytes returns 3 and the last
    // byte stays 0.
    byte[] body = new byte[4];
    assertEquals(3, outBytes.readBytes(body));
    assertArrayEquals(new byte[] {1, 2, 3, 0}, body);
    // Both outgoing messages stay in the store, each with status 60 and originator alice.
    await(() -> stored("jms\\dynamicQueues/out").equals(List.of("60 alice", "60 alice")));

    TextMessage in = session.createTextMessage("reply");
    in.setStringProperty("ias_ToAddress", "alice\\inbox");
    in.setStringProperty("color", "red");
    session.createProducer(session.createQueue("welredex.in")).send(in);
    // The incoming reply is stored for alice\inbox with status 1 and originator jms, the
    // connector's client name.
    await(() -> stored("alice\\inbox").equals(List.of("1 jms")));
    QATextMessage back = (QATextMessage) QAMessageHelper.toMessage(admin.getMessageRepository()
      .get(query("select msgid from ml_qa_messages where address = ?", "alice\\inbox").get(0)));
    assertEquals("reply", back.getText());
    assertEquals("red", back.getStringProperty("color"));
  }

  @Test
  void messageForSeveralAddressesReachesEachOnce() throws Exception {
    start("jmsSeveral");
    TextMessageMA text = new TextMessageMA();
    text.setText("both");
    // ias_ToAddress lists both queues while the message is sent to a only; each queue must get it
    // once, and a gets nothing more within a second.
    text.setStringProperty("ias_ToAddress", "jms\\dynamicQueues/a, jms\\dynamicQueues/b");
    admin.sendMessage(text, "jms\\dynamicQueues/a", "alice", 0);
    assertEquals("both", ((TextMessage) receive("a", 10000)).getText());
    assertEquals("both", ((TextMessage) receive("b", 10000)).getText());
    assertNull(receive("a", 1000));
  }

  /** It keeps its expiry there. */
  @Test
  void messageWithoutToAddressGoesToTheDeadMessageQueue() throws Exception {
    start("jmsDead");
    // Sent without ias_ToAddress and with a 60-second time to live.
    session.createProducer(session.createQueue("welredex.in"))
      .send(session.createTextMessage("lost"), DeliveryMode.PERSISTENT, 4, 60000);
    Message dead = receive("welredex.dead", 10000);
    assertEquals("lost", ((TextMessage) dead).getText());
    // The expiry is not pushed later than the original 60 seconds from sending.
    assertTrue(dead.getJMSExpiration() <= System.currentTimeMillis() + 60000);
  }

  /** A message that cannot be stored is not acknowledged along with the next one. */
  @Test
  void messageThatCannotBeStoredIsNotAcknowledgedWithTheNext() throws Exception {
    start("jmsRecover", "xjms.jndi.url",
      "vm://jmsRecover?broker.persistent=false&broker.useJmx=false&jms.redeliveryPolicy.maximumRedeliveries=0");
    // A 300-character queue name makes storing fail, while the next message is fine and must be
    // stored.
    sendToJMS("alice\\" + "x".repeat(300), "too long");
    sendToJMS("alice\\inbox", "fine");
    // Once the good message is stored, the failed one must not have been acknowledged along with
    // it.
    await(() -> stored("alice\\inbox").size() == 1);
    // Not redelivered (maximumRedeliveries=0), the broker moves it to its own dead-letter queue.
    assertEquals("too long", ((TextMessage) receive("ActiveMQ.DLQ", 10000)).getText());
  }

  /**
   * Paused, the connector moves nothing either way; resumed, it catches up. Closed and opened
   * again, it connects again under the same JMS client id.
   */
  @Test
  void pauseResumeCloseAndOpen() throws Exception {
    // A fixed client ID for the receive connection, which must be usable again after close and
    // open.
    start("jmsLife", "xjms.receiveConnectionClientID", "welredex-jms");
    // ExecutionManager.mgr holds the live connectors by client name.
    Connector jms = ExecutionManager.mgr.connectors.get("jms");
    assertEquals("1", state());

    jms.pause();
    assertEquals("3", state());
    // One message each way while paused: nothing reaches queue out within a second, and nothing is
    // stored.
    admin.sendMessage(new TextMessageMA(), "jms\\dynamicQueues/out", "alice", 0);
    sendToJMS("alice\\inbox", "while paused");
    assertNull(receive("out", 1000));
    assertEquals(List.of(), stored("alice\\inbox"));

    jms.resume();
    assertEquals("1", state());
    // After resume, both held messages go through.
    assertTrue(receive("out", 10000) instanceof TextMessage);
    await(() -> stored("alice\\inbox").size() == 1);

    jms.close();
    assertEquals("2", state());
    // Past the first reconnect attempt (2 s) of a connection that was only dropped, not closed.
    Thread.sleep(2500);
    // Reopening must connect under the same client ID, and JMS brokers refuse a second connection
    // with a client ID still in use.
    jms.open();
    assertEquals("1", state());
    sendToJMS("alice\\inbox", "after reopen");
    await(() -> stored("alice\\inbox").size() == 2);
  }
}
