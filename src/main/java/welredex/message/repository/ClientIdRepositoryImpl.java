/*
 * Locks client ids through rows in a client id table, using one JDBC connection with autocommit
 * off that also backs the repository's data source. initialize opens that connection, wraps it in
 * a data source and hands it to the base class, so the connection exists before super.initialize
 * runs. lock makes sure a row exists and commits its insert, then writes state ACTIVE without
 * committing. unlock rolls back the open transaction, undoing that update, and close shuts the
 * repository and then the connection.
 */
package welredex.message.repository;

import welredex.common.sql.MADataSource;
import welredex.objrepos.ObjectLockedException;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.db.DBProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

public class ClientIdRepositoryImpl extends BaseRepositoryImpl
  implements ClientIdRepository, DBProperties, RepositoryConfigProperties
{
  private Class beanClass;

  /**
   * Opened by createDataSource during initialize; commit, rollback and close act on it directly.
   */
  private Connection conn;

  public ClientIdRepositoryImpl()
  {
    beanClass = getClientIdClass();
  }

  public void initialize(String uid, String pwd, Properties props)
    throws ObjectRepositoryInitializationException
  {
    // Must run before super.initialize, since it also sets conn.
    DataSource ds = createDataSource(uid, pwd, props);

    super.initialize(props.getProperty("welredex.qa.db.repository.clientid",
      "CLIENTIDREPOSITORY"), name, beanClass, emptySet, emptySet, props, ds,
      new String[] {"CLIENTID"});
  }

  public boolean lock(String clientId)
    throws ObjectRepositoryException
  {
    ClientId id;
    Object obj;

    try {
      // Three outcomes: the stored ClientId, no row (treated as null), or a locked row, which
      // makes lock return false.
      obj = dr.get(clientId);
    }
    catch (ObjectNotInRepositoryException e) {
      obj = null;
    }
    catch (ObjectLockedException e) {
      return false;
    }

    if (obj == null) {
      id = new ClientId();
      id.setClientId(clientId);
      id.setState("INACTIVE");
      // The new row is committed at once, so it stays even when a later unlock rolls back.
      dr.add(id);

      try {
        conn.commit();
      }
      catch (SQLException e) {
        throw new ObjectRepositoryException(e.getMessage());
      }
    }
    else {
      id = (ClientId)obj;
    }

    // This update is left uncommitted and stays pending until unlock rolls it back or something
    // else commits the connection.
    id.setState("ACTIVE");
    dr.update(clientId, id);

    return true;
  }

  public void unlock(String clientId)
    throws ObjectRepositoryException
  {
    try {
      // Rolls back everything uncommitted on the connection, not only changes for the given
      // clientId, which is not used here.
      conn.rollback();
    }
    catch (SQLException e) {
      throw new ObjectRepositoryException(e.getMessage());
    }
  }

  public void close()
    throws ObjectRepositoryException
  {
    try {
      super.close();
    }
    finally {
      // Runs even if the repository close threw; an SQLException raised here replaces any earlier
      // exception.
      if (conn != null) {
        try {
          conn.close();
        }
        catch (SQLException e) {
          throw new ObjectRepositoryException(e.getMessage());
        }
      }
    }
  }

  private static Connection createConnection(String uid, String pwd,
    Properties props)
    throws ObjectRepositoryException
  {
    try {
      Connection conn = ConnectionHelper.createConn(uid, pwd, props);

      try {
        // Fail at once on locked rows instead of waiting, so that lock()
        // can report a client id that is already in use.
        Statement stmt = conn.createStatement();
        try {
          stmt.executeUpdate("set option BLOCKING = 'OFF'");
        }
        finally {
          stmt.close();
        }
      }
      catch (SQLException e) {
        // If the option cannot be set, the fresh connection is closed before the error is
        // rethrown, and a close failure is ignored so the original error is the one reported.
        try {
          conn.close();
        }
        catch (SQLException ignored) {
        }
        throw e;
      }

      return conn;
    }
    catch (SQLException e) {
      throw new ObjectRepositoryException(e.getMessage());
    }
  }

  private DataSource createDataSource(String uid, String pwd, Properties props)
    throws ObjectRepositoryInitializationException
  {
    try {
      conn = createConnection(uid, pwd, props);
    }
    catch (ObjectRepositoryException e) {
      throw new ObjectRepositoryInitializationException(e.getMessage());
    }

    // welredex.qa.db.pstmtCacheSize defaults to 20; a non-numeric value fails initialization with
    // the parse message.
    try {
      String s =
        props.getProperty("welredex.qa.db.pstmtCacheSize", "20");
      return MADataSource.createDataSource(conn, Integer.parseInt(s));
    }
    catch (SQLException e) {
      throw new ObjectRepositoryInitializationException(e.getMessage());
    }
    catch (NumberFormatException e) {
      throw new ObjectRepositoryInitializationException(e.getMessage());
    }
  }

  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class clientIdClass;
  private static Class getClientIdClass()
  {
    // Loaded on first use and cached; a missing class raises NoClassDefFoundError.
    if (clientIdClass == null) {
      clientIdClass = classForName("welredex.message.repository.ClientId");
    }

    return clientIdClass;
  }
}
