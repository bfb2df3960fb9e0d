package welredex.common.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Builds a pooled data source from properties. A subclass says which properties hold the driver,
 * URL, user, password, on-connect script, pool size and statement cache size.
 */
public abstract class DataSourceHelper {

  public DataSourceHelper() {
  }

  /**
   * Loads the driver and returns a data source whose connections go to the configured URL as the
   * configured user. Each new connection runs the on-connect script; up to the maximum pool size
   * of them are kept open for reuse.
   */
  public DataSource createDataSource(Properties props) throws SQLException {
    try {
      Class.forName(getDriverClassName(props));
    } catch (ClassNotFoundException e) {
      throw new SQLException("Driver class not found: " + e.getMessage());
    }

    final String url = getDBUrl(props);
    final String uid = getUid(props);
    final String pwd = getPwd(props);

    MADataSource ds = new MADataSource(getMaxCachedPStmts(props), null) {
        protected Connection makeConnection() throws SQLException {
          return DriverManager.getConnection(url, uid, pwd);
        }
      };
    ds.onConnectScript = getOnConnScript(props);
    ds.maxIdle = getMaxConnPoolSize(props);
    return ds;
  }

  protected abstract String getDriverClassName(Properties props);

  protected abstract String getDBUrl(Properties props);

  protected abstract String getUid(Properties props);

  protected abstract String getPwd(Properties props);

  protected abstract String getOnConnScript(Properties props);

  protected abstract int getMaxConnPoolSize(Properties props);

  protected abstract int getMaxCachedPStmts(Properties props);
}
