package welredex.message.qa;

/**
 * Receives the messages a queue manager delivers to its listener.
 */
public interface QAMessageListener {

  void onMessage(QAMessage message);
}
