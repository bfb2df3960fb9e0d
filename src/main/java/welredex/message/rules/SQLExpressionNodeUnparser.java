/*
 * Turns a rule expression tree into SQL text whose dialect comes from properties: the length
 * variant of stored function names, the current timestamp expression, the cast style, an owner
 * prefix for functions, the form of boolean literals and whether functions are available. Known
 * identifiers become message columns, fixed date expressions or literal numbers; any other
 * identifier is taken as a message property and becomes either a function call or, without
 * functions, a nested CASE lookup in the parameter table and then the global table. Agent.property
 * references always need functions. The public unparse resets the per-expression tracking before
 * delegating to the inherited unparse, and the overloads here recurse into child nodes. Afterwards
 * callers can read the property names found and call checkDBMSSupport, which rejects expressions
 * that need functions when the database has none.
 */
package welredex.message.rules;

import welredex.message.MessageResources;
import welredex.message.repository.RepositoryConfigProperties;

import java.util.HashSet;
import java.util.Properties;

public class SQLExpressionNodeUnparser extends ExpressionNodeUnparser
        implements RepositoryConfigProperties, MessageResources.Keys {
    private String paramTableName;
    private String outerCorrName;
    private String globalTableName;
    private boolean referencesProps;
    private HashSet propRefs;
    private String agent;
    private int nameLengths;
    private String currTSFunc;
    private String castOp;
    private String concatOp;
    private String procNameOwner;
    private boolean allowStringNumericComparisons;
    private boolean requiresFunctions;
    private boolean supportsFunctions;
    
    /**
     * Selects among three spellings of each stored function name, chosen from the procNameLengths
     * property.
     */
    private static final int LONG_NAME_LENGTHS = 0;
    private static final int SHORT_NAME_LENGTHS = 1;
    private static final int TINY_NAME_LENGTHS = 2;
    
    public SQLExpressionNodeUnparser(String paramTableName, 
                                     String outerCorrName,
                                     String globalTableName,
                                     String agent,
                                     Properties props) {
        // The agent is wrapped in single quotes so it enters the SQL as a string literal, e.g. a1
        // becomes 'a1'.
        initUnparser(paramTableName, outerCorrName, globalTableName, 
                     "'" + agent + "'", props);
    }

    public SQLExpressionNodeUnparser(String paramTableName, 
                                     String outerCorrName,
                                     String globalTableName,
                                     Properties props) {
        // Without an agent, initUnparser picks a client column expression instead.
        initUnparser(paramTableName, outerCorrName, globalTableName,
                     null, props);
    }

    public void initUnparser(String paramTableName, 
                             String outerCorrName,
                             String globalTableName,
                             String agent,
                             Properties props) {
        this.paramTableName = paramTableName;
        this.outerCorrName = outerCorrName;
        this.globalTableName = globalTableName;
        this.agent = agent;
        String propertyValue = props.getProperty("welredex.qa.db.procNameLengths", "long");
        // Any value other than exactly "short" or "tiny", including a misspelling, selects the
        // long names.
        if (propertyValue.equals("short"))
            this.nameLengths = SHORT_NAME_LENGTHS;
        else if (propertyValue.equals("tiny"))
            this.nameLengths = TINY_NAME_LENGTHS;
        else
            this.nameLengths = LONG_NAME_LENGTHS;
        this.currTSFunc = props.getProperty("welredex.qa.db.currentTimestampFunction", 
                                            "current timestamp");    
        this.concatOp = props.getProperty("welredex.qa.db.concatenationOperator", "||");
        this.castOp = props.getProperty("welredex.qa.db.castOperator", 
                                        "cast");
        this.procNameOwner = props.getProperty("welredex.qa.db.procNameOwner", 
                                               "dbo");
        // Only the exact lower-case text "true" enables these flags; "TRUE" or "yes" disables
        // them.
        this.allowStringNumericComparisons = 
            props.getProperty("welredex.qa.db.stringNumericComparisions", 
                              "true").equals("true");
        this.supportsFunctions = 
            props.getProperty("welredex.qa.db.supportsFunctions", 
                              "true").equals("true");
        // With functions the bare column client is used; without them it is qualified by the outer
        // correlation name, e.g. m gives m.client.
        if (agent == null) {
            if (this.supportsFunctions)
                this.agent = "client";
            else
                this.agent = this.outerCorrName + ".client";
        }
    }

    public String unparse(ExpressionNode node) {
        // Reset on each call so the flags and the property set describe only this expression.
        referencesProps = false;
        requiresFunctions = false;
        propRefs = new HashSet();
        return super.unparse(node);
    }


    public void unparse(ExpressionNode.IdentifierNode node, 
                        StringBuffer out) {
        // Identifier names are matched ignoring case.
        if (node.value.equalsIgnoreCase("ias_Address"))
            out.append("address");
        else if (node.value.equalsIgnoreCase("ias_Client"))
            out.append("client");
        else if (node.value.equalsIgnoreCase("ias_Originator"))
            out.append("originator");
        else if (node.value.equalsIgnoreCase("ias_Status"))
            appendNonStringColumn(out, "status", 10);
        else if (node.value.equalsIgnoreCase("ias_Uploaded"))
            appendNonStringColumn(out, "syncstatus", 10);
        else if (node.value.equalsIgnoreCase("ias_StatusTime"))
            out.append("statustime");
        else if (node.value.equalsIgnoreCase("ias_Expires"))
            out.append("expires");
        else if (node.value.equalsIgnoreCase("ias_Priority"))
            appendNonStringColumn(out, "priority", 10);
        else if (node.value.equalsIgnoreCase("ias_Kind"))
            appendNonStringColumn(out, "kind", 10);
        else if (node.value.equalsIgnoreCase("ias_Content"))
            out.append("content");
        else if (node.value.equalsIgnoreCase("ias_ContentSize"))
            appendNonStringColumn(out, "contentsize", 10);
        else if (node.value.equalsIgnoreCase("ias_CurrentTimestamp"))
            out.append(currTSFunc);
        else if (node.value.equalsIgnoreCase("ias_CurrentDate"))
            out.append(currTSFunc);
        else if (node.value.equalsIgnoreCase("ias_CurrentDayOfWeek"))
            out.append("dayname( current date )");
        else if (node.value.equalsIgnoreCase("ias_CurrentDayOfMonth"))
            out.append("datepart( day, current date )");
        else if (node.value.equalsIgnoreCase("ias_CurrentMonth"))
            out.append("datepart( month, current date )");
        else if (node.value.equalsIgnoreCase("ias_CurrentYear"))
            out.append("datepart( year, current date )");
        else if (node.value.equalsIgnoreCase("ias_PendingState"))
            appendNonStringValue(out, "1");
        else if (node.value.equalsIgnoreCase("ias_ReceivingState"))
            appendNonStringValue(out, "10");
        else if (node.value.equalsIgnoreCase("ias_FinalState"))
            appendNonStringValue(out, "20");
        else if (node.value.equalsIgnoreCase("ias_ExpiredState"))
            appendNonStringValue(out, "30");
        else if (node.value.equalsIgnoreCase("ias_CancelledState"))
            appendNonStringValue(out, "40");
        else if (node.value.equalsIgnoreCase("ias_UnreceivableState"))
            appendNonStringValue(out, "50");
        else if (node.value.equalsIgnoreCase("ias_ReceivedState"))
            appendNonStringValue(out, "60");
        else {
            // Property names are recorded upper-cased, e.g. Color is stored as COLOR, while the
            // SQL keeps the name as written.
            referencesProps = true;
            propRefs.add(node.value.toUpperCase());
            // Builds a call such as dbo.ml_qa_get_message_property( 'a1', msgid, 'Color') with
            // long names, owner dbo and agent 'a1'.
            if (supportsFunctions) {
                appendProcOwner(out);
                switch (nameLengths) {
                case SHORT_NAME_LENGTHS:
                    out.append("ml_qa_get_message_prop");
                    break;
                case TINY_NAME_LENGTHS:
                    out.append("ml_qa_message_prop");
                    break;
                case LONG_NAME_LENGTHS:
                default:
                    out.append("ml_qa_get_message_property");
                    break;
                }
                out.append("( ");
                out.append(agent);
                out.append(", msgid, '");
                out.append(node.value);
                out.append("')");
            } else {
                // Without functions the value comes from a CASE: the message's own parameter row
                // first, then the agent's row in the global table, else the global row whose
                // client is the empty string.
                out.append("case when ");
                out.append("exists");
                out.append("(select * from ");
                out.append(paramTableName);
                out.append(" t100 where ");
                out.append(outerCorrName);
                out.append(".msgid = t100.msgid and t100.name = '");
                out.append(node.value);
                out.append("') then ");
                out.append("(select ");
                out.append("t100.value");
                out.append(" from ");
                out.append(paramTableName);
                out.append(" t100 where ");
                out.append(outerCorrName);
                out.append(".msgid = t100.msgid and t100.name = '");
                out.append(node.value);
                out.append("') ");
                out.append("when ");
                out.append("exists");
                out.append("(select * from ");
                out.append(this.globalTableName);
                // The agent text is inserted as is: a quoted literal from the five-argument
                // constructor or a column expression otherwise.
                out.append(" t100 where client = " + agent);
                out.append(" and t100.name = '");
                out.append(node.value);
                out.append("') then ");
                out.append("(select ");
                out.append("t100.value");
                out.append(" from ");
                out.append(this.globalTableName);
                out.append(" t100 where client = " + agent);
                out.append(" and t100.name = '");
                out.append(node.value);
                out.append("') else ");
                out.append("(select ");
                out.append("t100.value");
                out.append(" from ");
                out.append(globalTableName);
                out.append(" t100 where ");
                out.append("client = '' and t100.name = '");
                out.append(node.value);
                out.append("') end");
            }
        }
    }

    public void unparse(ExpressionNode.RefNode rnode, StringBuffer out) {
        // Marks the expression as needing functions, which checkDBMSSupport rejects when the
        // database lacks them.
        this.requiresFunctions = true;
        // The right side must be an IdentifierNode holding the property name; any other node type
        // fails this cast.
        ExpressionNode.IdentifierNode name = 
            (ExpressionNode.IdentifierNode)rnode.rnode;
        if (rnode.lnode instanceof ExpressionNode.IdentifierNode) {
            // left side is a plain name: either ias_Network or an
            // agent object
            ExpressionNode.IdentifierNode left = 
                (ExpressionNode.IdentifierNode)rnode.lnode;
            // ias_Network selects the network property function, whose arguments are the agent and
            // the property name only.
            if (left.value.equalsIgnoreCase("ias_Network")) {
                appendProcOwner(out);
                switch (nameLengths) {
                case SHORT_NAME_LENGTHS:
                    out.append("ml_qa_get_agent_network_prop");
                    break;
                case TINY_NAME_LENGTHS:
                    out.append("ml_qa_agent_nprop");
                    break;
                case LONG_NAME_LENGTHS:
                default:
                    out.append("ml_qa_get_agent_network_property");
                    break;
                }
                out.append("( ");
                out.append(agent);
                out.append(",");
            } else {
                // Any other plain name is passed as a quoted object name, e.g.
                // dbo.ml_qa_get_agent_object_property( 'a1','obj1','p') for obj1.p with long
                // names.
                appendProcOwner(out);
                switch (nameLengths) {
                case SHORT_NAME_LENGTHS:
                    out.append("ml_qa_get_agent_object_prop");
                    break;
                case TINY_NAME_LENGTHS:
                    out.append("ml_qa_agent_propa");
                    break;
                case LONG_NAME_LENGTHS:
                default:
                    out.append("ml_qa_get_agent_object_property");
                    break;
                }
                out.append("( ");
                out.append(agent);
                out.append(",'");
                out.append(left.value);
                out.append("',");
            }
        } else {
            // left side is an expression; it supplies the object name
            appendProcOwner(out);
            switch (nameLengths) {
            case SHORT_NAME_LENGTHS:
                out.append("ml_qa_get_agent_object_prop");
                break;
            case TINY_NAME_LENGTHS:
                out.append("ml_qa_agent_propa");
                break;
            case LONG_NAME_LENGTHS:
            default:
                out.append("ml_qa_get_agent_object_property");
                break;
            }
            out.append("( ");
            out.append(agent);
            out.append(",");
            // The left expression is emitted inline and supplies the object name argument.
            unparse(rnode.lnode, out);
            out.append(',');
        }
        // The property name always closes the call as a quoted literal.
        out.append('\'');
        out.append(name.value);
        out.append("')");
    }

    public void unparse(ExpressionNode.CastNode node, StringBuffer out) {
        // Only the exact value "convert" selects the type-first form, e.g. convert(int,x);
        // anything else gives cast(x as int).
        if (castOp.equals("convert")) {
            out.append("convert(");
            // The right node must be an IdentifierNode carrying the target type name.
            out.append(((ExpressionNode.IdentifierNode)node.rnode).value);
            out.append(",");
            unparse(node.lnode, out);
            out.append(")");
        } else {
            out.append("cast(");
            unparse(node.lnode, out);
            out.append(" as " );
            out.append(((ExpressionNode.IdentifierNode)node.rnode).value);
            out.append(")");
        }
    }

    public void unparse(ExpressionNode.TokenNode node, StringBuffer out) {
        switch (node.type) {
        case DataTypes.TYPE_STRING:
            // String tokens are appended unchanged, so their value must already be valid SQL
            // literal text.
            out.append(node.value);
            break;
        case DataTypes.TYPE_BOOLEAN:
            // Booleans become 1 or 0 when strings and numbers may be compared, else the string
            // literals '1' or '0'; any text other than true, ignoring case, counts as false.
            if (allowStringNumericComparisons) {
                if (node.value.equalsIgnoreCase("true"))
                    out.append("1");
                else out.append("0");
            } else {
                if (node.value.equalsIgnoreCase("true"))
                    out.append("'1'");
                else out.append("'0'");
            }
            break;
        default:
            appendNonStringValue(out, node.value);
            break;
        }
    }

    public boolean containsPropertyReferences() {
        return referencesProps;
    }

    /**
     * Returns the live set, which the next unparse or clearPropertyReferences replaces.
     */
    public HashSet getPropertyReferences() {
        return propRefs;
    }

    public void clearPropertyReferences() {
        propRefs = new HashSet();
    }

    /**
     * Meaningful only after unparse, since requiresFunctions is set while unparsing agent
     * references.
     */
    public void checkDBMSSupport() throws RuleProcessingException {
        if (!supportsFunctions && requiresFunctions)
            throw new RuleProcessingException(PROP_REF_UNSUPPORTED.toString());
    }

    private void appendProcOwner(StringBuffer out) {
        // A null or empty owner emits no prefix and no dot.
        if (procNameOwner != null && procNameOwner.length() > 0) {
            out.append(procNameOwner);
            out.append('.');
        }
    }

    private void appendNonStringValue(StringBuffer out, Object o) {
        out.append(o);
    }

    private void appendNonStringColumn(StringBuffer out, String name, int type) {
        out.append(name);
    }
}
