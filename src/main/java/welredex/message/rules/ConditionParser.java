package welredex.message.rules;

import java.util.Vector;

/**
 * Recursive-descent parser for conditions. From loosest to tightest binding: NOT, AND/OR,
 * comparisons and predicates, + and -, * and /, unary sign, then elements.
 */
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
	 * These token ids are the same numbers the parse methods switch on, so changing one here means
	 * changing its case labels too. The multi-character operators are kept in fields because
	 * scanOther returns those instances directly.
	 */
	public ConditionParser()
	{
		tokenGT = scanner.addReserved(7, ">");
		tokenGE = scanner.addReserved(8, ">=");				
		tokenLT = scanner.addReserved(9, "<");
		tokenLE = scanner.addReserved(10, "<=");
		tokenNE = scanner.addReserved(11, "<>");
		tokenNOT = scanner.addReserved(29, "NOT");
		
		// add token data for reserved words
		scanner.addReserved(4, ",");
		scanner.addReserved(5, "(");
		scanner.addReserved(6, ")");
		scanner.addReserved(16, "+");
		scanner.addReserved(17, "-");
		scanner.addReserved(18, "*");
		scanner.addReserved(19, "/");
		scanner.addReserved(15, "=");
		scanner.addReserved(20, "IS");
		scanner.addReserved(21, "NULL");
		scanner.addReserved(22, "TRUE");
		scanner.addReserved(23, "FALSE");
		scanner.addReserved(14, "OR");
		scanner.addReserved(13, "AND");
		scanner.addReserved(12, "BETWEEN");
		scanner.addReserved(24, "IN");
		scanner.addReserved(25, "ESCAPE");
		scanner.addReserved(26, "LIKE");
		scanner.addReserved(30, ".");
		scanner.addReserved(31, "CAST");		
		scanner.addReserved(32, "AS");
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

		switch (tk.id)
		{
			case 29 : // NOT
				
				nextToken();
				left = parseBoolExpr();
				verifyBooleanParticipant(left);
				
				return new ExpressionNode.NotNode(left);
		}
      		
		left = parseBoolExpr();
		
        tk = peekToken();
        switch (tk.id)
        {
			case 13 : // AND
			case 14 : // OR
            {
                nextToken();
				
				// AND and OR share one level and recurse to the right, so "a AND b OR c" becomes a
				// AND (b OR c).
				ExpressionNode right = parseExpr();

				verifyBooleanParticipant(left);
				verifyBooleanParticipant(right);
				
                // associativity is respected as-is
                left = new ExpressionNode.AndOrNode(left, right, tk.id == 14);
				
                break;
            }
        }
		        
		return left;
	}
	
	
	private ExpressionNode parseBoolExpr() throws ParserException
    {
        ExpressionNode left = parseArithExpr();

        Scanner.Token tk = peekToken();
        switch (tk.id)
        {
            case 7 :  // >
            case 8 :  // >=
            case 9 :  // <
            case 10 : // <=
            {
				// compare expr 
				nextToken();

				ExpressionNode right = parseArithExpr();
				
				verifyArithmeticParticipant(left);
				verifyArithmeticParticipant(right);
				
				// The flags give which orderings satisfy the comparison (greater, equal, less).
				// For example, >= is (true, true, false) and <= is (false, true, true).
				left = new ExpressionNode.CompareNode(left, right, 
					tk.id == 7 || tk.id == 8, 
					tk.id == 8 || tk.id == 10,
					tk.id == 9 || tk.id == 10);				
                break;
            }
            
            case 11 : // <>
            case 15 : // =
            {
				// compare expr
				nextToken();

				ExpressionNode right = parseArithExpr();
				// we don't need to verifyArithmeticParticipant here because we can compare Booleans 
				// in some dialects of SQL-92...
                left = new ExpressionNode.CompareNode(left, right, tk.id == 11,
                    tk.id == 15, tk.id == 11);
                break;
            }
			
			case 12 : // BETWEEN
			{
				// between expr
				nextToken();

				ExpressionNode expr1 = parseArithExpr();
				// Here the AND token separates the BETWEEN bounds, so it is consumed as a
				// separator and never reaches parseExpr as a logical AND.
				matchToken(13);
				ExpressionNode expr2 = parseArithExpr();
				
				verifyArithmeticParticipant(left);
				verifyArithmeticParticipant(expr1);
				verifyArithmeticParticipant(expr2);				

				// logical equivalence
				// between expr -> ((left >= expr1) AND (left <= expr2))
				left = new ExpressionNode.BetweenNode(left, expr1, expr2);
				break;
			}
			
			case 20 : // IS
			{
				nextToken();
				
				// IS [NOT] NULL is accepted only after a plain identifier or a dotted reference.
				if (!(left instanceof ExpressionNode.IdentifierNode) && 
					!(left instanceof ExpressionNode.RefNode))
				{
					unexpected(tk);
					return null;
				}				
				
				boolean isNot = false;
				tk = nextToken();

				if (tk.id == 29)
				{
					isNot = true;
					tk = nextToken();
				}							
				
				if (tk.id != 21)
				{
					unexpected(tk);
					return null;
				}
				
				left = new ExpressionNode.IsNullNode(left);
				
				if (isNot)
					left = new ExpressionNode.NotNode(left);
				
				break;
			}
			
			case 24 : // IN
			{
				nextToken();
				if (!(left instanceof ExpressionNode.IdentifierNode))
				{
					unexpected(tk);
					return null;
				}				
				
				this.matchToken(5);
				Vector items = parseList();				
				this.matchToken(6);

				// logical equivalence
				// left in ( item1, item2, item3 ) == 
					//  ((left = item1 OR left = item2) OR (left = item3))
				left = new ExpressionNode.InNode(left, items);
				break;
			}
			
			case 26 : // LIKE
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
			
			case 29 : // NOT
			{
				// The first call consumes NOT and the second fetches the keyword after it, which
				// must be LIKE, IN or BETWEEN.
				nextToken();				
				
				tk = nextToken();
				
				if (tk.id == 26)
				{
					if (!(left instanceof ExpressionNode.IdentifierNode))
					{
						unexpected(tk);
						return null;
					}								
					
					ExpressionNode likeExp = parsePatternExpr(left);

					left = new ExpressionNode.NotNode(likeExp);
					
				}				
				else if (tk.id == 24)
				{
					if (!(left instanceof ExpressionNode.IdentifierNode))
					{
						unexpected(tk);
						return null;
					}								
					
					matchToken(5);
					Vector items = parseList();
					matchToken(6);				
				
					// logical equivalence
					// left in ( item1, item2, item3 ) == 
						//  ((left = item1 OR left = item2) OR (left = item3))				
					ExpressionNode.InNode inNode = new ExpressionNode.InNode(left, items);
				
					left = new ExpressionNode.NotNode(inNode);	
				}				
				else if (tk.id == 12)
				{
					ExpressionNode expr1 = parseArithExpr();
					matchToken(13);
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

        // The pattern must be a string literal token.
        if (tk.id != 2)
        {
            unexpected(tk);
            return null;
        }
        
        Scanner.Token tk2 = peekToken();
        if (tk2.id == 25)
        {
            nextToken();
            
            tk2 = nextToken();
            
            // The token value keeps its quotes, so the escape string 'x' has length 3 and
            // charAt(1) is the escape character.
            if (tk2.id == 2 && 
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
            // '\0' marks a LIKE that has no ESCAPE clause.
            return new ExpressionNode.LikeNode(left, tk.value, '\0');
        }        
    }
	
	
	/**
	 * Items are added as the recursion unwinds, so the list holds them in reverse order: (1, 2, 3)
	 * gives [3, 2, 1].
	 */
	private Vector parseList()
        throws ParserException
    {        
        Scanner.Token tk = peekToken();
        
        ExpressionNode expr = parseArithElement();
		
		// Only literals may appear in an IN list; identifiers and bracketed expressions are
		// rejected. The error points at the token that started the item.
		if (!(expr instanceof ExpressionNode.TokenNode))
		{
			unexpected(tk);
			return null;
		}
        
        if (peekToken().id == 4)
        {
            nextToken();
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
            case 16 : // +
            case 17 : // -
            {
                nextToken();
				verifyArithmeticParticipant(left);
                // Right recursion builds "10 - 4 - 3" as 10 - (4 - 3).
                ExpressionNode right = parseArithExpr();
				verifyArithmeticParticipant(right);
                
                // associativity is respected as-is
                left = new ExpressionNode.ArithNode(left, right, tk);
                break;
            }
        }
                
        return left;
    }
    
    
    private ExpressionNode parseTerm()
        throws ParserException
    {
        // * and / are grouped here, below + and -, so they bind tighter.
        ExpressionNode left = parseUnary();

        Scanner.Token tk = peekToken();
        switch (tk.id)
        {
            case 18 : // *
            case 19 : // /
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
        
    
    /**
     * A unary sign applies to a single element. Unary plus is dropped once its operand passes the
     * type check.
     */
    private ExpressionNode parseUnary()
        throws ParserException
    {
        Scanner.Token tk = peekToken();
        switch (tk.id)
        {
            case 17 : // -
            {
                nextToken();
                ExpressionNode op = parseArithElement();
				verifyArithmeticParticipant(op);
				return new ExpressionNode.NegateNode(op);				
            }
            
            case 16 : // +
            {
                nextToken();
                ExpressionNode op = parseArithElement();
				verifyArithmeticParticipant(op);
				return op;
            }

            default :
            {
                return parseArithElement();
            }
        }
    }
    
    
    /**
     * TokenNode type codes: 1 for strings, 2 for integers, 4 for float and scientific, 5 for
     * booleans. The verify methods check these same codes.
     */
    private ExpressionNode parseArithElement()
        throws ParserException
    {
        Scanner.Token tk = nextToken();
        switch (tk.id)
        {
            case 3 : // identifier
            {
                ExpressionNode id = new ExpressionNode.IdentifierNode(tk.value);
                
                while (true)
                {
                	tk = peekToken();
                    
                    // Dotted names nest to the left: a.b.c becomes RefNode(RefNode(a, b), c).
                    if (tk.id == 30)
                    {
                        nextToken();
                        
                        tk = nextToken();
                        
                        if (tk.id != 3)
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
            
            case 2 : // string
            {
                return new ExpressionNode.TokenNode(1, tk.value);
            }
            
            case 22 : // TRUE
            {
                return new ExpressionNode.TokenNode(5, tk.value);
            }
            
            case 23 : // FALSE
            {
                return new ExpressionNode.TokenNode(5, tk.value);
            }
            
            case 1 : // integer
            {
                return new ExpressionNode.TokenNode(2, tk.value);
            }
            
            case 28 : // float
            {
                return new ExpressionNode.TokenNode(4, tk.value);
            }
            
            case 27 : // scientific
            {
                return new ExpressionNode.TokenNode(4, tk.value);
            }
            
            case 5 : // (
            {
                ExpressionNode internal = parseExpr();
                matchToken(6);
                return new ExpressionNode.BracketedNode(internal);
            }
            
            // Syntax is CAST(expr AS name), and the target must be a single plain identifier.
            case 31 : // CAST
            {
            	matchToken(5);
            	ExpressionNode expr = parseExpr();
            	matchToken(32);

            	tk = nextToken();
            	
                if (tk.id != 3)
                {
                    unexpected(tk);
                    return null;
                } 

                matchToken(6);
            	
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
	 * Accepts types 0, 2 and 4. Strings and booleans fail here.
	 */
	private void verifyArithmeticParticipant(ExpressionNode expr)
		throws ParserException
	{
		switch (expr.getType())
		{
			case 0 :
			case 2 :
			case 4 :
				return;
				
			default :
				throw new ParserException("Type of expression cannot be used in an arithmetic operation");
		}
	}
	
	
	/**
	 * Accepts types 0 and 5. Numeric and string literals fail here.
	 */
	private void verifyBooleanParticipant(ExpressionNode expr)
		throws ParserException
	{
		switch (expr.getType())
		{
			case 0 :
			case 5 :
				return;
			
			default :
				throw new ParserException("Type of expression cannot be used in a boolean operation");
		}
	}
    
    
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
			// Allows at most one '.', and one E with an optional '-' right after it. E also sets
			// decimalPt, so no '.' may follow the exponent. For example, "1.5e-3" becomes token 27
			// "1.5E-3", "3." becomes 28 and "12" becomes 1.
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
				return new Token(27, value);
			else if (decimalPt)
				return new Token(28, value);
			else
				return new Token(1, value);			
		}
		
		/**
		 * Uses the longest match: ">=" wins over ">", and "<=" and "<>" win over "<". At the end
		 * of input the single-character token is returned.
		 */
		protected Token scanOther(char ch) throws ParserException
		{
			switch (ch)
			{
				case ('>'):
				{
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
			
			return super.scanOther(ch);
		}
    }
	
}
