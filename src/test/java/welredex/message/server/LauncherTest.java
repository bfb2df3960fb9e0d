/*
 * Starts the server through Launcher on a host context from ServerFixture and checks what it
 * records. The results are read back through a separate admin MessageEnvironment on the same
 * in-memory database. Launcher takes its inputs from the system properties listed in KEYS, which a
 * test sets before constructing it; stop clears them afterwards and shuts the host down.
 * serverProperties must run first in each test because it assigns host, which both Launcher and
 * stop use.
 */
package welredex.message.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.message.MessageResources;
import welredex.message.repository.DataSourceHelper;
import welredex.message.repository.MessageEnvironment;
import welredex.message.rules.ExecutionManager;
import welredex.ml.host.HostContext;

class LauncherTest {

  /**
   * Every system property a test here may set. Clearing them after each test keeps a later
   * Launcher from reading an earlier test's rules file, connector files or polling frequency.
   */
  private static final String[] KEYS = {"welredex.qa.server.connectorPropertiesFiles",
    "welredex.qa.server.transmissionRulesFile", "welredex.connector.pollingFrequency"};

  @TempDir
  Path dir;

  private HostContext host;

  @AfterEach
  void stop() {
    // ServerFixture.stop clears the server properties file setting and only shuts down a non-null
    // host, so this also runs when a test failed before serverProperties.
    ServerFixture.stop(host);
    for (String key : KEYS) {
      System.clearProperty(key);
    }
  }

  /** The example server properties on an in-memory database, as the host passes them. */
  private Properties serverProperties(String db) throws Exception {
    // Each test passes its own database name, so each gets a separate in-memory store.
    Properties props = ServerFixture.settings(db);
    host = ServerFixture.host(props);
    return props;
  }

  /** The admin tool's view of the same store. */
  private static MessageEnvironment admin(Properties props) throws Exception {
    return new MessageEnvironment(
      new SimpleEnvironment(Logger.logger("admin"), DataSourceHelper.create(props), props), true);
  }

  private static String state(MessageEnvironment admin, String client) throws Exception {
    // Reads the connector state that the server stores under the client's name.
    return admin.getPropertyRepository().getByName(client, "welredex.connector.state").getValue();
  }

  @Test
  void startsWithRulesAndConnectorFilesAndStopsThroughTheHost() throws Exception {
    MessageEnvironment admin = admin(serverProperties("launcherStart"));
    // A rules file with one group, grp, whose auto rule matches messages of priority 7 or more.
    Path rules = Files.writeString(dir.resolve("rules.ini"), "[grp]\nauto = ias_Priority >= 7\n");
    Path auto = Files.writeString(dir.resolve("grp.properties"),
      "welredex.connector.nativeConnection=welredex.message.connector.group.GroupConnector\n"
      + "welredex.connector.id=grp\nwelredex.connector.address=grp\nwelredex.qa.member.alice=Y\n");
    // A second GroupConnector configured the same way but with startupType 2, which the test
    // expects to leave it at state 2 instead of 1.
    Path manual = Files.writeString(dir.resolve("man.properties"),
      "welredex.connector.nativeConnection=welredex.message.connector.group.GroupConnector\n"
      + "welredex.connector.id=man\nwelredex.connector.address=man\nwelredex.connector.startupType=2\n");
    System.setProperty("welredex.qa.server.transmissionRulesFile", rules.toString());
    // Both connector files are named in one comma-separated value.
    System.setProperty("welredex.qa.server.connectorPropertiesFiles", auto + "," + manual);
    new Launcher(host);
    assertEquals("1", state(admin, "welredex.server"));
    assertEquals("1", state(admin, "grp"));
    assertEquals("2", state(admin, "man"));
    // The rules file was loaded, so the shared ExecutionManager now holds rules.
    assertTrue(ExecutionManager.mgr.hasAnyRules());
    host.shutdown();
    // Shutting down the host moves the server and the started connector from 1 to 2.
    assertEquals("2", state(admin, "welredex.server"));
    assertEquals("2", state(admin, "grp"));
  }

  @Test
  void missingRulesOrConnectorFileFailsTheStart() throws Exception {
    serverProperties("launcherMissing");
    System.setProperty("welredex.qa.server.transmissionRulesFile", "no-such-rules.ini");
    // The message is the resource text filled in with the file name as it was given.
    assertEquals(MessageResources.XMIT_RULES_FILE_NOT_FOUND.toString("no-such-rules.ini"),
      assertThrows(Launcher.LauncherException.class, () -> new Launcher(host)).getMessage());
    // Cleared so the second Launcher fails on the connector file alone and not again on the rules
    // file.
    System.clearProperty("welredex.qa.server.transmissionRulesFile");
    System.setProperty("welredex.qa.server.connectorPropertiesFiles", "no-such-connector.properties");
    assertEquals(MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND.toString("no-such-connector.properties"),
      assertThrows(Launcher.LauncherException.class, () -> new Launcher(host)).getMessage());
  }

  /**
   * The admin tool sends the server password stored for the server client; the server takes the
   * one stored when it started.
   */
  @Test
  void administrativeRequestNeedsTheServerPassword() throws Exception {
    MessageEnvironment admin = admin(serverProperties("launcherAdmin"));
    // Stored before the server starts, so the server holds pw1 and the admin tool, reading the
    // same entry, also sends pw1.
    admin.getPropertyRepository().set("welredex.server", "welredex.qa.server.password.e", "pw1");
    // Makes the server poll its request queue every 200 ms.
    System.setProperty("welredex.connector.pollingFrequency", "200");
    new Launcher(host);
    String request = "<actions><SetProperty><prop><client>alice</client>"
      + "<name>welredex.qa.color</name><value>%s</value></prop></SetProperty></actions>";

    admin.sendServerXMLMessage(String.format(request, "blue"));
    awaitDone(1);
    assertEquals("blue", admin.getPropertyRepository().getByName("alice", "welredex.qa.color").getValue());

    // Only the stored value changes. The admin tool now sends pw2 while the server still compares
    // with pw1, so the request is read and acknowledged (awaitDone(2)) but the colour stays blue.
    admin.getPropertyRepository().set("welredex.server", "welredex.qa.server.password.e", "pw2");
    admin.sendServerXMLMessage(String.format(request, "red"));
    awaitDone(2);
    assertEquals("blue", admin.getPropertyRepository().getByName("alice", "welredex.qa.color").getValue());
  }

  /** Waits until that many requests to the server have been read and acknowledged. */
  private void awaitDone(int count) throws Exception {
    // Polls through ServerFixture.await, at most 100 checks 100 ms apart. Each check counts the
    // messages at status 60 and stops as soon as the count equals the total expected so far.
    ServerFixture.await(() -> {
      try (Connection c = host.makeConnection(); Statement s = c.createStatement();
           ResultSet rs = s.executeQuery("select count(*) from ml_qa_messages where status = 60")) {
        rs.next();
        return rs.getInt(1) == count;
      }
    });
  }
}
