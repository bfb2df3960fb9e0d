/*
 * Base for lexers that split a rule expression string into tokens. Subclasses implement nextToken,
 * and defaultNextToken gives the common path: skip whitespace, then dispatch on the first
 * character to a quoted string, a run of digits, an identifier or a one-character reserved symbol.
 * Keywords and symbols must be registered in the reserved map through addReserved before scanning,
 * and setInput must be called first to fill the buffer and reset the shared index that every scan
 * method advances. Lexical errors raise ParserException with the whole input in the message.
 */
package welredex.message.rules;

import welredex.message.MessageResources;

import java.util.HashMap;

public abstract class Scanner implements TokenTypes, MessageResources.Keys
{
    static class Token
    {
        int id;
        String value;

        Token(int id, String value)
        {
            this.id     = id;
            this.value  = value;
        }
    }

    /**
     * Shared end-of-input token, returned on every call once the input is used up.
     */
    public static Token    tokenEOI    = new Token(EOI, "");

    protected StringBuffer in;
    protected int index;
    protected HashMap reserved = new HashMap();
    
    public Scanner()
    {
    }

    public void setInput(String query)
    {
        in    = new StringBuffer(query);
        index = 0;
    }

    public String getInput()
    {
        return in.toString();
    }

    public abstract Token nextToken()
        throws Parser.ParserException;

    public Token addReserved(int id, String value)
    {
        Token token = new Token(id, value);
        
        // Keys are stored as given, but getReserved upper-cases its lookup, so only upper-case
        // keys are found.
        reserved.put(value, token);

        return token;
    }
    

    public Token addReserved(int id, String value, String[] aliases)
    {
        Token token = new Token(id, value);

        // The token is stored under each alias only; the value itself is not added as a key.
        for (int i = 0; i < aliases.length; i++)
            reserved.put(aliases[i], token);

        return token;
    }

    protected void unexpected(String token)
        throws Parser.ParserException
    {
        throw new Parser.ParserException(UNEXPECTED_TOKEN.toString(token, getInput()));
    }

    protected void unterminatedString()
        throws Parser.ParserException
    {
        throw new Parser.ParserException(UNTERMINATED_STR.toString(getInput()));
    }

    protected Token getReserved(String value)
    {
        // Gives case-insensitive keyword matching, e.g. and finds the key AND; returns null when
        // nothing is registered.
        return (Token) reserved.get(value.toUpperCase());
    }
    
    protected Token createIdentifier(String value)
	throws Parser.ParserException
    {
        // Subclasses can override this to check or change identifiers before they become tokens.
        return new Token(IDENTIFIER, value);
    }
    
    protected Token defaultNextToken()
        throws Parser.ParserException
    {
        skipWhiteSpace();

        if (index >= in.length())
            return tokenEOI;

        // The first character is consumed here, so each scan method receives it and continues from
        // the next index.
        char c = in.charAt(index++);

        if (c == '\'')
            return scanQuoted(c);
        
        if ( Character.isDigit(c) )
	       return scanNumber(c);

        // Identifiers start with any Java identifier start character, such as a letter, underscore
        // or dollar sign.
        if ( Character.isJavaIdentifierStart(c) )
            return scanIdentifier(c);

        return scanOther(c);
    }

    protected void skipWhiteSpace()
        throws Parser.ParserException
    {
        while (index < in.length())
        {
                switch (in.charAt(index))
        	    {
        	        case ' '  :
        	        case '\t' :
        	        case '\n' :
        	        case '\r' :
        	        case '\f' :
        		        break;
        	    
        	        default :
        		        return;
        	    }

            index++;
        }
    }

    /**
     * A doubled delimiter inside the string is kept and does not end it; the token keeps both
     * quotes and escapes, e.g. 'it''s' stays 'it''s'.
     */
    protected Token scanQuoted(char delimiter)
        throws Parser.ParserException
    {
        StringBuffer buffer = new StringBuffer();
    
        buffer.append(delimiter);

        do
        {
            // Reaching the end before a closing delimiter raises the unterminated string error.
            if (index >= in.length())
                unterminatedString();
            
            char ch = in.charAt(index++);

            buffer.append(ch);

            if (ch == delimiter)
            {
                if (index < in.length() && in.charAt(index) == delimiter)
                {
                    buffer.append(ch);
                    index++;
                }
                else
                    break;
            }
                
            continue;
        }
        while (true);

        return new Token(STRING, buffer.toString());
    }

    protected Token scanNumber(char first)
        throws Parser.ParserException
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(first);

        // Only digits are read, so 12.5 yields INTEGER 12 and the dot is left for the next call.
        while (index < in.length())
        {
            char c = in.charAt(index);

            if (!Character.isDigit(c))
                break;

            index++;
            buffer.append(c);
        }

        String value = buffer.toString();

        return new Token(INTEGER, value);
    }

    protected Token scanIdentifier(char first)
        throws Parser.ParserException
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(first);

        while (index < in.length())
        {
            char c = in.charAt(index);

            if (!Character.isJavaIdentifierPart(c))
                break;

            index++;
            buffer.append(c);
        }

        String value = buffer.toString();

        // Reserved words take precedence over identifiers.
        Token token = getReserved(value);

        if (token == null)
            token = createIdentifier(value);

        return token;
    }

    protected Token scanOther(char first)
        throws Parser.ParserException
    {
        String value = String.valueOf(first);
        Token token  = getReserved(value);

        if (token != null)
            return token;
        
        // Any other character must be a registered one-character symbol, or the unexpected token
        // error is thrown.
        unexpected(value);

        // never reaches here.
        return null;
    }
}
