/*
 * Exercises DBBeanRepository on an H2 table, items, mapped to the Item bean and keyed by id. It
 * gets connections in two ways: beanRepositoryOnSharedConnection wraps one test-held connection
 * with autocommit off, and transactionContextRollsBackTogether uses a pooled MADataSource from a
 * DataSourceHelper with its transaction contexts. In both tests a second plain connection to the
 * same in-memory database counts the committed rows the repository left behind.
 */
package welredex.objrepos.dbbean;

import static org.junit.jupiter.api.Assertions.*;

import welredex.common.Logger;
import welredex.common.sql.DataSourceHelper;
import welredex.common.sql.MADataSource;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

class DBBeanRepositoryTest {

  /**
   * %s takes the database name, so each test gets its own store. Without DB_CLOSE_DELAY an H2
   * in-memory database lasts only while a connection to it is open, so each test keeps one open
   * throughout.
   */
  private static final String URL =
    "jdbc:h2:mem:%s;MODE=DB2;NON_KEYWORDS=VALUE;DEFAULT_ESCAPE=";
  /**
   * if not exists, because the pooled test runs this as its on-connection script, once for each
   * new connection.
   */
  private static final String TABLE =
    "create table if not exists items (id varchar(20) primary key, name varchar(40), amount int)";

  /**
   * Public, with a public no-argument constructor and get/set pairs for the id, name and amount
   * columns, the JavaBean shape that goes with passing Item.class to the repository.
   */
  public static class Item {
    private String id;
    private String name;
    private int amount;

    public Item() {
    }

    Item(String id, String name, int amount) {
      this.id = id;
      this.name = name;
      this.amount = amount;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
  }

  private static DBBeanRepository repository(DataSource ds) throws Exception {
    return new DBBeanRepository("items", null, Item.class, new HashSet(),
      new HashSet(), new Properties(), ds, Logger.logger("test"),
      new String[] { "id" });
  }

  private static int rows(Connection c) throws Exception {
    ResultSet rs = c.createStatement().executeQuery("select count(*) from items");
    rs.next();
    return rs.getInt(1);
  }

  /**
   * A host's synchronization connection: the repository works on it, and it stays open and
   * uncommitted for the host to end.
   */
  @Test
  void beanRepositoryOnSharedConnection() throws Exception {
    String url = String.format(URL, "shared");
    try (Connection host = DriverManager.getConnection(url);
         Connection other = DriverManager.getConnection(url)) {
      // Created on the autocommitting connection so that the table exists for host, whose own work
      // stays uncommitted.
      other.createStatement().execute(TABLE);
      host.setAutoCommit(false);
      DBBeanRepository repos = repository(MADataSource.createDataSource(host, 20));

      repos.add(new Item("a", "first", 1));
      repos.add(new Item("b", "second", 2));
      assertEquals("first", ((Item) repos.get("a")).getName());

      repos.update("a", new Item("a", "changed", 5));
      assertEquals(5, ((Item) repos.get("a")).getAmount());

      // amount > 1 matches a (now 5) and b (2); with rows ordered by id, a comes first and carries
      // the changed name.
      Object[] found = repos.getByCondition("amount > ?", new Object[] { 1 },
        new String[] { "id" });
      assertEquals(2, found.length);
      assertEquals("changed", ((Item) found[0]).getName());

      repos.delete("b");
      assertThrows(ObjectNotInRepositoryException.class, () -> repos.get("b"));
      // Updating by a key array of an id that is gone fails the same way that get does.
      assertThrows(ObjectNotInRepositoryException.class,
        () -> repos.update(new Object[] { "b" }, new Item("b", "x", 0)));

      assertNotNull(repos.getCurrentTimestamp());

      assertFalse(host.isClosed());
      // other sees none of host's uncommitted rows. After the commit it sees one, since a remains
      // and b was deleted.
      assertEquals(0, rows(other));
      host.commit();
      assertEquals(1, rows(other));
    }
  }

  /**
   * Two adds in one transaction context: a failing second add rolls back the first.
   */
  @Test
  void transactionContextRollsBackTogether() throws Exception {
    final String url = String.format(URL, "pooled");
    DataSourceHelper helper = new DataSourceHelper() {
        protected String getDriverClassName(Properties p) { return "org.h2.Driver"; }
        protected String getDBUrl(Properties p) { return url; }
        protected String getUid(Properties p) { return ""; }
        protected String getPwd(Properties p) { return ""; }
        protected String getOnConnScript(Properties p) { return TABLE; }
        protected int getMaxConnPoolSize(Properties p) { return 5; }
        protected int getMaxCachedPStmts(Properties p) { return 20; }
      };
    // Holds the in-memory database open for the whole test and reads only committed rows.
    try (Connection keeper = DriverManager.getConnection(url)) {
      MADataSource ds = (MADataSource)
        MADataSource.createDataSource(helper.createDataSource(new Properties()), 0, -1, null);
      DBBeanRepository repos = repository(ds);

      Object context = ds.createTransactionContext();
      repos.add(context, new Item("a", "first", 1));
      // A second add with id a breaks the primary key. Closing the context with false then rolls
      // back the first add too, which leaves 0 rows.
      assertThrows(ObjectRepositoryException.class,
        () -> repos.add(context, new Item("a", "again", 2)));
      ds.closeTransactionContext(context, false);
      assertEquals(0, rows(keeper));

      Object context2 = ds.createTransactionContext();
      repos.add(context2, new Item("a", "first", 1));
      repos.add(context2, new Item("b", "second", 2));
      // Closing with true commits both adds, so keeper counts 2.
      ds.closeTransactionContext(context2, true);
      assertEquals(2, rows(keeper));
      // A null condition counts every row in the table.
      assertEquals(2, repos.countByCondition(null, null));
    }
  }
}
