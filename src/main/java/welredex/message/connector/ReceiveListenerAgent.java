package welredex.message.connector;

/**
 * The gateway component that takes the messages a <code>ListeningAgent</code> receives
 * and puts them into the message store.
 */

public interface ReceiveListenerAgent extends BaseAgent {
}
