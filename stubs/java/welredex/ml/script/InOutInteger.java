/*
 * Stands in for the host synchronization server's API, which cannot be had here. Only the members
 * the project calls are declared.
 */
package welredex.ml.script;

/**
 * An integer the host passes to a script event, which the event may change.
 */
public class InOutInteger {
  private int value;

  public InOutInteger(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
