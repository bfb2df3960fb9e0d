package welredex.message.connector;

import welredex.common.Logger;
import welredex.message.StatusResult;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qarepository.QANonTransactionalManagerRepository;
import welredex.message.repository.MessageEnvironment;

import java.util.EventListener;
import java.util.EventObject;
import java.util.Set;

/**
 * <CODE>GatewayComponentFactory</CODE> is the access point to the gateway runtime.
 * It is passed to the <CODE>initialize</CODE> call on each of the
 * gateway components, such as <CODE>MessageStore</CODE>,
 * <CODE>ReceiveListenerAgent</CODE> and others.
 * @see SendingAgent
 * @see MessageStore
 * @see ReceiveListenerAgent
 * @see StatusAgent
 */

public interface GatewayComponentFactory {
    
    /**
     * Notify the runtime that the receiving side of the gateway no longer has any
     * messages to send into the network. This allows a graceful shutdown of the
     * gateway.
     */
    public void close();
                      
    public OutboundMessageStore createOutboundMessageStore()
        throws GatewayInitializationException;

    public MessageStore createDeadMessageStore()
        throws GatewayInitializationException;

    public StatusStore createStatusStore()
        throws GatewayInitializationException;

    public SendingAgent createSendingAgent()
        throws GatewayInitializationException;

    public ReceiveListenerAgent createReceiveListenerAgent()
        throws GatewayInitializationException;

    public StatusAgent createStatusAgent()
        throws GatewayInitializationException;

    public MessageInfoStore createMessageInfoStore()
        throws GatewayInitializationException;

    public Logger createLogger()
        throws GatewayInitializationException;

    public MessageEnvironment getEnvironment();

    public QAMessageFactory createMessageFactory()
        throws GatewayInitializationException;

    public QANonTransactionalManagerRepository createMessageRepository()
        throws GatewayInitializationException;

    /**
     * A repository whose queue is the messages addressed to clientId instead of this connector.
     */
    public QANonTransactionalManagerRepository createMessageRepository(String clientId)
        throws GatewayInitializationException;

    /**
     * Fails with StatusResult rather than GatewayInitializationException.
     * GatewayHelper.setMessageStatus catches and logs it.
     */
    public MessageInfo createMessageInfo( QAMessage msg,
                                          IDInfo nativeId, StatusResult status )
        throws StatusResult;

    public GatewayHelper createGatewayHelper()
        throws GatewayInitializationException;

    public OutboundGateway createOutboundGateway()
        throws GatewayInitializationException;
            
    public StatusStore createStatusRequestStore()
        throws GatewayInitializationException;

    public String getReceiverId();
    
    public Set getLiveConnectors();

    /**
     * The constructor keeps the given Set reference, and getLiveConnectors returns that same
     * object. Any later change to the set is seen by every holder of the event.
     */
    public static class LiveConnectorsChangeEvent extends EventObject {
        private Set liveConnectors;
        public LiveConnectorsChangeEvent( Object source, Set liveConnectors ) {
            super( source );
            this.liveConnectors = liveConnectors;
        }

        public Set getLiveConnectors() {
            return liveConnectors;
        }
    }

    /**
     * Implementations are registered with addLiveConnectorsChangeListener and receive a
     * LiveConnectorsChangeEvent on each change.
     */
    public static interface LiveConnectorsChangeListener extends EventListener {
        public void liveConnectorsChanged( LiveConnectorsChangeEvent ce );
    }
    
    /**
     * The listener parameter is final only within the signature. Implementations decide whether
     * duplicates or null are accepted.
     */
    public void addLiveConnectorsChangeListener( final LiveConnectorsChangeListener listener );
    
    public void removeLiveConnectorsChangeListener( final LiveConnectorsChangeListener listener );
    
}
