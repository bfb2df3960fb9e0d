package welredex.message.connector;

import welredex.common.Logger;
import welredex.message.MessageDirection;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Properties;

/** <P> The <CODE>GatewayHelper</CODE> class collects a set of commonly needed helper
 * methods in one place. It is accessed primarily by the <CODE>GatewatComponentFactory</CODE>
 * which in turn provides access to gateway components. Another example of a use of this class is
 * by individual gateway components invoked during gateway callbacks, to set the status
 * of each message they deal with.
 * </P>
 * @see welredex.message.connector.GatewayComponentFactory
 */

public class GatewayHelper implements GatewayParameterNames, MessageResources.Keys, MessageDirection {

    private HashSet restrictedStrings = new HashSet();
    private boolean gatewayToGatewayMessagingAllowed;
    private String originator;
    private QAAddress incomingAddr;
    private QAAddress defaultDest;
    private String gatewayName;
    private String myDomain;
    private GatewayComponentFactory gwFactory;
    private Logger logger;

    /**
     * The constructor invoked by the GatewayComponentFactory
     */
    public GatewayHelper(GatewayComponentFactory gwFactory, Properties props) throws GatewayInitializationException {
        this.gwFactory = gwFactory;
        this.logger = gwFactory.createLogger();

        // Determine whether messaging between connectors is allowed
        String restrictions;

        // If the property is absent, messaging is allowed. Any value other than true in any letter
        // case disallows it. For example, "TRUE" allows and "yes" disallows.
        restrictions = props.getProperty("welredex.connector.connectorToConnectorMessagingAllowed");
        if (restrictions != null && !restrictions.toLowerCase().equals("true")) {
            gatewayToGatewayMessagingAllowed = false;
        } else {
            gatewayToGatewayMessagingAllowed = true;
        }
                      
        this.originator = props.getProperty("welredex.connector.address");
        // With these properties absent, null goes to unflatten, so either address may end up null.
        this.defaultDest = AddressHelper.extractAddressProperty(props, "welredex.connector.incoming.defaultAddress", null);
        this.incomingAddr = AddressHelper.extractAddressProperty(props, "welredex.connector.incoming.address", null);
        this.gatewayName = props.getProperty("welredex.connector.id");
        this.myDomain = props.getProperty("welredex.connector.myDomain");
        // Falls back to the local host name, then to the literal "localhost" if that lookup fails.
        if (this.myDomain == null) {
            try {
              this.myDomain = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
              this.myDomain = "localhost";
            }
        }
    }

    /**
     * A preparation step to place a valid addressing scheme for each message
     * before distributing it through the network. If the message is a reply,
     * this method determines the originator of the original message and sets up
     * the addressing ("ias_ReplyToAddress") for
     * the reply. If it is an original request message, it tags the message with
     * information about the gateway that received the message, so that the
     * reply can be delivered back to the originating gateway.
     * @param rxdMessage message being prepared
     * @param store the message info store maintained by the gateway
     * @exception QAMessageException if there is a problem setting valid addressing
     * in the message
     * @exception GatewayException if there is a problem retrieving the original
     * message's addressing.
     */
    public void prepareMessage(ReceivedMessage rxdMessage, MessageInfoStore store)
        throws QAMessageException, GatewayException {
        QAMessage msg = rxdMessage.getMessage();
        MessageInfo mi = null;
        // The message's own in-reply-to ID is tried first. The native reply ID is consulted only
        // when that ID is null.
        String omid = msg.getInReplyToID();
        if (omid != null)
            mi = store.retrieve(omid, 2);
        else {
            IDInfo id = rxdMessage.getInReplyToNativeID();
            if (id != null)
                mi = store.retrieve(id, 2);
        }
        prepareMessage(rxdMessage, mi);
    }

    public void prepareMessage(ReceivedMessage rxdMsg, MessageInfo mi)
        throws QAMessageException {
        QAMessage msg = rxdMsg.getMessage();
        QAAddress dest = null;
        // A reply whose original message recorded an address is sent back there. Otherwise the
        // message is tagged with this connector's address as ias_Originator.
        if (mi != null && (dest = mi.getOriginalAddress()) != null)
            QAMessageHelper.setAddressing(msg, "ias_ReplyToAddress", dest);
        else {
            msg.setStringProperty("ias_Originator", getConnectorId());
            // This applies when the original was found by native ID only. It copies the parent ID
            // so later lookups can use the message ID.
            if (mi != null && msg.getInReplyToID() == null)
                msg.setInReplyToID(mi.getParentID());
        }
    }
                 
