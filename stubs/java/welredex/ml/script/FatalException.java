/*
 * Stands in for the host synchronization server's API, which cannot be had here. Only the members
 * the project calls are declared.
 */
package welredex.ml.script;

/**
 * Raised by the host when it cannot go on, e.g. when no connection can be made.
 */
public class FatalException extends RuntimeException {
  public FatalException(String msg) {
    super(msg);
  }
}
