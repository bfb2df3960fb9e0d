/*
 * Contract for storing status result beans and fetching them by a caller-supplied condition,
 * parameters and column list; name holds the repository's short identifier.
 */
package welredex.message.repository;

import welredex.message.StatusResultBean;
import welredex.objrepos.ObjectRepositoryException;

/**
 * The message status result repository.
 * 
 */
public interface StatusResultRepository
{
  public static final String name = "srr";

  void add(StatusResultBean msgStatusBean) throws ObjectRepositoryException;

  public StatusResultBean[] getByCondition(String where, Object[] parms, String[] columns)
                            throws ObjectRepositoryException;

  public void close() throws ObjectRepositoryException;
}
