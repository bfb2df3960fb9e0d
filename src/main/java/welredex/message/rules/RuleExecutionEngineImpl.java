/*
 * Gives rule execution engines empty start and stop methods to inherit.
 */
package welredex.message.rules;

public abstract class RuleExecutionEngineImpl implements RuleExecutionEngine {
  public void start() { }

  public void stop() { }
}
