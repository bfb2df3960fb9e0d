/*
 * Gives the operators, punctuation and reserved words of the condition language their own ids,
 * starting after the four ids TokenTypes keeps for end of input, integers, strings and
 * identifiers. ConditionParser switches on these ids, so no two constants here or in TokenTypes
 * may share a value.
 */
package welredex.message.rules;

/**
 * Ids of the tokens of conditions, as ConditionParser reserves and switches on them.
 */
public interface ConditionTokenTypes extends TokenTypes {
  /**
   * COMMA takes 4, the first id after IDENTIFIER's 3. A new token should take the next unused id,
   * 33.
   */
  public static final int COMMA = 4;
  public static final int LPAREN = 5;
  public static final int RPAREN = 6;
  public static final int GT = 7;
  public static final int GE = 8;
  public static final int LT = 9;
  public static final int LE = 10;
  public static final int NE = 11;
  public static final int BETWEEN = 12;
  public static final int AND = 13;
  public static final int OR = 14;
  public static final int EQ = 15;
  public static final int PLUS = 16;
  public static final int MINUS = 17;
  public static final int TIMES = 18;
  public static final int DIVIDE = 19;
  public static final int IS = 20;
  public static final int NULL = 21;
  public static final int TRUE = 22;
  public static final int FALSE = 23;
  public static final int IN = 24;
  public static final int ESCAPE = 25;
  public static final int LIKE = 26;
  /** Number with an exponent. */
  public static final int SCIENTIFIC = 27;
  /** Number with a decimal point. */
  public static final int FLOAT = 28;
  public static final int NOT = 29;
  public static final int DOT = 30;
  public static final int CAST = 31;
  public static final int AS = 32;
}
