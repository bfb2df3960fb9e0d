/*
 * Turns an ExpressionNode tree back into condition text by walking it recursively and appending
 * each node's text to one shared StringBuffer. The one-argument unparse creates the buffer, and
 * the two-argument form picks an overload from the node's runtime class. Each overload writes its
 * own keywords or operators and recurses into any child nodes, so child text lands exactly where
 * it sits in the parent's syntax. Node kinds without an overload raise IllegalArgumentException.
 */
package welredex.message.rules;

/**
 * Converts ExpressionNode trees into condition strings.
 */
public class ExpressionNodeUnparser implements ConditionTokenTypes {
    
    /**
     * Passing one buffer through the whole recursion keeps the output in tree order without
     * building an intermediate string per node.
     */
    public
    String
    unparse(
        final ExpressionNode node
    ) {
        
        StringBuffer buf = new StringBuffer();
        
        unparse(node, buf);
        
        return buf.toString();
        
    }
    
    public
    void
    unparse(
        final ExpressionNode node,
        final StringBuffer buf
    ) {
        
        // The first matching instanceof test picks the overload, so if one node class ever extends
        // another, the subclass test must stay above it. A null node fails every test and reaches
        // node.getClass(), which throws NullPointerException.
        if (node instanceof ExpressionNode.NotNode) {
            // The cast makes the compiler choose the specific overload; without it this call would
            // resolve to this same method and recurse forever.
            unparse((ExpressionNode.NotNode) node, buf);
        } else if (node instanceof ExpressionNode.IsNullNode) {
            unparse((ExpressionNode.IsNullNode) node, buf);
        } else if (node instanceof ExpressionNode.NegateNode) {
            unparse((ExpressionNode.NegateNode) node, buf);
        } else if (node instanceof ExpressionNode.BracketedNode) {
            unparse((ExpressionNode.BracketedNode) node, buf);
        } else if (node instanceof ExpressionNode.AndOrNode) {
            unparse((ExpressionNode.AndOrNode) node, buf);
        } else if (node instanceof ExpressionNode.LikeNode) {
            unparse((ExpressionNode.LikeNode) node, buf);
        } else if (node instanceof ExpressionNode.InNode) {
            unparse((ExpressionNode.InNode) node, buf);
        } else if (node instanceof ExpressionNode.BetweenNode) {
            unparse((ExpressionNode.BetweenNode) node, buf);
        } else if (node instanceof ExpressionNode.CompareNode) {
            unparse((ExpressionNode.CompareNode) node, buf);
        } else if (node instanceof ExpressionNode.ArithNode) {
            unparse((ExpressionNode.ArithNode) node, buf);
        } else if (node instanceof ExpressionNode.IdentifierNode) {
            unparse((ExpressionNode.IdentifierNode) node, buf);
        } else if (node instanceof ExpressionNode.TokenNode) {
            unparse((ExpressionNode.TokenNode) node, buf);
        } else if (node instanceof ExpressionNode.RefNode) {
            unparse((ExpressionNode.RefNode) node, buf);
        } else if (node instanceof ExpressionNode.CastNode) {
            unparse((ExpressionNode.CastNode) node, buf);
        } else {
            throw new IllegalArgumentException(node.getClass().getName());
        }
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.NotNode node,
        final StringBuffer buf
    ) {
        
        // A NotNode over identifier x gives "not x".
        buf.append("not ");
        unparse(node.node, buf);
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.IsNullNode node,
        final StringBuffer buf
    ) {
        
        unparse(node.node, buf);
        // The test is written after its operand, so a child x gives "x is null".
        buf.append(" is null");
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.NegateNode node,
        final StringBuffer buf
    ) {
        
        buf.append("- ");
        unparse(node.node, buf);
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.BracketedNode node,
        final StringBuffer buf
    ) {
        
        // Only BracketedNode writes parentheses, so grouping in the output depends on such nodes
        // being present in the tree.
        buf.append('(');
        unparse(node.node, buf);
        buf.append(')');
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.AndOrNode node,
        final StringBuffer buf
    ) {
        
        unparse(node.lnode, buf);
        
        // When or is false the node is written as an and.
        if (node.or) {
            buf.append(" or ");
        } else {
            buf.append(" and ");
        }

        unparse(node.rnode, buf);
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.LikeNode node,
        final StringBuffer buf
    ) {
        
        unparse(node.node, buf);
        
        buf.append(" like ");
        // The pattern is appended exactly as stored, with no quotes added here.
        buf.append(node.pattern);
        
        // An escapeChar of '\0' means no escape clause. With pattern 'a%' and escapeChar '!', the
        // output is "x like 'a%' escape '!'".
        if (node.escapeChar != '\0') {
            buf.append(" escape '");
            buf.append(node.escapeChar);
            buf.append('\'');
        }
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.InNode node,
        final StringBuffer buf
    ) {
        
        unparse(node.node, buf);
        
        buf.append(" in (");
        
        // Items are separated by a comma without spaces, and an empty list gives "x in ()".
        for (int i = 0; i < node.strs.size(); ++i) {
            if (i > 0) {
                buf.append(',');
            }
            // The cast is needed because strs is read as a raw list.
            unparse((ExpressionNode) node.strs.get(i), buf);
        }
        
        buf.append(')');
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.BetweenNode node,
        final StringBuffer buf
    ) {
        
        unparse(node.lnode, buf);
        
        buf.append(" between ");
        
        unparse(node.mnode, buf);
        
        buf.append(" and ");
        
        unparse(node.rnode, buf);
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.CompareNode node,
        final StringBuffer buf
    ) {
        
        unparse(node.lnode, buf);
        
        buf.append(' ');
        
        // The flags are written in the fixed order lt, gt, eq. lt with eq gives "<=", lt with gt
        // gives "<>", and eq alone gives "=". If no flag is set, only the two spaces are written.
        if (node.lt) buf.append('<');
        if (node.gt) buf.append('>');
        if (node.eq) buf.append('=');
        
        buf.append(' ');
        
        unparse(node.rnode, buf);
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.ArithNode node,
        final StringBuffer buf
    ) {
        
        unparse(node.lnode, buf);
        buf.append(' ');
        
        // Any opid other than the four arithmetic constants throws IllegalArgumentException.
        switch (node.opid) {
        case PLUS:
            buf.append('+');
            break;
        case MINUS:
            buf.append('-');
            break;
        case TIMES:
            buf.append('*');
            break;
        case DIVIDE:
            buf.append('/');
            break;
        default:
            throw new IllegalArgumentException();
        }
        
        buf.append(' ');
        unparse(node.rnode, buf);
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.TokenNode node,
        final StringBuffer buf
    ) {
        
        // Both branches append value unchanged, so string literals come out with whatever quoting
        // value already holds.
        switch (node.type) {
        case DataTypes.TYPE_STRING:
            buf.append(node.value);
            break;
        default:
            buf.append(node.value);
            break;
        }
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.IdentifierNode node,
        final StringBuffer buf
    ) {
        
        buf.append(node.value);
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.RefNode node,
        final StringBuffer buf
    ) {
        
        // Only rnode is written, so the RefNode adds no text of its own.
        unparse(node.rnode, buf);
        
    }
    
    public
    void
    unparse(
        final ExpressionNode.CastNode node,
        final StringBuffer buf
    ) {
        
        // Only lnode is written, so the cast itself does not appear in the output.
        unparse(node.lnode, buf);
        
    }
    
}
