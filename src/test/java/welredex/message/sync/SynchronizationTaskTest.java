/*
 * Builds an ExecutionManager with an empty rules source over an H2 store created from the server
 * schema. Notifications are disabled and the automatic rule evaluation period is one hour. It then
 * calls the SynchronizationTask events for client store3 on a single connection. The test checks
 * that filtering and confirming a pending delivery sets its syncstatus to 1 and that the upload
 * SQL for global properties records store3 as the client. It also checks that
 * modifyNextDownloadTimestamp returns null and sets the timestamp it is given to about now.
 */
package welredex.message.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.connector.ConnectorRepositoryImpl;
import welredex.message.rules.ExecutionManager;
import welredex.message.server.ServerFixture;
import welredex.ml.script.InOutInteger;

/**
 * One synchronization of a client through the events the host calls, on the database stand-in.
 */
class SynchronizationTaskTest {
  private static final String URL = "jdbc:h2:mem:synctask;MODE=DB2;NON_KEYWORDS=VALUE;DEFAULT_ESCAPE="
    + ";INIT=RUNSCRIPT FROM 'classpath:welredex/message/server-schema.sql'";

  @Test
  void downloadIsFilteredConfirmedAndUploadSqlNamesTheAgent() throws Exception {
    Properties props = ServerFixture.load("config/server.properties");
    props.setProperty("welredex.qa.server.disableNotifications", "true");
    // 3600000 ms is one hour, so automatic rule evaluation does not start during the test.
    props.setProperty("welredex.qa.server.autoRulesEvaluationPeriod", "3600000");
    JdbcDataSource h2 = new JdbcDataSource();
    h2.setURL(URL);
    SimpleEnvironment env = new SimpleEnvironment(Logger.logger("sync"),
                                                  MADataSource.createDataSource(h2, 20, 20, null), props);
    ExecutionManager manager = new ExecutionManager(env, props, env.getDataSource(), env.getLogger(),
                                                    new StringReader(""), new ConnectorRepositoryImpl(env));
    try (Connection conn = DriverManager.getConnection(URL); Statement st = conn.createStatement()) {
      st.executeUpdate("insert into ml_qa_repository (msgid, originator) values ('m1', 'a')");
      // One delivery of m1 to store3 at status 1 that has not been synced.
      st.executeUpdate("insert into ml_qa_delivery (msgid, address, client, status, syncstatus)"
                       + " values ('m1', 'store3\\q', 'store3', 1, 0)");

      // The task gets every connection from this lambda, so its statements and the test's queries
      // work on the same connection.
      SynchronizationTask task = new SynchronizationTask(() -> conn);
      Timestamp sent = new Timestamp(System.currentTimeMillis());
      task.filterMessages(sent, "store3");
      // Confirms what was sent between sent and one second later.
      task.confirmMessages(new InOutInteger(0), "store3", "store3", sent,
                           new Timestamp(sent.getTime() + 1000));
      try (ResultSet rs = st.executeQuery("select syncstatus from ml_qa_delivery where msgid = 'm1'")) {
        rs.next();
        assertEquals(1, rs.getInt(1));
      }

      // Only name, 0 and value are bound, yet the row is expected to carry store3, the client
      // passed to the earlier events.
      try (PreparedStatement ps = conn.prepareStatement(task.uploadInsertGlobalProps())) {
        ps.setString(1, "color");
        ps.setInt(2, 0);
        ps.setString(3, "red");
        ps.executeUpdate();
      }
      try (ResultSet rs = st.executeQuery("select client from ml_qa_global_props where name = 'color'")) {
        rs.next();
        assertEquals("store3", rs.getString(1));
      }

      // Starts at the epoch, so the check below shows that the call moved it to within a minute of
      // now.
      Timestamp next = new Timestamp(0);
      assertNull(task.modifyNextDownloadTimestamp(next, "store3", null));
      assertTrue(Math.abs(next.getTime() - System.currentTimeMillis()) < 60000);
    } finally {
      manager.shutdown();
    }
  }
}
