package welredex.message.server;

import welredex.objrepos.ObjectRepositoryException;

/**
 * Users to be notified that messages wait for them. Each entry holds a fresh id whenever the user
 * is to be notified again.
 */
public interface NotifyUserRepository {

    public boolean contains(String user) throws ObjectRepositoryException;

    public void add(String user) throws ObjectRepositoryException;

    /**
     * @return the number of entries updated
     */
    public int update(String user) throws ObjectRepositoryException;
}
