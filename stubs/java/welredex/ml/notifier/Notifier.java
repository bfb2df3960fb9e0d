/*
 * Stands in for the host synchronization server's API, which cannot be had here. Only the members
 * the project calls are declared.
 */
package welredex.ml.notifier;

/**
 * A notifier the host runs; it tells remote users that a synchronization is due.
 */
public interface Notifier {
  /**
   * Polls the notifier's request source now.
   */
  public void pollNow();

  /**
   * Stops the notifier.
   */
  public void shutdown();
}
