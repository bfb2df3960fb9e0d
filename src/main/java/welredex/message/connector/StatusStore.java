package welredex.message.connector;

/**
 * Defines an interface for storing StatusRequests persistently.
 */
public interface StatusStore extends DataStore {
    
    /** defines a strategy for iterating over status requests */
    public interface StatusRequestIterator {
        
        /** returns the next status request */
        public StatusRequest next() throws GatewayException;
    }
    
    /**
     * Adds a status request to this store.
     */
    public void add(StatusRequest request) throws GatewayException;
    
    /** returns an iterator on the status requests in this storage entity */
    public StatusRequestIterator iterator() throws GatewayException;
    
}
