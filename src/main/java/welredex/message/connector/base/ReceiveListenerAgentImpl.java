package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayHelper;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.MessageInfoStore;
import welredex.message.connector.ReceiveListener;
import welredex.message.connector.ReceiveListenerAgent;
import welredex.message.connector.ReceivedMessage;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageHelper;
import welredex.message.qarepository.QANonTransactionalManagerRepository;

import java.util.Properties;

/**
 * Puts every message that a <CODE>ListeningAgent</CODE> receives into the message
 * store, and records it in the message info store under its native id.
 */
public class ReceiveListenerAgentImpl implements ReceiveListenerAgent, ReceiveListener,
                                                 MessageResources.Keys
{
    private ListeningAgent listeningAgent;
    private GatewayComponentFactory gwFactory;
    private GatewayHelper gwHelper;
    private MessageInfoStore msgInfoStore;
    private QANonTransactionalManagerRepository msgRepos;
    private Logger logger;

    /**
     * @param listeningAgent an initialized listening agent
     */
    public ReceiveListenerAgentImpl(ListeningAgent listeningAgent) {
        this.listeningAgent = listeningAgent;
    }

    /**
     * Registers this as the agent's listener, so received messages are handled from now on.
     */
    public void initialize(GatewayComponentFactory gwFactory, Properties props)
        throws GatewayInitializationException
    {
        this.gwFactory = gwFactory;
        logger = gwFactory.createLogger();
        gwHelper = gwFactory.createGatewayHelper();
        msgInfoStore = gwFactory.createMessageInfoStore();
        msgRepos = gwFactory.createMessageRepository();

        listeningAgent.setReceiveListener(this);
    }

    public void start() {
        listeningAgent.start();
    }

    public void stop() {
        listeningAgent.stop();
    }

    public void close() throws GatewayException {
        listeningAgent.close();
    }

    /**
     * The destination is the message's address, else its "ias_ToAddress" addressing, else the
     * connector's default incoming address. A message that cannot be addressed gets an error
     * status; a message that cannot be stored makes this throw, so that it is received again.
     */
    public MessageInfo onReceive(ReceivedMessage rxd)
        throws GatewayException
    {
        QAMessage msg = rxd.getMessage();
        StatusResult status;
        String dest = null;

        try {
            gwHelper.prepareMessage(rxd, msgInfoStore);
            // The store marks a message without originator unstable.
            if (!msg.propertyExists("ias_Originator")) {
                msg.setStringProperty("ias_Originator", gwHelper.getConnectorId());
            }

            dest = msg.getAddress();
            if (dest == null) {
                QAAddress to = QAMessageHelper.getAddressing(msg, "ias_ToAddress");
                if (to == null) {
                    to = gwHelper.getDefaultAddress();
                }
                if (to == null) {
                    throw new StatusResult(StatusCodes.ADDRESS_ERROR, 0L,
                                           MISSING_DEST_NAME.toLocalizable());
                }
                dest = to.toString();
            }
            status = new StatusResult(StatusCodes.MESSAGE_RECEIVED, 0L);
        } catch (StatusResult sr) {
            status = sr;
            dest = null;
        } catch (QAMessageException e) {
            status = new StatusResult(StatusCodes.MALFORMED_MESSAGE, 0L, e);
            dest = null;
        }

        if (dest != null) {
            try {
                msgRepos.putMessage(dest, msg);
                logger.info(RECEIVED_MSG, dest, msg.getMessageID());
            } catch (QAMessageException e) {
                throw new GatewayException(e);
            }
        } else {
            logger.error(status);
        }

        MessageInfo mi;
        try {
            mi = gwFactory.createMessageInfo(msg, rxd.getNativeID(), status);
        } catch (StatusResult sr) {
            throw new GatewayException(sr);
        }

        // A stored message is recorded, so that its redelivery is recognized.
        if (dest != null) {
            try {
                msgInfoStore.add(mi, 2);
            } catch (GatewayException e) {
                logger.error(e);
            }
        }
        return mi;
    }
}
