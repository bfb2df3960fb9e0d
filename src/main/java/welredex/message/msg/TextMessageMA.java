package welredex.message.msg;

import welredex.message.qa.QATextMessage;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;

/**
 * Base class for text messages in a user defined format. A text message
 * is written with incoming character streams and is read with an outgoing
 * character stream. The message contents are contained in a 
 * {@link CharArrayWriter CharArrayWriter} and read through a 
 * {@link CharArrayReader CharArrayReader}.
 *
 */

public class TextMessageMA extends MessageMA implements QATextMessage {
  
    /**
   * Create an empty, readable and writeable text message. 
   */
  public TextMessageMA() {
    super();
    setReadableWriteable();
    writer = new CharArrayWriter();
  }
  
  /**
   * Set the message text contents. A <code>null</code>
   * value is allowed.
   */
  public void setText(String text)
    throws MessageException, MessageNotWriteableException
  {
    checkIsWriteable();
    clearBody();
    // After clearBody, size stays -1 for null, so getText returns null. setText("") instead sets
    // size 0, and getText returns "".
    if (text == null) return; 
    try { 
      writer.write(text); 
      size = writer.size(); 
    } 
    catch (IOException x) { throw new MessageException(x.getMessage()); }
    reader = null;
  }
  
  /**
   * Get the text contents of the message.
   */
  public String getText() throws MessageException {
    if (size == -1) return null; // no text set
    return new String(writer.toCharArray());
  }
  
  /**
   * Writes text to the message body. 
   */
  public void writeText(char[] text) 
    throws MessageException, MessageNotWriteableException
  {
    checkIsWriteable();    
    try { 
      // Appends to any existing text, unlike setText, which clears first.
      writer.write(text);           
      size = writer.size(); 
    } 
    catch (IOException x) { throw new MessageException(x.getMessage()); }
    // Dropping the reader makes the next readText start over from the beginning with the new
    // contents.
    reader = null;
  }
  
  /**
   * Writes text to the message body. 
   */
  public void writeText(char[] b, int off, int len) 
    throws MessageException, MessageNotWriteableException
  {
    checkIsWriteable();
    // This CharArrayWriter overload declares no IOException, so no catch is needed.
    writer.write(b, off, len);           
    size = writer.size(); 
    reader = null;
  }
  
  /**
   * Read text from message body.
   */
  public int readText(char[] text) throws MessageException {
    if (size == -1) return -1; // no text set
    if (reader == null) reader = createReader();
    // Returns -1 once all text is read, as Reader.read does. Each call continues where the last
    // one stopped.
    try { return reader.read(text, 0, text.length); }
    catch (IOException x) { throw new MessageException(x.getMessage()); }
  }

  /**
   * Read text from message body.
   */
  public int readText(char[] text, int len) throws MessageException {
    if (size == -1) return -1; // no text set
    if (reader == null) reader = createReader();
    try { return reader.read(text, 0, len); }
    catch (IOException x) { throw new MessageException(x.getMessage()); }
  }

  /**
   * Clears the text and makes the message readable and writeable.
   */
  public void clearBody() throws MessageException {
    setReadableWriteable();
    writer = new CharArrayWriter();
    reader = null;
    size = -1;
  }
      
  /**
   * Get the length of the body.
   */
  public long getBodyLength() throws MessageException { return size; } 
  
  /**
   * Creates a new reader from the current buffer's contents.
   */
  protected Reader createReader() {
    return new CharArrayReader(writer.toCharArray());
  }
  
  protected CharArrayWriter writer;
  protected Reader reader;
  /**
   * -1 means no text is set; otherwise it is the number of chars written, e.g. 5 for "hello".
   * getBodyLength returns it unchanged.
   */
  protected int size = -1;

}
