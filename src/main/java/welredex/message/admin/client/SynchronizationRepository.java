package welredex.message.admin.client;

import welredex.common.ExecutionEnvironment;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

/**
 * The synchronization status of a client store.
 */
public interface SynchronizationRepository
{
  public void initialize(ExecutionEnvironment environment)
    throws ObjectRepositoryInitializationException;

  /**
   * The status row, or null when the store holds none.
   */
  public SynchronizationBean get()
    throws ObjectRepositoryException;
}
