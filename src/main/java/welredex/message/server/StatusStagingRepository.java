package welredex.message.server;

import welredex.message.repository.MessageBeanRepository;
import welredex.objrepos.ObjectRepositoryException;

/**
 * Staging store for the message statuses to be downloaded to each user.
 */
public interface StatusStagingRepository {

    public void clear(String mlUser) throws ObjectRepositoryException;

    /**
     * Stages, for the user, the statuses of the messages the condition selects.
     *
     * @return the number of statuses staged
     */
    public int addFromMessageRepositoryByCondition(String mlUser,
            MessageBeanRepository msgRepos, String condition, Object[] params)
            throws ObjectRepositoryException;
}
