package welredex.message.connector;

/**
 * Consumes the messages that a <code>ListeningAgent</code> receives.
 */

public interface ReceiveListener {

    /**
     * Handles one received message. An error status in the returned info means that the
     * message could not be accepted; a <code>GatewayException</code> means that it may
     * be received again.
     *
     * @param msg the received message
     * @return information on the message, with its status
     */
    public MessageInfo onReceive(ReceivedMessage msg)
        throws GatewayException;
}
