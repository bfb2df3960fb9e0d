package welredex.message.connector;

import java.util.Properties;

/**
 * A clients to wrap legacy messaging products into a gateway application should
 * implement the <code>Agent</code> interface. The gateway runtime treats this as
 * a component that does no work by itself, but works in concert with another, more
 * active component, such as a <code>SendingAgent</code> or a
 * <code>ReceiveListnerAgent</code>.
 *
 */

public interface Agent {
    
    /**
     * The <code>initialize</code> method is invoked first by the gateway to
     * do one-time initialization of the agent. The parameter
     * <code>factory</code> provides access to helper methods in the gateway
     * environment. The <code>props</code> parameter provides a set of
     * properties that can be used to customize the implementation.
     *
     * @param factory gateway factory
     * @param props initialization parameters
     * @param connection the interface between the gateway and the native side of the connector.
     */
    public void initialize(GatewayComponentFactory factory, Properties props,
                           NativeConnection connection)
        throws GatewayInitializationException;
    
    /**
     * This is invoked when the gateway is being shutdown. The
     * <code>close</code> operation is invoked after other gateway
     * components that call into or through an <code>Agent</code> component
     * are shutdown.
     */
    public void close()
        throws GatewayException;
}
