package welredex.message.connector;

import java.util.Properties;

/**
 * The <code>NativeConnection</code> is the plug-in point of a connector: it wraps the
 * native messaging system and hands out the agents that work with it. The gateway
 * creates it from the class named by <code>welredex.connector.nativeConnection</code>,
 * so an implementation needs a public no-argument constructor.
 *
 * @see SendingAgent
 * @see ListeningAgent
 * @see StatusAgent
 */

public interface NativeConnection {

    /**
     * Invoked once, right after construction.
     *
     * @param factory gateway factory
     * @param props initialization parameters
     */
    public void initialize(GatewayComponentFactory factory, Properties props)
        throws GatewayInitializationException;

    /**
     * Returns the agent that sends messages into the native system, or null if there is none.
     */
    public SendingAgent createSendingAgent()
        throws GatewayInitializationException;

    /**
     * Returns the agent that receives messages from the native system, or null if there is none.
     */
    public ListeningAgent createListeningAgent()
        throws GatewayInitializationException;

    /**
     * Returns the agent that queries the native system for message status, or null if there is
     * none.
     */
    public StatusAgent createStatusAgent()
        throws GatewayInitializationException;

    /**
     * Releases the connection to the native system.
     */
    public void close()
        throws GatewayException;
}
