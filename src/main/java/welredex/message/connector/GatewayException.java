package welredex.message.connector;

import welredex.common.ChainedException;
import welredex.common.DefaultResourceBundle;

/**
 * The <code>GatewayException</code> indicates an error occured in a
 * Gateway.
 */

public class GatewayException extends ChainedException {
       /**
        * Instantiate a GatewayException with a message.
        */
       public GatewayException(DefaultResourceBundle.LocalizableMessage msg) {
           // All constructors forward to ChainedException. Use the two-argument form to keep both
           // the localized text and the cause.
           super(msg);
       }
       /**
        * Instantiate a GatewayException with a message and a Throwable source
        */
       public GatewayException(DefaultResourceBundle.LocalizableMessage msg, Throwable source) {
           super(msg, source);
       }

       /**
        * Instantiate a GatewayException with a Throwable source
        */
       public GatewayException(Throwable source) {
           // For failures that have no localized message, only a source.
           super(source);
       }
}
