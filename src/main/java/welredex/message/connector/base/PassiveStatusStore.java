package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.common.util.FIFOQueue;
import welredex.message.MessageResources;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.MessageInfoStore;
import welredex.message.connector.StatusRequest;
import welredex.message.connector.StatusStore;

/**
 * An implementation of a <CODE>StatusStore</CODE>.
 *
 */
public 
class PassiveStatusStore implements StatusStore, MessageResources.Keys
{
    /**
     * Pending requests in arrival order; duplicates are not filtered.
     */
    private FIFOQueue         requests      = new FIFOQueue();
    private Logger            logger;
    private MessageInfoStore  msgInfoStore;

    public PassiveStatusStore( GatewayComponentFactory gwFactory )
        throws GatewayInitializationException
    {
        this.logger = gwFactory.createLogger();
        msgInfoStore = gwFactory.createMessageInfoStore();
    }

    public void add( StatusRequest request )
    {
        requests.enqueue(request);
    }

    /**
     * Replaces the request's MessageInfo with the stored copy found by ID. A missing or unknown ID
     * throws GatewayException.
     */
    private void syncStatusRequest( StatusRequest request )
        throws GatewayException {

        MessageInfo sent = request.getMessageInfo();
        String originMaid =  sent.getID();
        if (originMaid == null) {
            throw new GatewayException (
                    UNLOCALIZED.toLocalizable("Internal status request message missing message id"));//$NON-NLS-1$
        }

        MessageInfo upd = null;
        upd = msgInfoStore.retrieve( originMaid,
                                     1 );
        if( upd == null ) {
            throw new GatewayException (
                UNLOCALIZED.toLocalizable( "Internal status request message unknown message id")); //$NON-NLS-1$
        }

        request.setMessageInfo(upd);
    }

    /**
     * Each iterator returns at most as many requests as requests.totalEnqueued() reported at
     * creation, or null once the queue is empty. Returned requests are removed, so a caller must
     * add them again to keep them.
     */
    public StatusRequestIterator iterator() {


        return new StatusRequestIterator() {
            int cnt = 0;
            int max = requests.totalEnqueued();

            public StatusRequest next()
                throws GatewayException
            {
                if( requests.isEmpty() ) return null;
                // iterate through fifo queue

                // termination
                // we actually only iterate once through the set of active status requests
                // this may change, so don't document this implementation note
                if( cnt++ == max ) return null;

                // Dequeued before syncing, so a request that fails to sync is dropped and does
                // not hold up the ones behind it.
                StatusRequest request = (StatusRequest) requests.dequeue();
                syncStatusRequest( request );
                return( request );
            }
        };
    }

    public void close() {}
}
