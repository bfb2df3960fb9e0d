package welredex.message.connector;

/**
 * A <code>ListeningAgent</code> receives messages from the native system and hands
 * each one to its <code>ReceiveListener</code>.
 */

public interface ListeningAgent extends Agent {

    /**
     * Begins receiving messages.
     */
    public void start();

    /**
     * Stops receiving messages.
     */
    public void stop();

    /**
     * Sets the listener that handles received messages.
     *
     * @param listener the listener
     */
    public void setReceiveListener(ReceiveListener listener);
}
