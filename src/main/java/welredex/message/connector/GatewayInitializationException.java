package welredex.message.connector;

import welredex.common.DefaultResourceBundle;

/**
 * The <code>GatewayInitializationException</code> indicates that a gateway
 * component could not be built or initialized.
 */

public class GatewayInitializationException extends GatewayException {
       /**
        * Instantiate a GatewayInitializationException with a message.
        */
       public GatewayInitializationException(DefaultResourceBundle.LocalizableMessage msg) {
           super(msg);
       }

       /**
        * Instantiate a GatewayInitializationException with a message and a Throwable source
        */
       public GatewayInitializationException(DefaultResourceBundle.LocalizableMessage msg, Throwable source) {
           super(msg, source);
       }

       /**
        * Instantiate a GatewayInitializationException with a Throwable source
        */
       public GatewayInitializationException(Throwable source) {
           super(source);
       }
}
