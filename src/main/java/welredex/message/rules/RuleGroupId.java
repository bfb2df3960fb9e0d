package welredex.message.rules;

/**
 * Identifies a group of rules. Ids are map keys, so equal ids must have equal hash codes.
 */
public interface RuleGroupId {
  /**
   * Name of the group, e.g. the client whose rules the group holds.
   */
  public String getName();
}
