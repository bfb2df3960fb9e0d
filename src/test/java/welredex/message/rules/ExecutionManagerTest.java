/*
 * Builds one ExecutionManager for the whole class on an in-memory H2 database set up by
 * server-schema.sql, with example-rules.ini as its rules. The tests check how sections become rule
 * groups, that a bad schedule stops loading, how FilterTask marks and then confirms a client's
 * downloads, and that a task needs a running engine. Notifications are disabled and the automatic
 * period is one hour, so timers leave the tables alone during the tests. The connection and
 * manager are static and shared, so rows written by one test stay for the others.
 */
package welredex.message.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.common.sql.MADataSource;
import welredex.message.server.ServerFixture;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.InOutInteger;

/**
 * The rules engine on the database stand-in: the example rules file loaded into rule groups, and
 * the download filter of a client applied and confirmed.
 */
class ExecutionManagerTest {
  /**
   * Opening conn on this URL first keeps the named in-memory database alive for the data source
   * the manager uses on the same URL.
   */
  private static final String URL = "jdbc:h2:mem:rulesengine;MODE=DB2;NON_KEYWORDS=VALUE;DEFAULT_ESCAPE="
    + ";INIT=RUNSCRIPT FROM 'classpath:welredex/message/server-schema.sql'";

  private static Connection conn;
  private static Properties props;
  private static SimpleEnvironment env;
  private static ExecutionManager manager;

  @BeforeAll
  static void loadRulesFile() throws Exception {
    conn = DriverManager.getConnection(URL);
    props = ServerFixture.load("config/server.properties");
    props.setProperty("welredex.qa.server.disableNotifications", "true");
    // 3600000 ms is one hour, far longer than the tests run, so automatic evaluation never fires
    // here.
    props.setProperty("welredex.qa.server.autoRulesEvaluationPeriod", "3600000");
    JdbcDataSource h2 = new JdbcDataSource();
    h2.setURL(URL);
    env = new SimpleEnvironment(Logger.logger("rules"),
                                MADataSource.createDataSource(h2, 20, 20, null), props);
    try (Reader rules = new InputStreamReader(
           ExecutionManagerTest.class.getResourceAsStream("example-rules.ini"), "UTF-8")) {
      // The constructor also records the manager in ExecutionManager.mgr, which the first test
      // checks and the last one swaps out.
      manager = new ExecutionManager(env, props, env.getDataSource(), env.getLogger(), rules, null);
    }
  }

  @AfterAll
  static void shutdown() throws SQLException {
    manager.shutdown();
    conn.close();
  }

  /**
   * Renders a rule's parsed source with the same unparser settings as ConditionSqlTest, so
   * expected SQL can be written out as text.
   */
  private static String sql(Object rule) {
    return new SQLExpressionNodeUnparser("ml_qa_repository_props", "ml_qa_messages", "ml_qa_global_props",
                                         "store1", new Properties())
      .unparse(((MessagePropertySQLRule)rule).source);
  }

  @Test
  void eachSectionBecomesItsRuleGroup() {
    assertSame(manager, ExecutionManager.mgr);
    Set<String> names = new HashSet<>();
    for (Object id : manager.ruleExecutionGroups.keySet())
      names.add(((RuleGroupId)id).getName());
    assertTrue(names.containsAll(Set.of("welredex.server.defaultRules", "store1", "welredex.server.deleteRules")));

    RuleExecutionGroup defaults =
      (RuleExecutionGroup)manager.ruleExecutionGroups.get(new UserRuleGroupId("welredex.server.defaultRules"));
    // The default rules group is expected to filter everything unless a rule lets a message
    // through.
    assertEquals(RuleExecutionGroup.FILTER_ALL, defaults.getDefaultFilterPolicy());

    // The automatic rules of store1; its scheduled rules have not fired, the never rule is dropped.
    List<String> automatic = new ArrayList<>();
    RuleExecutionGroup store1 =
      (RuleExecutionGroup)manager.ruleExecutionGroups.get(new UserRuleGroupId("store1"));
    for (Object rule : store1.removeAccumulatedRulesFor(ExecutionManager.MSG_SYNC))
      automatic.add(sql(rule));
    // Automatic rules come back in file order; the cost rule names the network property twice and
    // so gives two calls.
    assertEquals(List.of("priority > 5 or contentsize < 1000",
                         "address like 'urgent%'",
                         "dbo.ml_qa_get_agent_network_property( 'store1','cost') is null"
                         + " or dbo.ml_qa_get_agent_network_property( 'store1','cost') < 10"),
                 automatic);
  }

  @Test
  void badScheduleStopsTheLoadWithAParserError() {
    // A section with an unknown day name in its schedule is rejected at load, with the parser text
    // inside the RuleProcessingException message.
    RuleProcessingException e = assertThrows(RuleProcessingException.class,
      () -> new ExecutionManager(env, props, env.getDataSource(), env.getLogger(),
                                 new StringReader("[store9]\non ('Lundi') = ias_Priority > 1\n"), null));
    assertTrue(e.getMessage().contains("Unexpected token Lundi in expression on ('Lundi')"), e.getMessage());
  }

  @Test
  void downloadFilterIsAppliedAndConfirmedWithNotificationsDisabled() throws Exception {
    try (Statement st = conn.createStatement()) {
      // m1 has priority 9 and m2 priority 3; both are pending for store2 with syncstatus 0.
      st.executeUpdate("insert into ml_qa_repository (msgid, originator, priority) values"
                       + " ('m1', 'a', 9), ('m2', 'a', 3)");
      st.executeUpdate("insert into ml_qa_delivery (msgid, address, client, status, syncstatus) values"
                       + " ('m1', 'store2\\q', 'store2', 1, 0), ('m2', 'store2\\q', 'store2', 1, 0)");
    }
    // The context always hands out the shared connection, so the task sees the rows just inserted.
    DBConnectionContext ctx = () -> conn;
    FilterTask task = new FilterTask(ctx);
    // before marks the filter time and the start of the confirmation window, which ends one second
    // in the future.
    Timestamp before = new Timestamp(System.currentTimeMillis());
    task.filterMessages(before, "store2");
    // Filtering is expected to mark m1 with 3 and leave m2 at 0; confirming then turns m1's 3 into
    // 1.
    assertEquals("m1=3 m2=0 ", syncStatus());
    task.confirmMessages(new InOutInteger(0), "store2", "store2", before,
                         new Timestamp(System.currentTimeMillis() + 1000));
    assertEquals("m1=1 m2=0 ", syncStatus());
  }

  private static String syncStatus() throws SQLException {
    // Gives "msgid=syncstatus " per row in msgid order, with a trailing space after each.
    StringBuilder out = new StringBuilder();
    try (Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select msgid, syncstatus from ml_qa_delivery order by msgid")) {
      while (rs.next())
        out.append(rs.getString(1)).append('=').append(rs.getInt(2)).append(' ');
    }
    return out.toString();
  }

  @Test
  void taskBeforeTheRulesEngineIsRejected() {
    ExecutionManager running = ExecutionManager.mgr;
    // Clearing mgr makes the StagingTask constructor see no engine; finally restores it so tests
    // run afterwards still find the shared manager.
    ExecutionManager.mgr = null;
    try {
      SQLException e = assertThrows(SQLException.class, () -> new StagingTask(() -> conn));
      assertEquals("Rule engine is not initialized", e.getMessage());
    } finally {
      ExecutionManager.mgr = running;
    }
  }
}
