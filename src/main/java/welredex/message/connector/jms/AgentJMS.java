package welredex.message.connector.jms;

import welredex.common.Logger;
import welredex.message.connector.Agent;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayHelper;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.NativeConnection;

import java.util.Properties;

/**
 * All specialized JMS agents can contain common code for that agent.
 *
 *
 * This class is not thread safe.  This class contains connections to native references.
 *
 */
public abstract class AgentJMS implements Agent
{
    protected GatewayComponentFactory gwFactory;
    protected GatewayHelper           gwHelper;
    protected Logger                  logger;
    protected NativeConnectionJMS     nativeConn;

    /**
     * Subclasses rely on these fields being set here before any other use.
     */
    public void initialize(
            GatewayComponentFactory gwFactory,
            Properties              props,
            NativeConnection        nativeConn)
        throws GatewayInitializationException 
    {
        this.gwFactory  = gwFactory;
        this.logger     = gwFactory.createLogger();
        this.gwHelper   = gwFactory.createGatewayHelper();
        // A connection that is not a NativeConnectionJMS fails here with ClassCastException.
        this.nativeConn = (NativeConnectionJMS)nativeConn;
    }

    public void close() {}
}
