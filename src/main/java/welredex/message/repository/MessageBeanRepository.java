package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Storage contract for MessageBean records. It extends BeanRepository, whose ChangeEvent and
 * ChangeVetoException types the sibling repositories use for change notice.
 */
public interface MessageBeanRepository extends BeanRepository
{

    public abstract void add(MessageBean messagebean)
        throws ObjectRepositoryException;

    public abstract void addFromRepository(MessageBeanRepository messagebeanrepository, String s)
        throws ObjectRepositoryException;

    public abstract void updateState(MessageBean messagebean, int i)
        throws ObjectRepositoryException;

    public abstract void updateStateByCondition(String s, Object aobj[], int i)
        throws ObjectRepositoryException;

    public abstract void updateReceiverId(MessageBean messagebean, String s)
        throws ObjectRepositoryException;

    public abstract void updateSyncStatus(int i, String s, Object aobj[])
        throws ObjectRepositoryException;

    /**
     * Differs from the overload above only in its third argument: a single int instead of an
     * Object array.
     */
    public abstract void updateSyncStatus(int i, String s, int j)
        throws ObjectRepositoryException;

    public abstract void updateByCondition(String s, Object aobj[], String as[], Object aobj1[])
        throws ObjectRepositoryException;

    public abstract void delete(String s)
        throws ObjectRepositoryException;

    public abstract void remove(MessageBean messagebean)
        throws ObjectRepositoryException;

    public abstract MessageBean get(String s)
        throws ObjectRepositoryException;

    public abstract void close()
        throws ObjectRepositoryException;

    public abstract MessageBean[] getByCondition(String s, Object aobj[], String as[], int i)
        throws ObjectRepositoryException;

    public abstract MessageBean getFirstByCondition(String s, Object aobj[], String as[])
        throws ObjectRepositoryException;

    public abstract Object[] getDistinctPropertyValuesByCondition(String s, String s1, Object aobj[], String as[])
        throws ObjectRepositoryException;

    public abstract Object[] getTargettedClients(String s)
        throws ObjectRepositoryException;

    public abstract void resetTargettedClients()
        throws ObjectRepositoryException;

    public abstract int countByCondition(String s, Object aobj[])
        throws ObjectRepositoryException;

    public abstract boolean existsByCondition(String s, Object aobj[])
        throws ObjectRepositoryException;

    public abstract void deleteByCondition(String s, Object aobj[])
        throws ObjectRepositoryException;

    public abstract void deleteRule(String s)
        throws ObjectRepositoryException;

    /**
     * Unlike the other members, deleteRuleCancel and deleteRuleReset declare no checked exception,
     * so callers need no handler.
     */
    public abstract void deleteRuleCancel();

    public abstract void deleteRuleReset();

    public abstract Timestamp getCurrentTimestamp()
        throws ObjectRepositoryException;

    public abstract HashMap getLastDownloadTimes()
        throws ObjectRepositoryException;

    public abstract HashMap getLastUploadTimes()
        throws ObjectRepositoryException;

    /**
     * Change type codes; the three values must stay distinct from one another.
     */
    public static final int MSG_ADD = 1;
    public static final int MSG_UPDATE = 2;
    public static final int MSG_DELETE = 3;
}
