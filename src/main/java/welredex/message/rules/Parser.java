package welredex.message.rules;

import welredex.message.MessageResources;

/**
 * Parses a textual representation of a boolean search expression in SQL
 * into an intermediate (prefix) representation.  Exactly which expressions
 * can be parsed depends on the subclass of Parser that is used.
 *<p>
 * The parse tree that represents the expression is composed of instances of subclasses
 * of Node.  The structure is arbitrary, because different implementations may need
 * different variations.
 */
public abstract class Parser implements TokenTypes, MessageResources.Keys {

  /**
   * Processes a string expression representing a boolean query.
   * 
   * @param input The expression to be parsed.
   * @return The parsed expression.
   */
  public abstract Node parse(String input) throws ParserException;

  /**
   * Create the default scanner for the given subclass of Parser.
   * 
   * @return The scanner to use for parsing.
   */
  protected abstract Scanner createScanner();

  /**
   * Called once for the entire expression.
   */
  protected abstract Node parseExpression() throws ParserException;

  /**
   * Called once for the entire expression.  Returns null for empty input
   * and raises an exception on trailing tokens.
   */
  public Node defaultParse(String input) throws ParserException {
    // Drops any lookahead left from an earlier parse, which would otherwise be returned before the
    // new input's tokens.
    next = null;
    scanner.setInput(input);
    // Token id 0 marks the end of input.
    if (peekToken().id == EOI) {
      return null;
    }
    Node expr = parseExpression();
    if (expr == null) {
      return null;
    }
    // Anything after a complete expression is rejected.
    Scanner.Token tok = nextToken();
    if (tok.id != EOI) {
      unexpected(tok);
    }
    return expr;
  }

  protected Scanner scanner;
  protected Scanner.Token next;

  {
    // Runs during construction, before subclass field initializers, so createScanner must not
    // depend on subclass instance fields.
    scanner = createScanner();
  }

  /**
   * Look at the next available token.
   */
  protected Scanner.Token peekToken() throws ParserException {
    if (next == null) {
      // The peeked token stays cached until nextToken consumes it.
      next = scanner.nextToken();
    }
    return next;
  }

  /**
   * Get the next available token.
   */
  protected Scanner.Token nextToken() throws ParserException {
    if (next == null) {
      return scanner.nextToken();
    }
    else {
      Scanner.Token retval = next;
      next = null;
      return retval;
    }
  }

  protected Scanner.Token matchToken(int id) throws ParserException {
    Scanner.Token tok = nextToken();
    if (tok.id != id) {
      unexpected(tok);
      // Reached only if unexpected is overridden not to throw.
      return null;
    }
    return tok;
  }

  protected int matchInteger() throws ParserException {
    // Requires token id 1. A value Integer.parseInt rejects raises NumberFormatException, not
    // ParserException.
    return Integer.parseInt(matchToken(INTEGER).value);
  }
  
  /**
   * Base class of the parse tree nodes.
   */
  static class Node {
  }

  /**
   * Report an unexpected token.
   */
  protected void unexpected(Scanner.Token tok) throws ParserException {
    throw new ParserException(UNEXPECTED_TOKEN.toString(tok.value, scanner.getInput()));
  }

  /**
   * Report a premature end of input.
   */
  protected void unexpectedEOI() throws ParserException {
    throw new ParserException(UNEXPECTED_EOI.toString(scanner.getInput()));
  }

  /**
   * Exception raised when a parse fails.
   */
  public static class ParserException extends Exception {

    public ParserException() {
      super();
    }
    
    public ParserException(String s) {
      super(s);
    }
  }
}
