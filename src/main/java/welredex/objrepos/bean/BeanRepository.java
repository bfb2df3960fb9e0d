package welredex.objrepos.bean;

import java.util.EventListener;
import java.util.EventObject;

/**
 * A repository of beans that tells registered listeners of its changes. The event types are
 * defined by the sub-interfaces.
 */
public interface BeanRepository
{
  void addChangeListener(ChangeListener l);

  /**
   * A change of the repository: its type and the object concerned.
   */
  class ChangeEvent extends EventObject
  {
    private final int eventType;
    private final Object object;

    public ChangeEvent(Object source, int eventType, Object object)
    {
      super(source);
      this.eventType = eventType;
      this.object = object;
    }

    public int getEventType()
    {
      return eventType;
    }

    public Object getObject()
    {
      return object;
    }
  }

  /**
   * Thrown to refuse a change before it is made.
   */
  class ChangeVetoException extends Exception
  {
    public ChangeVetoException(String msg)
    {
      super(msg);
    }
  }

  interface ChangeListener extends EventListener
  {
    void repositoryChange(ChangeEvent e);
  }
}
