/*
 * Creates empty text or binary messages, which QAMessageHelper.cloneMessage fills.
 */
package welredex.message.qa;

/**
 * Creates QA messages.
 */
public interface QAMessageFactory {

  QABinaryMessage createBinaryMessage() throws QAMessageException;

  QATextMessage createTextMessage() throws QAMessageException;
}
