/*
 * Stands in for the host synchronization server's API, which cannot be had here. Only the members
 * the project calls are declared.
 */
package welredex.ml.script;

/**
 * Called by the host when it shuts down.
 */
public interface ShutdownListener {
  public void shutdownPerformed(ServerContext sc);
}
