package welredex.message.rules;

/**
 * Id of the rule group of one client. The name is kept as given and compared case-sensitively,
 * the way the client column of the message tables is matched.
 */
public final class UserRuleGroupId implements RuleGroupId {
  private final String name;

  public UserRuleGroupId(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean equals(Object o) {
    if (!(o instanceof UserRuleGroupId))
      return false;
    String other = ((UserRuleGroupId)o).name;
    return (name == null) ? other == null : name.equals(other);
  }

  public int hashCode() {
    return (name == null) ? 0 : name.hashCode();
  }

  public String toString() {
    return name;
  }
}
