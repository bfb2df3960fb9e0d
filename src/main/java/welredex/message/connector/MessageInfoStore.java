package welredex.message.connector;

/**
 * Every call takes a direction, so an entry must be retrieved with the same direction it was added
 * under.
 */
public interface MessageInfoStore extends DataStore
{
    public void add(MessageInfo msgInfo, int direction) 
    	throws GatewayException;

    public void update(MessageInfo msgInfo, int direction) 
    	throws GatewayException;

    // Retrieve the MessageInfo for the given id and direction.
    public MessageInfo retrieve(String mID, int direction) 
    	throws GatewayException;

    // Retrieve the MessageInfo for the associated token.
    public MessageInfo retrieve(IDInfo token, int direction) 
    	throws GatewayException;
}
