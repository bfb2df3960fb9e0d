package welredex.message.rules;

import java.util.HashSet;

/**
 * Container for a prepared message property rule, expanded to
 * its SQL form.
 */
public class MessagePropertySQLRule implements Rule {
    /**
     * Reused as is while propRefs is empty; otherwise rebuilt from source on every preparation.
     */
    public String sqlCondition;
    public ExpressionNode source;
    /** Set of property name references extracted from this rule. */
    public HashSet propRefs;
}
