/*
 * Configures a group connector whose members include one forward target, built from the forward
 * client and forward address properties, in addition to any configured member properties.
 */
package welredex.message.connector.forward;

import welredex.message.MessageResources;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.group.GroupConnector;
import welredex.message.qa.QAAddress;

import java.util.Properties;

/**
 * The ForwardConnector sends messages to another P2P Server
 */
public class ForwardConnector extends GroupConnector
{
    private QAAddress   fwdQaaddr;

    public void initialize(GatewayComponentFactory gwFactory, Properties props)
        throws GatewayInitializationException
    {
        // The superclass must initialize first, since it creates the address list that addAddress
        // appends to.
        super.initialize(gwFactory, props);
        addAddress(createFwdQaaddr(props.getProperty("welredex.qa.forwardClient"),
                                   props.getProperty("welredex.qa.forwardAddress")));
    }

    private static QAAddress createFwdQaaddr(String fwdClient, String fwdAddr)
        throws GatewayInitializationException
    {
        // The client part is required and may not be blank; the address part is passed through as
        // given, null included.
        if ( fwdClient == null || fwdClient.trim().length() == 0)
        {
            throw new GatewayInitializationException(MISSING_DEST_NAME.toLocalizable());
        }
        return new QAAddress(fwdClient, fwdAddr);
    }
}
