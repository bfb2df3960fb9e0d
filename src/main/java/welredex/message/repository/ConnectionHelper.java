/*
 * Supplies the QA database settings to the common ConnectionHelper by overriding its driver, URL,
 * user, password and on-connect script hooks, and exposes createConn, which opens a connection
 * through one shared instance and turns autocommit off.
 */
package welredex.message.repository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Connections for the QA tables. URL, user and password come from an "welredex.qa.db." property,
 * then the matching JNDI Context property, then a built-in default.
 */
public class ConnectionHelper extends welredex.common.sql.ConnectionHelper
  implements RepositoryConfigProperties
{
  private static final ConnectionHelper helper = new ConnectionHelper();

  public static Connection createConn(String uid, String pwd, Properties props)
    throws SQLException
  {
    Connection conn = helper.createConnection(uid, pwd, props);
    // With autocommit off, each caller has to commit or roll back itself, as
    // ClientIdRepositoryImpl does.
    conn.setAutoCommit(false);

    return conn;
  }

  protected String getDriverClassName(Properties props)
  {
    // The driver class falls back to a built-in name when welredex.qa.db.driver is unset.
    return props.getProperty("welredex.qa.db.driver",
      "com.sybase.jdbc2.jdbc.SybDriver");
  }

  protected String getDBUrl(Properties props)
  {
    String s = props.getProperty("welredex.qa.db.url");

    if (s == null) {
      s = props.getProperty(javax.naming.Context.PROVIDER_URL);

      if (s == null) {
        s = "jdbc:sybase:Tds:localhost:2638";
      }
    }

    return s;
  }

  protected String getUid(Properties props)
  {
    String s = props.getProperty("welredex.qa.db.uid");

    if (s == null) {
      s = props.getProperty(javax.naming.Context.SECURITY_PRINCIPAL);

      if (s == null) {
        // Only a null lookup falls through, so an empty property value is kept as is; the default
        // is returned at once.
        return "dba";
      }
    }

    return s;
  }

  protected String getPwd(Properties props)
  {
    // The key ends in .e, and the value is returned exactly as read, with no processing here.
    String s = props.getProperty("welredex.qa.db.password.e");

    if (s == null) {
      s = props.getProperty(javax.naming.Context.SECURITY_CREDENTIALS);

      if (s == null) {
        return "sql";
      }
    }

    return s;
  }

  protected String getOnConnScript(Properties props)
  {
    return props.getProperty("welredex.qa.db.onConnectScript",
      "set option AUTOMATIC_TIMESTAMP = 'OFF'");
  }
}
