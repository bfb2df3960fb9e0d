/*
 * Node types for the parsed tree of a rule condition; the condition parser returns one as the
 * root, which becomes a rule's source. Abstract bases hold one, two or three child expressions,
 * and each concrete node reports a coarse result type through getType. Logical, comparison,
 * null-test, pattern and membership nodes report boolean whatever their children are. Arithmetic,
 * negation and bracketing derive their type from their children. Identifiers, references and casts
 * report unknown, and that unknown spreads upward through arithmetic.
 */
package welredex.message.rules;

import java.util.Vector;

public abstract class ExpressionNode extends Parser.Node implements DataTypes {
  /**
   * Although advanced type checking/estimation need to be done by the SQL
   * engine, we have found it useful to have some really basic type checking
   * here (rather than report all errors later).
   */
  public abstract int getType();

  abstract static class UnaryNode extends ExpressionNode {
    ExpressionNode node;
    UnaryNode(ExpressionNode node) {
      this.node = node;
    }
  }

  abstract static class BinaryNode extends ExpressionNode {
    ExpressionNode lnode;
    ExpressionNode rnode;
    BinaryNode(ExpressionNode lnode, ExpressionNode rnode) {
      this.lnode = lnode;
      this.rnode = rnode;
    }
  }

  abstract static class TrinaryNode extends ExpressionNode {
    ExpressionNode lnode;
    ExpressionNode mnode;
    ExpressionNode rnode;
    TrinaryNode(ExpressionNode lnode, ExpressionNode mnode, ExpressionNode rnode) {
      this.lnode = lnode;
      this.mnode = mnode;
      this.rnode = rnode;
    }
  }

  /**
   * A childless node that reports boolean type.
   */
  static class None extends ExpressionNode {
    public int getType() { return TYPE_BOOLEAN; }
  }

  static class NotNode extends UnaryNode {
    NotNode(ExpressionNode node) { super(node); }
    public int getType() { return TYPE_BOOLEAN; }
  }

  static class IsNullNode extends UnaryNode {
    IsNullNode(ExpressionNode node) { super(node); }
    public int getType() { return TYPE_BOOLEAN; }
  }

  static class NegateNode extends UnaryNode {
    NegateNode(ExpressionNode node) { super(node); }
    /**
     * Passes the child's type through, so negating an integer stays integer and negating an
     * identifier stays unknown.
     */
    public int getType() { return node.getType(); }
  }

  static class BracketedNode extends UnaryNode {
    BracketedNode(ExpressionNode node) { super(node); }
    public int getType() { return node.getType(); }
  }

  static class AndOrNode extends BinaryNode {
    boolean or;             // false = and, true = or
    AndOrNode(ExpressionNode lnode, ExpressionNode rnode, boolean or) {
      super(lnode, rnode);
      this.or = or;
    }
    public int getType() { return TYPE_BOOLEAN; }
  }

  static class LikeNode extends UnaryNode {
    /**
     * The pattern and escape character are plain values rather than child nodes, so only the
     * tested operand is a subtree.
     */
    String pattern;
    char escapeChar;
    LikeNode(ExpressionNode node, String pat, char esc) {
      super(node);
      this.pattern = pat;
      this.escapeChar = esc;
    }
    public int getType() { return TYPE_BOOLEAN; }
  }

  static class InNode extends UnaryNode {
    /**
     * The listed values are kept in an untyped Vector rather than as expression nodes; only the
     * tested operand is a subtree.
     */
    Vector strs;
    InNode(ExpressionNode node, Vector strs) {
      super(node);
      this.strs = strs;
    }
    public int getType() { return TYPE_BOOLEAN; }
  }

  static class BetweenNode extends TrinaryNode {
    BetweenNode(ExpressionNode lnode, ExpressionNode mnode, ExpressionNode rnode) {
      super(lnode, mnode, rnode);
    }
    public int getType() { return TYPE_BOOLEAN; }
  }

  static class CompareNode extends BinaryNode {
    /**
     * The operator is carried as three independent flags rather than as a token id.
     */
    boolean gt;
    boolean eq;
    boolean lt;
    CompareNode(ExpressionNode lnode, ExpressionNode rnode, boolean gt, boolean eq, boolean lt) {
      super(lnode, rnode);
      this.gt = gt;
      this.eq = eq;
      this.lt = lt;
    }
    public int getType() { return TYPE_BOOLEAN; }
  }

  static class ArithNode extends BinaryNode {
    int opid;
    ArithNode(ExpressionNode lnode, ExpressionNode rnode, Scanner.Token op) {
      super(lnode, rnode);
      // Only the operator token's id is kept, not the token itself.
      this.opid = op.id;
    }
    /**
     * Unknown on either side wins first, then float on either side. For example, integer + float
     * gives float, float + unknown gives unknown, and integer + integer gives integer. Any other
     * child type, such as boolean, also falls through to integer.
     */
    public int getType() {
      if (lnode.getType() == TYPE_UNKNOWN || rnode.getType() == TYPE_UNKNOWN)
        return TYPE_UNKNOWN;
      if (lnode.getType() == TYPE_FLOAT || rnode.getType() == TYPE_FLOAT)
        return TYPE_FLOAT;
      return TYPE_INTEGER;
    }
  }

  static class TokenNode extends ExpressionNode {
    int type;
    String value;
    TokenNode(int type, String value) {
      this.type = type;
      this.value = value;
    }
    public int getType() { return type; }
  }

  static class IdentifierNode extends TokenNode {
    /**
     * Identifiers are always typed unknown, which makes any arithmetic that uses them unknown too.
     */
    IdentifierNode(String value) {
      super(TYPE_UNKNOWN, value);
    }
  }

  static class RefNode extends BinaryNode {
    RefNode(ExpressionNode lnode, ExpressionNode rnode) {
      super(lnode, rnode);
    }
    /**
     * Typed unknown whatever its two children are.
     */
    public int getType() { return TYPE_UNKNOWN; }
  }

  static class CastNode extends BinaryNode {
    CastNode(ExpressionNode lnode, ExpressionNode rnode) {
      super(lnode, rnode);
    }
    /**
     * Typed unknown whatever its children are, so no target type is derived here.
     */
    public int getType() { return TYPE_UNKNOWN; }
  }
}
