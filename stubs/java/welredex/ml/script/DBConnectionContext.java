/*
 * Stands in for the host synchronization server's API, which cannot be had here. Only the members
 * the project calls are declared.
 */
package welredex.ml.script;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The database connection of the current synchronization.
 */
public interface DBConnectionContext {
  /**
   * The connection the host runs this synchronization on; the same object on every call.
   */
  public Connection getConnection() throws SQLException;
}
