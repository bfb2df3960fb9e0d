/*
 * Stands in for the host synchronization server, which cannot be had here: the context it hands
 * the code it loads at start.
 */
package welredex.ml.host;

import welredex.ml.script.FatalException;
import welredex.ml.script.ServerContext;
import welredex.ml.script.ShutdownListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Opens connections to the consolidated database named by the welredex.qa.db.driver, url, uid and
 * password.e keys of the server properties, and keeps the shutdown listeners until shutdown.
 */
public class HostContext implements ServerContext {
  private Properties props;
  private List<ShutdownListener> listeners = new ArrayList<ShutdownListener>();

  public HostContext(Properties props) {
    this.props = props;
  }

  /**
   * A new connection on each call, reporting itself as DB2 (the database behind it is H2 in DB2
   * mode, which the code does not know by name).
   */
  public Connection makeConnection() throws SQLException {
    try {
      Class.forName(props.getProperty("welredex.qa.db.driver"));
      return wrap(DriverManager.getConnection(props.getProperty("welredex.qa.db.url"),
          props.getProperty("welredex.qa.db.uid"), props.getProperty("welredex.qa.db.password.e")));
    } catch (ClassNotFoundException | SQLException e) {
      throw new FatalException(e.toString());
    }
  }

  public synchronized void addShutdownListener(ShutdownListener l) {
    listeners.add(l);
  }

  /**
   * Calls each listener once; later calls find none left.
   */
  public void shutdown() {
    List<ShutdownListener> ls;
    synchronized (this) {
      ls = new ArrayList<ShutdownListener>(listeners);
      listeners.clear();
    }
    for (ShutdownListener l : ls) {
      l.shutdownPerformed(this);
    }
  }

  /**
   * The connection as it is, except that its metadata names the product DB2/LINUXX8664, version
   * SQL11058.
   */
  static Connection wrap(final Connection c) {
    return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
        new Class<?>[] {Connection.class}, (proxy, m, args) -> {
          if (m.getName().equals("getMetaData")) {
            final DatabaseMetaData md = c.getMetaData();
            return Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(),
                new Class<?>[] {DatabaseMetaData.class}, (p, mm, a) -> {
                  switch (mm.getName()) {
                    case "getDatabaseProductName": return "DB2/LINUXX8664";
                    case "getDatabaseProductVersion": return "SQL11058";
                    case "getConnection": return proxy;
                    default: return invoke(mm, md, a);
                  }
                });
          }
          return invoke(m, c, args);
        });
  }

  private static Object invoke(java.lang.reflect.Method m, Object target, Object[] args)
      throws Throwable {
    try {
      return m.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
