/*
 * Declares the operations of a message store built on BeanRepository. It covers adding messages
 * one at a time or copying them from another repository by condition, and changing status,
 * receiver or sync status. It also covers reading by id or by condition, counting, checking
 * existence, deleting by id, bean or condition, and managing a pending delete rule.
 * Condition-based methods take a condition string together with a params array of values for it.
 */
package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.sql.Timestamp;
import java.util.HashMap;

public interface MessageBeanRepository extends BeanRepository
{

    public abstract void add(MessageBean bean)
        throws ObjectRepositoryException;

    /**
     * The source is another MessageBeanRepository, and condition picks which of its messages are
     * added.
     */
    public abstract void addFromRepository(MessageBeanRepository repos, String condition)
        throws ObjectRepositoryException;

    public abstract void updateState(MessageBean bean, int newStatus)
        throws ObjectRepositoryException;

    public abstract void updateStateByCondition(String condition, Object params[], int newStatus)
        throws ObjectRepositoryException;

    public abstract void updateReceiverId(MessageBean bean, String newReceiverId)
        throws ObjectRepositoryException;

    public abstract void updateSyncStatus(int newSyncStatus, String condition, Object params[])
        throws ObjectRepositoryException;

    /**
     * Differs from the overload above by picking rows through a client string and a previous sync
     * status rather than a condition.
     */
    public abstract void updateSyncStatus(int newSyncStatus, String client, int oldSyncStatus)
        throws ObjectRepositoryException;

    public abstract void updateByCondition(String condition, Object params[], String names[], Object progParams[])
        throws ObjectRepositoryException;

    public abstract void delete(String msgId)
        throws ObjectRepositoryException;

    public abstract void remove(MessageBean bean)
        throws ObjectRepositoryException;

    public abstract MessageBean get(String msgId)
        throws ObjectRepositoryException;

    public abstract void close()
        throws ObjectRepositoryException;

    public abstract MessageBean[] getByCondition(String condition, Object params[], String names[], int limit)
        throws ObjectRepositoryException;

    public abstract MessageBean getFirstByCondition(String condition, Object params[], String names[])
        throws ObjectRepositoryException;

    public abstract Object[] getDistinctPropertyValuesByCondition(String property, String condition, Object params[], String names[])
        throws ObjectRepositoryException;

    public abstract Object[] getTargettedClients(String client)
        throws ObjectRepositoryException;

    public abstract void resetTargettedClients()
        throws ObjectRepositoryException;

    public abstract int countByCondition(String condition, Object params[])
        throws ObjectRepositoryException;

    public abstract boolean existsByCondition(String condition, Object params[])
        throws ObjectRepositoryException;

    public abstract void deleteByCondition(String condition, Object params[])
        throws ObjectRepositoryException;

    public abstract void deleteRule(String condition)
        throws ObjectRepositoryException;

    /**
     * Unlike the other methods here, deleteRuleCancel and deleteRuleReset declare no checked
     * exception.
     */
    public abstract void deleteRuleCancel();

    public abstract void deleteRuleReset();

    public abstract Timestamp getCurrentTimestamp()
        throws ObjectRepositoryException;

    /**
     * Both the download and upload time lookups return a raw HashMap, so this interface fixes
     * neither key nor value types.
     */
    public abstract HashMap getLastDownloadTimes()
        throws ObjectRepositoryException;

    public abstract HashMap getLastUploadTimes()
        throws ObjectRepositoryException;

    /**
     * DeliveryRepositoryImpl.add builds its change event with 1, the same value as MSG_ADD.
     */
    public static final int MSG_ADD = 1;
    public static final int MSG_UPDATE = 2;
    public static final int MSG_DELETE = 3;
}
