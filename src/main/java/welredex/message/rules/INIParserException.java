package welredex.message.rules;

/**
 * INIParserExceptions are thrown by methods in INIParser.
 */
class INIParserException extends Exception {
    
    /**
     * The constructors mirror those of Exception: cause only, message only, or both.
     */
    public INIParserException(Throwable t) { super(t); }
    public INIParserException(String msg) { super(msg); }
    public INIParserException(String msg, Throwable t) { super(msg, t); }
    
}
