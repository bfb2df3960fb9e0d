package welredex.message.connector;

import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageHelper;

import java.util.Properties;

/**
 * Class <code>AddressHelper</code> contains utility methods for
 * extracting addresses from a <code>QAMessage</code> object or
 * from <code>Properties</code>. It relies on the extraction methods
 * in <code>QAAddress</code>.
 *
 * @see welredex.message.qa.QAAddress
 */

public class AddressHelper implements MessageResources.Keys {

    /**
     * The <code>extractAddressProperty</code> extracts a property from
     * the given property set, and constructs a <code>QAAddress</code>
     * from it.
     *
     * @return the <code>QAAddress</code>
     * @param properties the gateway's initialization properties
     * @param propName the name of the property
     * @param defValue the default value of the property if none is found
     *        in the property set
     */

    static public QAAddress extractAddressProperty(
                    Properties properties, String propName, String defValue ) {
        // When propName is absent, defValue goes to unflatten unchanged. This can be null;
        // GatewayHelper passes null for both of its addresses.
        return QAAddress.unflatten( properties.getProperty( propName,
                                                            defValue ) );
    }        
    
   
    /**
     * The <code>getAddress</code> extracts the named property from
     * the given <code>QAMessage</code> and constructs a <code>QAAddress</code>
     * from it. If the named property is not present in the message, the supplied
     * default <code>QAAddress</code> is returned instead. It throws an error
     * if the message property is found but is malformed.
     *
     * @return the <code>QAAddress</code>
     * @param message the QAMessage
     * @param addrProperty the name of the property
     * @param def the default address
     * @exception StatusResult if <code>QAMessageHelper.getAddressing</code> throws
     * an error
     */

    public static QAAddress getAddress( QAMessage message, String addrProperty, QAAddress def )
        throws StatusResult
    {
        try{
            QAAddress rcpt;
            // A null result means the property is not in the message, and the caller's default,
            // possibly null, is returned. A malformed value throws instead and never reaches the
            // default.
            if( ( rcpt = QAMessageHelper.getAddressing( message, addrProperty ) ) == null )
                rcpt = def;
            return rcpt;
        }
        catch( QAMessageException e )
        {
            // Reports the failure as MALFORMED_MESSAGE with the property name in the text, and
            // keeps the QAMessageException as the cause.
            throw new StatusResult( StatusCodes.MALFORMED_MESSAGE, 0,
                                    INVALID_PROPERTY.toLocalizable( addrProperty ), e );
        }            
    }
  
}
