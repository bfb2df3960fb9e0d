package welredex.message.rules;

import java.util.EventListener;

/**
 * Listener for INIParse events
 */
interface INIParserListener extends EventListener {
    
    /**
     * Notifies listener that a new section is to be read
     */
    public void newSection(String name)
    throws INIParserException;
    
    /**
     * Notifies a listener of a key/value pair.
     * If the line contains no '=', the key is empty (""), not null.
     */
    public void keyValue(String key, String value)
    throws INIParserException;
    
}
