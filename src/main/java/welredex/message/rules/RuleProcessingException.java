package welredex.message.rules;

import welredex.common.ChainedException;

/**
 * Thrown when rules cannot be loaded, prepared or applied. The message and Throwable forms pass
 * the cause to ChainedException.
 */
public class RuleProcessingException extends ChainedException {
  public RuleProcessingException(String msg) {
    super(msg);
  }

  public RuleProcessingException(String msg, Throwable t) {
    super(msg, t);
  }

  public RuleProcessingException(Throwable t) {
    super(t);
  }
}
