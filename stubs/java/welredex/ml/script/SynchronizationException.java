/*
 * Stands in for the host synchronization server's API, which cannot be had here. Only the members
 * the project calls are declared.
 */
package welredex.ml.script;

/**
 * Thrown by a script event to fail the synchronization.
 */
public class SynchronizationException extends Exception {
  public SynchronizationException(String msg) {
    super(msg);
  }
}
