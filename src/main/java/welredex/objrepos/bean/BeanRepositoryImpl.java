package welredex.objrepos.bean;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the change listeners of a BeanRepository and notifies them.
 */
public abstract class BeanRepositoryImpl implements BeanRepository
{
  // Events are fired on repository threads while the admin tool adds listeners.
  private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

  public void addChangeListener(ChangeListener l)
  {
    listeners.add(l);
  }

  /**
   * Tells every listener of a change that has been made, on the caller's thread.
   */
  protected void fireChange(BeanRepository.ChangeEvent e)
  {
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      ((ChangeListener) i.next()).repositoryChange(e);
    }
  }

  /**
   * Called before a change is made; a ChangeVetoException stops it. No listener here can refuse
   * a change, so it returns.
   */
  protected void fireVetoableChange(BeanRepository.ChangeEvent e)
    throws BeanRepository.ChangeVetoException
  {
  }
}
