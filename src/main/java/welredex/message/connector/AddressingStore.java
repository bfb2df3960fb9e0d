package welredex.message.connector;

import welredex.common.ChainedException;
import welredex.common.DefaultResourceBundle;

import java.util.HashMap;

/**
* This interface defines the persistent store of addresses on which a connector
* listens for incoming messages. This is typically used to store the Java class
* names of entities which receive messages.
<P>
* "Address" is an internal data type - not meant to be exposed over the network.
*/

public interface AddressingStore extends DataStore {

    /**
     * This constant denotes the name of the field holding the Java class name
     * of classes which will be used by the gateway while working with incoming
     * messages. This is a service name.
     */
    static public final String SERVICE = "service";

    /**
     * This method returns the list of valid incoming addresses that the gateway
     * will handle.
     */
    public HashMap get( String server )
    throws AddressingException;

    /**
     * An <code>AddressingException</code> is thrown when the addressing store fails.
     */

    static public class AddressingException extends ChainedException {
       /**
        * Instantiate an AddressingException with a message.
        */
       public AddressingException( DefaultResourceBundle.LocalizableMessage msg ) {
           // All three constructors only forward to ChainedException. This form carries a
           // localized message but no cause.
           super( msg );
       }
       /**
        * Instantiate an AddressingException with a message and a Throwable source
        */
       public AddressingException( DefaultResourceBundle.LocalizableMessage msg, Throwable source ) {
           // Use this form to keep both the localized text and the underlying failure.
           super( msg, source );
       }

       /**
        * Instantiate an AddressingException with a Throwable source
        */
       public AddressingException( Throwable source ) {
           // For failures that have no localized message of their own, only a source.
           super( source );
       }
    }

}
