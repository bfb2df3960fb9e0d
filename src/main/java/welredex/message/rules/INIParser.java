package welredex.message.rules;

import java.io.IOException;
import java.io.Reader;

/**
 * A simple parser for .ini files.
 * To use, instantiate, set the event listener, and invoke parse().
 */
public class INIParser {
    
    /**
     * This is null when the no-argument constructor is used. In that case parse() throws
     * NullPointerException on the first read, so call parse(Reader) instead.
     */
    private Reader rdr;
    private INIParserListener listener;
    
    public INIParser() {}
    public INIParser(Reader rdr) {
        this.rdr = rdr;
    }
    
    public void setINIParserListener(INIParserListener listener) {
        this.listener = listener;
    }
    
    /**
     * Parses the Reader used in the constructor
     */
    public void parse()
    throws IOException, INIParserException {
        parse(rdr);
    }
    
    /**
     * Parses a Reader, producing events to the event listener (if any)
     */
    public void parse(Reader rdr)
    throws IOException, INIParserException {
        
        StringBuffer buf = new StringBuffer();
        String line;
        boolean inCont = false;
        
        while ((line = getLine(rdr)) != null || inCont) {
            // Trimming also removes the '\r' that remains from CRLF line endings.
            // End of input during a continuation is treated as a blank line.
            line = (line == null) ? "" : line.trim();
            
            if (line.length() == 0) {
                // A blank line ends any continuation; parse what was collected
                inCont = false;
            } else if (inCont) {
                // This line is a continuation line.
                // There should be no comment, but there may follow
                // another continuation.
                if (line.charAt(line.length() - 1) == '\\') {
                    // The backslash is dropped and nothing is inserted in its place, so "a=b\"
                    // followed by "c" gives "a=bc".
                    buf.append(line.substring(0, line.length() - 1));
                    continue;
                } else {
                    inCont = false;
                    buf.append(line);
                    // fall through to parse it
                }
            } else {
                // Comments are recognised only at the start of a line that is not a continuation;
                // a '#' inside a continuation is kept as data.
                if (line.charAt(0) == '#' || line.charAt(0) == ';') continue;
                if (line.charAt(line.length() - 1) == '\\') {
                    inCont = true;
                    buf.append(line.substring(0, line.length() - 1));
                    continue;
                }
                
                // fall through to parse it.
                buf.append(line);
            }
            
            // This is reached with an empty buffer after a blank line that ended no continuation.
            if (buf.length() == 0) continue;
            
            // Text after the first ']' is ignored, e.g. "[ main ] x" names the section "main".
            if (buf.charAt(0) == '[') {
                int ix = buf.indexOf("]");
                if (ix == -1)
                throw new INIParserException("Unterminated section");
                if (listener != null) listener.newSection(
                    buf.substring(1, ix).trim());
                    // The buffer is reset whether or not a listener is set.
                    buf = new StringBuffer();
            } else {
                // The line is split at the first '=' and neither side is trimmed, so "k = v=w"
                // gives key "k " and value " v=w".
                int ix = buf.indexOf("=");
                String key;
                String val;
                if (ix == -1) {
                    // No key
                    key = "";
                    val = buf.toString();
                } else {
                    key = buf.substring(0, ix);
                    val = buf.substring(ix + 1);
                }
                // fire event
                if (listener != null) listener.keyValue(key, val);
                    buf = new StringBuffer();
            }
                
        }
    }
    
    
    /**
     * Utility method to gets a line from the reader, returning null at EOF
     */
    private static String getLine(Reader rdr)
    throws IOException {
        
        StringBuffer buf = new StringBuffer();
        int chint;
        char ch;
        
        while ((chint = rdr.read()) != -1) {
            ch = (char)chint;
            // Only '\n' ends a line.
            if (ch == '\n') break;
            buf.append(ch);
        }
        
        // A final line without '\n' is still returned. Null comes back only when EOF is hit before
        // any character was read.
        if (chint == -1 && buf.length() == 0) {
            return null; // EOF
        }
        
        return buf.toString();
        
    }
    
}
