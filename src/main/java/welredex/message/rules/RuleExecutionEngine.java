package welredex.message.rules;

import java.util.Vector;

/**
 * Interface for the rules processing part of Message Link, which is responsible 
 * for scheduling and executing rules.  No assumptions are made here about how
 * rules are stored.
 * 
 * @see RuleExecutionGroup
 */
public interface RuleExecutionEngine {


  /**
   * Start the rule execution engine.
   */
  public void start();

  /**
   * Stop the rule execution engine.
   */
  public void stop();

  /**
   * Evaluate the filter rules for a given user.
   *
   * @param id The user group.
   * @param pendingList List of pending filter statements.
   * @param filterPolicy Filter policy (filter all or none)
   * @exception RuleProcessingException
   */
  void evaluateRules(RuleGroupId id, Vector pendingList, int filterPolicy) 
      throws RuleProcessingException;

  /**
   * Evaluate a single filter rule for a given user.
   *
   * @param id The user group.
   * @param rule Filter rule.
   * @param filterPolicy Filter policy (filter all or none)
   * @exception RuleProcessingException
   */
  void evaluateRule(RuleGroupId id, Rule rule, int filterPolicy) 
      throws RuleProcessingException;
      
}
