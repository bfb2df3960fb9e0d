/*
 * Recursive-descent parser that turns a SQL-style condition string into an ExpressionNode tree,
 * type-checking operands as each node is built. The constructor registers keywords and operators
 * with the inherited scanner, and the nested ConditionScanner adds number scanning and the
 * two-character comparison operators. Precedence runs downward from parseExpr (NOT, AND, OR)
 * through parseBoolExpr (comparisons, BETWEEN, IS, IN, LIKE), parseArithExpr (+, -), parseTerm (*,
 * /) and parseUnary to parseArithElement (literals, identifiers, dotted references, parentheses,
 * CAST). Binary levels parse their right operand by calling themselves, so chains nest to the
 * right. Syntax errors go through unexpected, after which the method returns null.
 */
package welredex.message.rules;

import java.util.Vector;

public class ConditionParser
    extends Parser
    implements ConditionTokenTypes, DataTypes
{
    // operator tokens
    private Scanner.Token tokenGT;
    private Scanner.Token tokenGE;
    private Scanner.Token tokenLT;
    private Scanner.Token tokenLE;
    private Scanner.Token tokenNE;
    private Scanner.Token tokenEOI;
    private Scanner.Token tokenNOT;
    
	/**
	 * These token ids are the same constants the parse methods switch on. The multi-character
	 * operators are kept in fields because scanOther returns those instances directly.
	 */
	public ConditionParser()
	{
		tokenGT = scanner.addReserved(GT, ">");
		tokenGE = scanner.addReserved(GE, ">=");				
		tokenLT = scanner.addReserved(LT, "<");
		tokenLE = scanner.addReserved(LE, "<=");
		tokenNE = scanner.addReserved(NE, "<>");
		tokenNOT = scanner.addReserved(NOT, "NOT");
		
		// add token data for reserved words
		scanner.addReserved(COMMA, ",");
		scanner.addReserved(LPAREN, "(");
		scanner.addReserved(RPAREN, ")");
		scanner.addReserved(PLUS, "+");
		scanner.addReserved(MINUS, "-");
		scanner.addReserved(TIMES, "*");
		scanner.addReserved(DIVIDE, "/");
		scanner.addReserved(EQ, "=");
		scanner.addReserved(IS, "IS");
		scanner.addReserved(NULL, "NULL");
		scanner.addReserved(TRUE, "TRUE");
		scanner.addReserved(FALSE, "FALSE");
		scanner.addReserved(OR, "OR");
		scanner.addReserved(AND, "AND");
		scanner.addReserved(BETWEEN, "BETWEEN");
		scanner.addReserved(IN, "IN");
		scanner.addReserved(ESCAPE, "ESCAPE");
		scanner.addReserved(LIKE, "LIKE");
		scanner.addReserved(DOT, ".");
		scanner.addReserved(CAST, "CAST");		
		scanner.addReserved(AS, "AS");
	}
	
	
	public ExpressionNode parseCondition(String input)
        throws ParserException
    {
		return (ExpressionNode) parse(input);
	}
	

	public Node parse(String input)
        throws ParserException
    {
		return defaultParse(input);
	}
    
    
    protected Scanner createScanner()
    {
        // Supplies the nested scanner so that numbers and the >, >=, <, <= and <> operators are
        // scanned by the overrides below.
        return new ConditionScanner();
    }


	protected Node parseExpression()
		throws ParserException
	{
		return parseExpr();
	}
    
	
	protected ExpressionNode parseExpr()
        throws ParserException
    {
		// first check for a NOT
        Scanner.Token tk = peekToken();		
		ExpressionNode left;

		// A leading NOT wraps only the next boolean expression and returns at once, without
		// looking for a following AND or OR.
		switch (tk.id)
		{
			case NOT :
				
				nextToken();
				left = parseBoolExpr();
				verifyBooleanParticipant(left);
				
				return new ExpressionNode.NotNode(left);
		}
      		
		left = parseBoolExpr();
		
        tk = peekToken();
        // AND and OR share one level, and the right side recurses into parseExpr. For example, a
        // AND b OR c becomes AndOr(a, AndOr(b, c, OR), AND).
        switch (tk.id)
        {
			case AND :
			case OR :
            {
                nextToken();
				
				ExpressionNode right = parseExpr();

				verifyBooleanParticipant(left);
				verifyBooleanParticipant(right);
				
                // associativity is respected as-is
                left = new ExpressionNode.AndOrNode(left, right, tk.id == OR);
				
                break;
            }
        }
		        
		return left;
	}
	
	
	/**
	 * At most one comparison or predicate follows the arithmetic operand, because there is no
	 * loop; in a < b < c the second < is left for the caller.
	 */
	private ExpressionNode parseBoolExpr() throws ParserException
    {
        ExpressionNode left = parseArithExpr();

        Scanner.Token tk = peekToken();
        switch (tk.id)
        {
            case GT : // >
            case GE : // >=
            case LT : // <
            case LE : // <=
            {
				// compare expr 
				nextToken();

				ExpressionNode right = parseArithExpr();
				
				verifyArithmeticParticipant(left);
				verifyArithmeticParticipant(right);
				
				// The three flags mean greater, equal and less are accepted. For example, GE gives
				// (true, true, false) and LT gives (false, false, true).
				left = new ExpressionNode.CompareNode(left, right, 
					tk.id == GT || tk.id == GE, 
					tk.id == GE || tk.id == LE,
					tk.id == LT || tk.id == LE);				
                break;
            }
            
            // NE sets greater and less, giving (true, false, true), while EQ sets only equal,
            // giving (false, true, false).
            case NE : // <>
            case EQ : // =
            {
				// compare expr
				nextToken();

				ExpressionNode right = parseArithExpr();
				// we don't need to verifyArithmeticParticipant here because we can compare Booleans 
				// in some dialects of SQL-92...
                left = new ExpressionNode.CompareNode(left, right, tk.id == NE,
                    tk.id == EQ, tk.id == NE);
                break;
            }
			
			case BETWEEN :
			{
				// between expr
				nextToken();

				ExpressionNode expr1 = parseArithExpr();
				// The AND between the bounds is consumed here, so it is never read as a boolean
				// AND by parseExpr.
				matchToken(AND);
				ExpressionNode expr2 = parseArithExpr();
				
				verifyArithmeticParticipant(left);
				verifyArithmeticParticipant(expr1);
				verifyArithmeticParticipant(expr2);				

				// logical equivalence
				// between expr -> ((left >= expr1) AND (left <= expr2))
				left = new ExpressionNode.BetweenNode(left, expr1, expr2);
				break;
			}
			
			case IS :
			{
				nextToken();
				
				// IS NULL is accepted only after a plain identifier or a dotted reference.
				if (!(left instanceof ExpressionNode.IdentifierNode) && 
					!(left instanceof ExpressionNode.RefNode))
				{
					unexpected(tk);
					return null;
				}				
				
				boolean isNot = false;
				tk = nextToken();

				if (tk.id == NOT)
				{
					isNot = true;
					tk = nextToken();
				}							
				
				if (tk.id != NULL)
				{
					unexpected(tk);
					return null;
				}
				
				// IS NOT NULL is built as NotNode(IsNullNode(left)).
				left = new ExpressionNode.IsNullNode(left);
				
				if (isNot)
					left = new ExpressionNode.NotNode(left);
				
				break;
			}
			
			case IN :
			{
				nextToken();
				// Unlike IS, IN accepts only a plain identifier, so a dotted reference on the left
				// is rejected.
				if (!(left instanceof ExpressionNode.IdentifierNode))
				{
					unexpected(tk);
					return null;
				}				
				
				this.matchToken(LPAREN);
				// parseList accepts only literal items, so IN (a, b) with identifiers fails.
				Vector items = parseList();				
				this.matchToken(RPAREN);

				// logical equivalence
				// left in ( item1, item2, item3 ) == 
					//  ((left = item1 OR left = item2) OR (left = item3))
				left = new ExpressionNode.InNode(left, items);
				break;
			}
			
			case LIKE :
			{
				nextToken();

				if (!(left instanceof ExpressionNode.IdentifierNode))
				{
					unexpected(tk);
					return null;
				}								
				
				left = parsePatternExpr(left);
				break;
			}
			
			// The first call consumes NOT and the second reads the keyword that follows it. Each
			// negated form builds its positive node and wraps it in a NotNode.
			case NOT :
			{
				nextToken();				
				
				tk = nextToken();
				
				if (tk.id == LIKE)
				{
					if (!(left instanceof ExpressionNode.IdentifierNode))
					{
						unexpected(tk);
						return null;
					}								
					
					ExpressionNode likeExp = parsePatternExpr(left);

					left = new ExpressionNode.NotNode(likeExp);
					
				}				
				else if (tk.id == IN)
				{
					if (!(left instanceof ExpressionNode.IdentifierNode))
					{
						unexpected(tk);
						return null;
					}								
					
					matchToken(LPAREN);
					Vector items = parseList();
					matchToken(RPAREN);				
				
					// logical equivalence
					// left in ( item1, item2, item3 ) == 
						//  ((left = item1 OR left = item2) OR (left = item3))				
					ExpressionNode.InNode inNode = new ExpressionNode.InNode(left, items);
				
					left = new ExpressionNode.NotNode(inNode);	
				}				
				else if (tk.id == BETWEEN)
				{
					ExpressionNode expr1 = parseArithExpr();
					matchToken(AND);
					ExpressionNode expr2 = parseArithExpr();

					ExpressionNode.BetweenNode btwnNode = new ExpressionNode.BetweenNode(left, expr1, expr2);
				
					left = new ExpressionNode.NotNode(btwnNode);	
				}
				else
				{
					unexpected(tk);
					return null;
				}

				break;
			}
        }
        
        return left;
    }	
    
    
    private ExpressionNode parsePatternExpr(ExpressionNode left)
        throws ParserException
    {
        Scanner.Token tk = nextToken();

        // The pattern must be a string literal.
        if (tk.id != STRING)
        {
            unexpected(tk);
            return null;
        }
        
        Scanner.Token tk2 = peekToken();
        if (tk2.id == ESCAPE)
        {
            nextToken();
            
            tk2 = nextToken();
            
            // The escape token's value still contains its quotes, so ESCAPE '!' has the value '!'
            // of length 3, and charAt(1) yields the character.
            if (tk2.id == STRING && 
                tk2.value.length() == 3) // two single quotes, and one char
            {
                return new ExpressionNode.LikeNode(left, tk.value, tk2.value.charAt(1));
            }
            else
            {
                unexpected(tk2);
                return null;
            }
        }
        else
        {
            // '\0' is passed when no ESCAPE clause is given.
            return new ExpressionNode.LikeNode(left, tk.value, '\0');
        }        
    }
	
	
	private Vector parseList()
        throws ParserException
    {        
        // The first token is peeked before it is consumed so that an error can point at it.
        Scanner.Token tk = peekToken();
        
        ExpressionNode expr = parseArithElement();
		
		// Only literal TokenNodes are allowed; identifiers, references and bracketed expressions
		// are rejected.
		if (!(expr instanceof ExpressionNode.TokenNode))
		{
			unexpected(tk);
			return null;
		}
        
        if (peekToken().id == COMMA)
        {
            nextToken();
            // The rest of the list is parsed first and this item is appended afterwards, so IN (1,
            // 2, 3) yields the vector [3, 2, 1].
            Vector exprs = parseList();
            exprs.add(expr);
            return exprs;
        }
        
        Vector exprs = new Vector();
        exprs.add(expr);
        return exprs;
    }
	
	
    private ExpressionNode parseArithExpr()
        throws ParserException
    {
        ExpressionNode left = parseTerm();
        
        Scanner.Token tk = peekToken();
        switch (tk.id)
        {
            case PLUS : // +
            case MINUS : // -
            {
                nextToken();
				// The left side is checked before the right one is parsed, so a non-numeric left
				// operand fails before any further input is read.
				verifyArithmeticParticipant(left);
                ExpressionNode right = parseArithExpr();
				verifyArithmeticParticipant(right);
                
                // associativity is respected as-is
                left = new ExpressionNode.ArithNode(left, right, tk);
                // Right recursion means a - b - c builds Arith(a, Arith(b, c, -), -).
                break;
            }
        }
                
        return left;
    }
    
    
    private ExpressionNode parseTerm()
        throws ParserException
    {
        // This level sits below parseArithExpr, so * and / bind tighter than + and -. For example,
        // a + b * c parses the product as the right operand of +.
        ExpressionNode left = parseUnary();

        Scanner.Token tk = peekToken();
        switch (tk.id)
        {
            case TIMES : // *
            case DIVIDE : // /
            {
                nextToken();
				verifyArithmeticParticipant(left);
                ExpressionNode right = parseTerm();
				verifyArithmeticParticipant(right);
                
                // associativity is respected as-is                
                left = new ExpressionNode.ArithNode(left, right, tk);
                break;
            }
        } 
		
		return left;
	}
        
    
    private ExpressionNode parseUnary()
        throws ParserException
    {
        Scanner.Token tk = peekToken();
        switch (tk.id)
        {
            // A sign applies to a single element, so -(a + b) works through the LPAREN case, but a
            // second sign such as --a falls to the default error.
            case MINUS : // -
            {
                nextToken();
                ExpressionNode op = parseArithElement();
				verifyArithmeticParticipant(op);
				return new ExpressionNode.NegateNode(op);				
            }
            
            case PLUS : // +
            {
                nextToken();
                ExpressionNode op = parseArithElement();
				verifyArithmeticParticipant(op);
				// Unary plus adds no node; only the type check remains.
				return op;
            }

            default :
            {
                return parseArithElement();
            }
        }
    }
    
    
    private ExpressionNode parseArithElement()
        throws ParserException
    {
        Scanner.Token tk = nextToken();
        switch (tk.id)
        {
            // Dotted names nest to the left: a.b.c becomes RefNode(RefNode(a, b), c).
            case IDENTIFIER :
            {
                ExpressionNode id = new ExpressionNode.IdentifierNode(tk.value);
                
                while (true)
                {
                	tk = peekToken();
                    
                    if (tk.id == DOT)
                    {
                        nextToken();
                        
                        tk = nextToken();
                        
                        if (tk.id != IDENTIFIER)
                        {
                            unexpected(tk);
                            return null;
                        }                        
                        
                        id = new ExpressionNode.RefNode(id, new ExpressionNode.IdentifierNode(tk.value));
		            }
                    else
                    {                    
	                    break;
                    }
                }
                
                return id;
            }
            
            case STRING :
            {
                return new ExpressionNode.TokenNode(TYPE_STRING, tk.value);
            }
            
            case TRUE :
            {
                return new ExpressionNode.TokenNode(TYPE_BOOLEAN, tk.value);
            }
            
            case FALSE :
            {
                return new ExpressionNode.TokenNode(TYPE_BOOLEAN, tk.value);
            }
            
            case INTEGER :
            {
                return new ExpressionNode.TokenNode(TYPE_INTEGER, tk.value);
            }
            
            case FLOAT :
            {
                return new ExpressionNode.TokenNode(TYPE_FLOAT, tk.value);
            }
            
            // Scientific notation shares TYPE_FLOAT with plain decimals; only the scanner tells
            // them apart.
            case SCIENTIFIC :
            {
                return new ExpressionNode.TokenNode(TYPE_FLOAT, tk.value);
            }
            
            case LPAREN : // (
            {
                ExpressionNode internal = parseExpr();
                matchToken(RPAREN);
                // Parentheses restart at parseExpr, so a full boolean expression may appear inside
                // them; the BracketedNode wrapper is kept in the tree.
                return new ExpressionNode.BracketedNode(internal);
            }
            
            // Expected form: CAST ( expression AS identifier ), where the target type is kept as
            // an IdentifierNode.
            case CAST :
            {
            	matchToken(LPAREN);
            	ExpressionNode expr = parseExpr();
            	matchToken(AS);

            	tk = nextToken();
            	
                if (tk.id != IDENTIFIER)
                {
                    unexpected(tk);
                    return null;
                } 

                matchToken(RPAREN);
            	
            	return new ExpressionNode.CastNode(expr, new ExpressionNode.IdentifierNode(tk.value));
            }

            default :
            {                
                unexpected(tk);
                return null;
            }            
        }
    }
	
	
	/**
	 * Numeric and unknown types pass, while any other type, such as string or boolean, throws
	 * ParserException.
	 */
	private void verifyArithmeticParticipant(ExpressionNode expr)
		throws ParserException
	{
		switch (expr.getType())
		{
			case TYPE_UNKNOWN :
			case TYPE_INTEGER :
			case TYPE_FLOAT :
				return;
				
			default :
				throw new ParserException("Type of expression cannot be used in an arithmetic operation");
		}
	}
	
	
	/**
	 * Boolean and unknown types pass; numeric and string operands of NOT, AND or OR throw.
	 */
	private void verifyBooleanParticipant(ExpressionNode expr)
		throws ParserException
	{
		switch (expr.getType())
		{
			case TYPE_UNKNOWN :
			case TYPE_BOOLEAN :
				return;
			
			default :
				throw new ParserException("Type of expression cannot be used in a boolean operation");
		}
	}
    
    
    /**
     * An inner class, not a static one, so scanOther can return the outer parser's shared token
     * instances.
     */
    class ConditionScanner extends Scanner
    {
        public Token nextToken()
            throws ParserException
        {
            return defaultNextToken();
        }
		
		
		/**
		 * Scan-off a SQL conditional numeric (integer, or floating point number, or scientific notation)
		 */
		protected Token scanNumber(char ch)
			throws ParserException
		{
			// The first character is already consumed and arrives as ch. The loop takes digits, at
			// most one '.', and at most one E in either case, written as uppercase and optionally
			// followed by '-'. Examples: 12 gives INTEGER, 1.5 gives FLOAT, and 2e-3 gives
			// SCIENTIFIC with value 2E-3.
			StringBuffer sb = new StringBuffer();
			
			sb.append(ch);
			
			boolean decimalPt = false;
			boolean scientific = false;
			
			while (true)
			{
				if (index < in.length() && 
					Character.isDigit(in.charAt(index)))
				{
					sb.append(in.charAt(index));
					++index;
				}
				else if (index < in.length() && !decimalPt && (in.charAt(index) == '.'))
				{
					sb.append('.');
					++index;
					decimalPt = true;
				}
				else if (index < in.length() && !scientific && 
					Character.toUpperCase(in.charAt(index)) == 'E')
				{
					sb.append('E');
					++index;
					scientific = true;					
					// Setting decimalPt after the exponent stops a later '.' from being accepted,
					// so 1E2.5 ends the number at 1E2.
					decimalPt = true;

					// handle optional leading -					
					if ((index < in.length()) && in.charAt(index) == '-')
					{
						sb.append('-');
						++index;						
					}
				}
				else
				{
					break;
				}
			}

			String value = sb.toString();
			
			if (scientific)
				return new Token(SCIENTIFIC, value);
			else if (decimalPt)
				return new Token(FLOAT, value);
			else
				return new Token(INTEGER, value);			
		}
		
		protected Token scanOther(char ch) throws ParserException
		{
			switch (ch)
			{
				case ('>'):
				{
					// The bounds check comes first so that a > at the very end of the input still
					// scans as GT.
					if (index >= in.length())
						return tokenGT;
					else if (in.charAt(index) == '=')
					{
						++index;
						return tokenGE;
					}
					else
					{
						return tokenGT;
					}
				}

				case ('<'):
				{
					if (index >= in.length())
						return tokenLT;
						
					// One character of lookahead picks <=, <> or plain <, and the index advances
					// only when a second character is consumed.
					ch = in.charAt(index);
				
					if (ch == '=')
					{
						++index;
						return tokenLE;
					}
					else if (ch == '>') // NOT EQUALS
					{
						++index;						
						return tokenNE;
					}
					else
					{
						return tokenLT;
					}				
				}
			}
			
			// All other characters are handled by the base scanner.
			return super.scanOther(ch);
		}
    }
	
}
