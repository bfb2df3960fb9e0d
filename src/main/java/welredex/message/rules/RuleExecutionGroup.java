package welredex.message.rules;

import java.util.Vector;

/**
 * A group of rules, which can be used to automatically evaluate filtering rules. 
 * 
 * @see RuleExecutionEngine
 */
public interface RuleExecutionGroup {
  /**
   * Filter policy: filter all messages.
   */
  public static final int FILTER_ALL = 1;
  
  /**
   * Filter policy: no filtering should occur automatically.
   */
  public static final int FILTER_NONE = 2;

  /**
   * Name of the group.
   */
  public String getName();
  
  /**
   * Engines compare the policy against FILTER_ALL. MessageSynchronizationEngine applies the filter
   * condition under FILTER_ALL even when the rule list is empty.
   */
  public int getDefaultFilterPolicy();

  /**
   * Add a rule to run automatically.
   */
  public void addAutomaticRule(Rule r);

  public void addScheduledRule(ScheduleNode sched, Rule r);

  /**
   * Remove all rules from this group, so that they can be repopulated.
   */
  public void clearRules();

  /**
   * Evaluate the automatic rules of this group with the given engine.
   */
  public void evaluateAutomaticRules(RuleExecutionEngine engine) throws RuleProcessingException;

  /**
   * Note that the given repository record needs to be evaluated.
   */
  public void accumulateRulesFor(Object recordID);

  /**
   * Get and remove the list of rules accumulated for the given record.
   */
  public Vector removeAccumulatedRulesFor(Object recordID);

  /**
   * Start any threads or resources used by this RuleExecutionGroup.
   */
  public void start();

  /**
   * Release any threads or resources used by this RuleExecutionGroup.
   */
  public void stop();
}
