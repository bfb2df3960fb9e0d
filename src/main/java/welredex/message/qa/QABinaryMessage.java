package welredex.message.qa;

/**
 * A QA message whose body is a stream of bytes. It is written first and read after
 * <code>reset()</code>.
 */
public interface QABinaryMessage extends QAMessage {

  byte readByte() throws QAMessageException;

  /**
   * @return the number of bytes read, or -1 at the end of the body
   */
  int readBytes(byte[] value) throws QAMessageException;

  /**
   * @return the number of bytes read, or -1 at the end of the body
   */
  int readBytes(byte[] value, int length) throws QAMessageException;

  void writeBytes(byte[] value, int offset, int length) throws QAMessageException;

  /**
   * Ends writing and sets the body to be read from its start.
   */
  void reset() throws QAMessageException;
}