    /**
     * This method checks the address of the rceiver to see if it acceptable to the local
     * gateway affircting the restricted destinations counter.
     * @param receiver the intended recipient for a messgae
     * @return true if the gateway does not accept message at this destination; false
     * otherwise.
     */
    public boolean isRestrictedAddress(String receiver) {
        // check if the string is on the restriction list and cannot be processed
        if (gatewayToGatewayMessagingAllowed)
            return false;
        else
            return restrictedStrings.contains(receiver);
    }


    /**
     * This method prepares to persist either an original message or status information
     * on that message in the status store with the current last know status. It then
     * calls the gateway implementation to do the actual storage of information.
     * @param store the MessageInfoStore which is currently being used.
     * @param msg a QAMessage
     * @param status the message status which is being recorded for the message msg
     * @param subsystemType an indicator of where in the system this state chance is being recorded
     */
    public void setMessageStatus(MessageInfoStore store, QAMessage msg, StatusResult status, int subsystemType) {
        MessageInfo mi = null;
        String id = null;
        try {
            id = msg.getMessageID();
        } catch (QAMessageException e) {
            logger.error(e);
        }
        // A message with no readable ID skips the lookup and is treated as new.
        if (id != null) {
            try {
                mi = store.retrieve(id, subsystemType);
            } catch (GatewayException e) {
                logger.error(e);
                // If retrieval fails, the method logs and returns, so no status is stored or
                // updated.
                return;
            }
        }
        if (mi == null) {
            try {
                mi = gwFactory.createMessageInfo(msg, null, status);
            } catch (StatusResult e) {
                logger.error(e);
                return;
            }
            try {
                store.add(mi, subsystemType);
            } catch (GatewayException e) {
                logger.error(e);
            }
        } else {
            // An existing record only has its last known status replaced before it is written
            // back.
            mi.setLastKnownStatus(status);
            try {
                store.update(mi, subsystemType);
            } catch (GatewayException e) {
                logger.error(e);
            }
        }
        logger.debug(STORING_STATUS, mi.getMAID(), mi.getLastKnownStatus().toString());
        logger.debug(mi.getLastKnownStatus());
    }

    
    /**
     * Helper function to retrieve and verify a string property of a QAMessage
     * @param msg a QAMessage
     * @param prop name of property to be retrieved
     * @throw StatusResult if there is a problemm retrieiving the property value
     * @return value of the property as a String    
     */

    public static String standardGetVerifyStringProperty(QAMessage msg, String prop)
        throws StatusResult {
        // A failed read becomes MALFORMED_MESSAGE, with the property name and the original text in
        // the message and the exception kept as the cause.
        try {
            return msg.getStringProperty(prop);
        } catch (QAMessageException e) {
            throw new StatusResult(StatusCodes.MALFORMED_MESSAGE, 0,
                                   MSG_PROP_PROB.toLocalizable(prop, e.getMessage()), e);
        }
    }

    // SIMPLE ACCESSOR METHODS

    public String getConnectorId() {
        // Returns the welredex.connector.address value. The welredex.connector.id value is
        // returned by getGatewayName.
        return this.originator;
    }

    public String getGatewayName() {
        return this.gatewayName;
    }

    public QAAddress getDefaultAddress() {
        return defaultDest;
    }

    public QAAddress getIncomingAddress() {
        return incomingAddr;
    }

    public String getMyDomain() {
        return myDomain;
    }

    /**
     * Splits a comma-separated list, passing backslash as the escape character. A null token ends
     * the loop. Duplicate addresses collapse in the set.
     */
    private HashSet extractAddresses(String input)
        throws GatewayInitializationException {
        java.io.StringReader addrList_Reader = new java.io.StringReader(input);
        char ESCAPE_CHAR = '\\';
        char DELIM_CHAR = ',';
        String nextAddress;
        HashSet discardAddresses = new HashSet();

        try {
            do {
                nextAddress = welredex.common.StringUtils.nextToken(
                    addrList_Reader, DELIM_CHAR, ESCAPE_CHAR);
                if (nextAddress != null) {
                    discardAddresses.add(nextAddress);
                } else {
                    break;
                }
            } while (true);

        } catch (java.io.IOException e) {
            // On a read error the addresses gathered so far are still returned.
            logger.error(e);
        }
        return discardAddresses;
    }
}
