/*
 * Stands in for the host synchronization server's API, which cannot be had here. Only the members
 * the project calls are declared.
 */
package welredex.ml.notifier;

/**
 * Looks up the notifiers the host runs. A host program plugs its own lookup in through
 * setDefaultInstance; until it does, no notifier is running and getNotifier returns null.
 */
public class Manager {
  private static Manager defaultInstance = new Manager();

  public static Manager getDefaultInstance() {
    return defaultInstance;
  }

  /**
   * Makes manager the one getDefaultInstance returns.
   */
  public static void setDefaultInstance(Manager manager) {
    defaultInstance = manager;
  }

  /**
   * The running notifier of that name, or null if there is none.
   */
  public Notifier getNotifier(String name) {
    return null;
  }
}
