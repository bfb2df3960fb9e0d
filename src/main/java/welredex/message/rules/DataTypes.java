package welredex.message.rules;

/**
 * Type codes of condition expressions, as ExpressionNode.getType returns them.
 */
public interface DataTypes {
  /** Identifiers, references and casts: the type is known only to the database. */
  public static final int TYPE_UNKNOWN = 0;
  public static final int TYPE_STRING = 1;
  public static final int TYPE_INTEGER = 2;
  /** Decimal and scientific literals. */
  public static final int TYPE_FLOAT = 4;
  /** TRUE, FALSE and every logical or comparison expression. */
  public static final int TYPE_BOOLEAN = 5;
}
