package welredex.message.admin;

import welredex.common.ChainedException;

/**
 * Thrown when a view cannot be built.
 */
public class InitializationException extends ChainedException {
  public InitializationException(String msg) {
    super(msg);
  }
}
