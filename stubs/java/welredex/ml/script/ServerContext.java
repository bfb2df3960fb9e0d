/*
 * Stands in for the host synchronization server's API, which cannot be had here. Only the members
 * the project calls are declared.
 */
package welredex.ml.script;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What the host offers the code it loads at start.
 */
public interface ServerContext {
  /**
   * A new connection to the consolidated database on each call. Throws FatalException when no
   * connection can be made.
   */
  public Connection makeConnection() throws SQLException;

  /**
   * The listener is called once when the host shuts down.
   */
  public void addShutdownListener(ShutdownListener l);
}
