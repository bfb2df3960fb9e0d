/*
 * Contract for locking and unlocking client ids; name is the correlation name the implementation
 * gives its table.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;

public interface ClientIdRepository
{
  public static final String name = "cir";

  public boolean lock(String clientId)
    throws ObjectRepositoryException;

  public void unlock(String clientId)
    throws ObjectRepositoryException;

  public void close()
    throws ObjectRepositoryException;
}
