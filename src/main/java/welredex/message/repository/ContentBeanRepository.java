/*
 * Contract for storing, fetching and deleting ContentBean entries addressed by message id and
 * sequence number, with cbr as its name constant.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;

public interface ContentBeanRepository
{
  public static final String name = "cbr";

  public void add(ContentBean bean)
    throws ObjectRepositoryException;

  public void delete(String msgId, int seqNo)
    throws ObjectRepositoryException;

  public ContentBean get(String msgId, int seqNo)
    throws ObjectRepositoryException;

  public void close()
    throws ObjectRepositoryException;
}
