package welredex.message.qa;

/**
 * A QA message whose body is a text.
 */
public interface QATextMessage extends QAMessage {

  String getText() throws QAMessageException;

  void setText(String text) throws QAMessageException;
}
