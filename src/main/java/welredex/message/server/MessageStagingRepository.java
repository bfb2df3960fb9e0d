/*
 * Declares a store of staged MessageBean objects. It can be cleared by client or by originator,
 * searched by id or by client with name and group conditions, added to one message at a time, and
 * filled from a MessageBeanRepository by condition. Every operation reports failure as
 * ObjectRepositoryException.
 */
package welredex.message.server;

import welredex.message.MessageBean;
import welredex.message.repository.MessageBeanRepository;
import welredex.objrepos.ObjectRepositoryException;

public interface MessageStagingRepository {
    public static final String name = "msr";

    public void clear(String client) throws ObjectRepositoryException;

    public void clearByOriginator(String originator) throws
            ObjectRepositoryException;


    public MessageBean[] getMessagesByCondition(String client, Object[] names,
                                                String[] groups) throws
            ObjectRepositoryException;

    public MessageBean getMessage(String id) throws ObjectRepositoryException;

    public void addMessage(MessageBean mb) throws ObjectRepositoryException;

    public int addFromMessageRepositoryByCondition(String client,
            MessageBeanRepository r, String event, Object[] namesToMatch)
            throws ObjectRepositoryException;


}
