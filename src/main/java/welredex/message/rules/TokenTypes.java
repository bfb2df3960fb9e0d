package welredex.message.rules;

/**
 * Ids of the tokens every Scanner produces. The ids of reserved words start after these.
 */
public interface TokenTypes {
  /** End of input. */
  public static final int EOI = 0;
  public static final int INTEGER = 1;
  /** Single-quoted string; the token value keeps the quotes. */
  public static final int STRING = 2;
  public static final int IDENTIFIER = 3;
}
