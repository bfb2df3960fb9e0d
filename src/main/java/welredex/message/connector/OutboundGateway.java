package welredex.message.connector;

/**
 * The <code>OutboundGateway</code> moves the messages addressed to the connector from
 * the message store to its <code>OutboundMessageStore</code>.
 */

public interface OutboundGateway extends BaseAgent {

    /**
     * Closes the gateway; declares no checked exceptions.
     */
    public void close();

    /**
     * Asks the gateway to look for messages to send now.
     */
    public void notifySender();
}
