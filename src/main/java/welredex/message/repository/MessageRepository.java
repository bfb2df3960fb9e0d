package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;

public interface MessageRepository
{
    /**
     * Fetches the first message from the queue at the
     * given address. Also retrieves the message body.
     * @param address - the address to get the message from
     * @param condition - additional condition to impose on the message's properties
     */
    public MessageBean getAsQueue(String address, String condition)
    								throws ObjectRepositoryException;

    /**
     * Acknowledges the message received from the queue
     * (getAsQueue(address)). The message is identified by
     * it's msgId, status and receiverId properties
     */
    public void acknowledge(String msgId)
                            throws ObjectRepositoryException;
    /**
     * Adds message to the repository
     * @param msg base message
     */
    public void add(MessageBean msg)
					throws ObjectRepositoryException;
	
    public void updateState(MessageBean msg, int newStatus)
                            throws ObjectRepositoryException;
    
    public void updateReceiverId(MessageBean msg, String receiverId)
                            throws ObjectRepositoryException;

    /**
     * Closes the message repository
     */
    public void close() throws ObjectRepositoryException;

}
