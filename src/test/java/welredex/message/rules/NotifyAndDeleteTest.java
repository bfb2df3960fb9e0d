/*
 * Starts ExecutionManager instances on separate in-memory databases and checks what their timers
 * do. start merges the extra properties over config/server.properties, opens a data source on the
 * named database and loads the given rules text with a ConnectorRepositoryImpl. The notification
 * test installs a Manager whose notifier counts polls and then reads ml_qa_notifications. The
 * delete test lets expiry and delete rules run and polls ml_qa_messages through awaitMessages
 * until the expected rows remain.
 */
package welredex.message.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.connector.ConnectorRepositoryImpl;
import welredex.message.server.ServerFixture;
import welredex.ml.notifier.Manager;
import welredex.ml.notifier.Notifier;

/**
 * The rules engine at work on its timers: notifications of the users whose rules match their
 * pending messages, and the delete rules.
 */
class NotifyAndDeleteTest {
  /**
   * Appended after "jdbc:h2:mem:" and a name, so each database gets the same mode and schema while
   * staying apart by name.
   */
  private static final String URL = ";MODE=DB2;NON_KEYWORDS=VALUE;DEFAULT_ESCAPE="
    + ";INIT=RUNSCRIPT FROM 'classpath:welredex/message/server-schema.sql'";

  private static ExecutionManager start(String db, String rules, Properties extra) throws Exception {
    Properties props = ServerFixture.load("config/server.properties");
    // putAll lets the test's settings override those loaded from the file.
    props.putAll(extra);
    JdbcDataSource h2 = new JdbcDataSource();
    h2.setURL("jdbc:h2:mem:" + db + URL);
    SimpleEnvironment env = new SimpleEnvironment(Logger.logger("rules"),
                                                  MADataSource.createDataSource(h2, 20, 20, null), props);
    return new ExecutionManager(env, props, env.getDataSource(), env.getLogger(), new StringReader(rules),
                                new ConnectorRepositoryImpl(env));
  }

  @Test
  void usersAreNotifiedOfMessagesTheirAutomaticOrFiredScheduledRulesMatch() throws Exception {
    Semaphore polls = new Semaphore(0);
    // Each pollNow releases a permit, so the test waits for each notification round with
    // tryAcquire instead of a fixed sleep.
    Notifier notifier = new Notifier() {
      public void pollNow() {
        polls.release();
      }

      public void shutdown() {
      }
    };
    // The default Manager returns this notifier for any name; finally puts a plain Manager back so
    // later tests do not share it.
    Manager.setDefaultInstance(new Manager() {
      public Notifier getNotifier(String name) {
        return notifier;
      }
    });
    // Both users have the automatic rule priority >= 7; carol also has a rule scheduled every 2
    // seconds for kind 1, while the automatic period is an hour.
    ExecutionManager manager = start("notify", "[bob]\nauto = ias_Priority >= 7\n"
                                     + "[carol]\nauto = ias_Priority >= 7\nevery 2 seconds = ias_Kind = 1\n",
                                     props("welredex.qa.server.autoRulesEvaluationPeriod", "3600000"));
    try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:notify" + URL);
         Statement st = conn.createStatement()) {
      // m1 (priority 9) for bob matches his automatic rule; m2 (priority 3, kind 1) for carol
      // matches only her scheduled rule.
      st.executeUpdate("insert into ml_qa_repository (msgid, originator, priority, kind) values"
                       + " ('m1', 'alice', 9, 0), ('m2', 'alice', 3, 1)");
      st.executeUpdate("insert into ml_qa_delivery (msgid, address, client, status) values"
                       + " ('m1', 'Qbob\\q', 'bob', 1), ('m2', 'Qcarol\\q', 'carol', 1)");
      // The first round is expected to notify only bob; carol follows once her scheduled rule
      // fires, within the next 5-second wait.
      manager.triggerNotificationCheck(List.of("bob", "carol").iterator());
      assertTrue(polls.tryAcquire(5, TimeUnit.SECONDS));
      assertEquals("bob", notified(st));
      assertTrue(polls.tryAcquire(5, TimeUnit.SECONDS));
      assertEquals("bob carol", notified(st));
    } finally {
      manager.shutdown();
      Manager.setDefaultInstance(new Manager());
    }
  }

  private static String notified(Statement st) throws SQLException {
    StringBuilder out = new StringBuilder();
    try (ResultSet rs = st.executeQuery("select name from ml_qa_notifications order by name")) {
      while (rs.next())
        out.append(out.length() > 0 ? " " : "").append(rs.getString(1));
    }
    return out.toString();
  }

  /**
   * Pending messages past their expiry become expired; the generated rule deletes final messages
   * the client has had, and a rule of the server properties, on its schedule, expired ones.
   */
  @Test
  void expiredMessagesAndThoseTheDeleteRulesMatchGo() throws Exception {
    try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:delete" + URL);
         Statement st = conn.createStatement()) {
      // old expired in 2000, done is at status 60 and synced, new is pending with no expiry.
      st.executeUpdate("insert into ml_qa_repository (msgid, originator, expires) values"
                       + " ('old', 'a', timestamp '2000-01-01 00:00:00'), ('done', 'a', null),"
                       + " ('new', 'a', null)");
      st.executeUpdate("insert into ml_qa_delivery (msgid, address, client, status, syncstatus) values"
                       + " ('old', 'Qb\\q', 'b', 1, 0), ('done', 'Qb\\q', 'b', 60, 1),"
                       + " ('new', 'Qb\\q', 'b', 1, 0)");
      // No rules text and a 200 ms period, so expiry and the generated delete rule run quickly;
      // old is expected at 30 and done gone.
      ExecutionManager manager = start("delete", "", props(
        "welredex.qa.server.disableNotifications", "true", "welredex.qa.server.autoRulesEvaluationPeriod", "200"));
      try {
        awaitMessages(st, "new=1 old=30");
      } finally {
        manager.shutdown();
      }
      // A second manager on the same database, whose rows survive because conn stays open, adds a
      // server delete rule every second for expired messages, which should leave only new.
      manager = start("delete", "", props("welredex.qa.server.disableNotifications", "true",
                                          "welredex.qa.server.autoRulesEvaluationPeriod", "3600000",
                                          "welredex.qa.server.deleteRules",
                                          "every 1 seconds = ias_Status = ias_ExpiredState"));
      try {
        awaitMessages(st, "new=1");
      } finally {
        manager.shutdown();
      }
    }
  }

  private static void awaitMessages(Statement st, String expected) throws Exception {
    String found = null;
    // Up to 50 reads 100 ms apart, about 5 seconds, stopping once the view matches; the last read
    // is asserted so a failure shows what was found.
    for (int i = 0; i < 50 && !expected.equals(found); i++) {
      Thread.sleep(100);
      StringBuilder out = new StringBuilder();
      try (ResultSet rs = st.executeQuery("select msgid, status from ml_qa_messages order by msgid")) {
        while (rs.next())
          out.append(out.length() > 0 ? " " : "").append(rs.getString(1)).append('=')
            .append(rs.getInt(2));
      }
      found = out.toString();
    }
    assertEquals(expected, found);
  }

  private static Properties props(String... keyValues) {
    Properties props = new Properties();
    // Arguments go in key, value pairs; an odd count leaves the last key without a value and fails
    // with ArrayIndexOutOfBoundsException.
    for (int i = 0; i < keyValues.length; i += 2)
      props.setProperty(keyValues[i], keyValues[i + 1]);
    return props;
  }
}
