package welredex.message.repository;

import welredex.message.DeliveryBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

/**
 * Delivery records: one row for each status a message reaches at an address.
 */
public interface DeliveryRepository extends BeanRepository
{
  public void add(DeliveryBean delivery)
    throws ObjectRepositoryException;

  /**
   * @param msgId the message, or <code>null</code> for all deliveries
   */
  public DeliveryBean[] getByMessage(String msgId)
    throws ObjectRepositoryException;

  /**
   * Holds the message back from synchronization.
   */
  public void pause(String msgId)
    throws ObjectRepositoryException;

  /**
   * Lets a paused message be synchronized again.
   */
  public void resume(String msgId)
    throws ObjectRepositoryException;
}
