package welredex.common.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Opens single connections from properties. A subclass says which properties hold the driver,
 * URL, user, password and on-connect script.
 */
public abstract class ConnectionHelper {

  public ConnectionHelper() {
  }

  /**
   * Loads the driver, connects as uid with pwd, or as the configured user and password where
   * they are null, and runs the on-connect script.
   */
  public Connection createConnection(String uid, String pwd, Properties props)
    throws SQLException {
    try {
      Class.forName(getDriverClassName(props));
    } catch (ClassNotFoundException e) {
      throw new SQLException("Driver class not found: " + e.getMessage());
    }

    Connection conn = DriverManager.getConnection(getDBUrl(props),
      (uid != null) ? uid : getUid(props),
      (pwd != null) ? pwd : getPwd(props));

    String script = getOnConnScript(props);
    if (script != null && script.length() > 0) {
      try {
        Statement stmt = conn.createStatement();
        try {
          stmt.execute(script);
        } finally {
          stmt.close();
        }
      } catch (SQLException | RuntimeException e) {
        try {
          conn.close();
        } catch (SQLException ce) {
          e.addSuppressed(ce);
        }
        throw e;
      }
    }
    return conn;
  }

  protected abstract String getDriverClassName(Properties props);

  protected abstract String getDBUrl(Properties props);

  protected abstract String getUid(Properties props);

  protected abstract String getPwd(Properties props);

  protected abstract String getOnConnScript(Properties props);
}
