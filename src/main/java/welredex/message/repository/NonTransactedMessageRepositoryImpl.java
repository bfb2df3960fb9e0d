/*
 * Message repository that adds messages, fetches a message for a queue through the inherited
 * getMessage, and acknowledges a message by moving its stored bean to state 60, which
 * MessageStateHelper reports as received. add and getAsQueue share the object lock. acknowledge
 * does not take it and goes straight to msgBeanRepos.
 */
package welredex.message.repository;

import welredex.common.Logger;
import welredex.common.util.FIFOQueue;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * Message repository that acknowledges each message individually.
 *
 */
public class NonTransactedMessageRepositoryImpl
        extends MessageRepositoryImpl
        implements RepositoryConfigProperties, MessageResources.Keys
{
  protected boolean   lazyAckMode;
  private FIFOQueue   unacked  = new FIFOQueue();
  private int         ackWidth = 20;
  private int         ackCnt   = 0;


  /**
   * The last argument is kept in lazyAckMode, where subclasses can see it; the other arguments go
   * to the superclass.
   */
  public NonTransactedMessageRepositoryImpl(DataSource ds, Properties properties,
                                            Logger logger, MessageBeanRepository msgBeanRepos, boolean lazyAckMode)
          throws ObjectRepositoryInitializationException
  {
    super(ds, properties, logger, msgBeanRepos);
    this.lazyAckMode = lazyAckMode;
  }


  public synchronized void add(MessageBean msg) throws ObjectRepositoryException {
    addMessage(msg);
  }

  public synchronized MessageBean getAsQueue(String qName, String selector)
          throws ObjectRepositoryException {
    checkConnected();
    // Queue names are looked up with a leading Q, so queue orders becomes Qorders.
    return getMessage("Q" + qName, selector);
  }

  public void acknowledge(String oid) throws ObjectRepositoryException {
    checkConnected();
    MessageBean msg;
    try {
      msg = msgBeanRepos.get(oid);
    }
    catch (ObjectNotInRepositoryException e) {
      // An id with no stored message is ignored, so acknowledging an unknown or already removed
      // message does not throw.
      return;
    }

    try {
      // 60 is the received state
      msgBeanRepos.updateState(msg, 60);
    }
    catch (ObjectNotInRepositoryException e)
    {
      // A message that disappears between the lookup and the state update is ignored in the same
      // way.
      ; 
    }
  }


}
