package welredex.message.qa;

/**
 * A queue manager: it puts messages to addresses and receives the messages queued for its client.
 */
public interface QAManager {
}
