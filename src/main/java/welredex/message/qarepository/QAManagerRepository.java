/*
 * Implements a polling message queue manager over a MessageRepository that several sibling
 * connectors share, each with its own receiver id. Receiving goes through get(). It takes the next
 * queued bean for the client id, converts it with QAMessageHelper and claims it by writing this
 * connector's receiver id and status. Sending converts a message through toMessageBean and adds
 * the bean. A READY/STOPPED/CLOSED state guarded by lock gates receiving and sending.
 * receiveCondition is rebuilt whenever the factory reports a new set of live connectors, so
 * queries skip beans those connectors hold. Subclasses supply the acknowledgement mode and start
 * listener threads.
 */
package welredex.message.qarepository;

import welredex.common.Logger;
import welredex.message.MessageBean;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAManager;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageListener;
import welredex.message.qa.QATextMessage;
import welredex.message.repository.MessageRepository;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.rules.ExecutionManager;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public abstract class QAManagerRepository implements QAManager, RepositoryConfigProperties,
                                                     GatewayComponentFactory.LiveConnectorsChangeListener
{
   protected MessageRepository repos;
   private Integer             priorityOffset = null;
private Random              rnd            = new Random();
/**
 * Guards state, listener and receiveCondition, and serialises the repository calls made by get,
 * putMessageTimeout and the listener thread; subclasses lock it too.
 */
protected Object            lock = new Object();
/**
 * Monitor that blocking receivers wait on between polls so notifyNewMessages can wake them; where
 * both monitors are held it is taken before lock.
 */
private Object              notifier  = new Object();

/**
 * Milliseconds between polls, from welredex.qa.pollingFrequency with a default of 5000; it is both
 * the wait in getMessageTimeout and the sleep in ListenerThread.
 */
private long                receiveInterval;
private Enumeration         enumer;
private QAMessageListener   listener;
/**
 * One of READY, STOPPED or CLOSED; start, stop and close change it only while holding lock.
 */
private int                 state;
private int                 compressionLevel;
private int                 maxContentSize;
private Logger              logger;

/**
 * SQL condition built by createReceiverIdCondition and passed to the
 * repository's queue query. It keeps us from dequeuing messages that are
 * held by our live sibling connectors.
 */
private String              receiveCondition;
private GatewayComponentFactory  siblingMgrSrc;
private String              clientId;
/**
 * Receiver id written into the beans this connector claims; get compares it with a claimed bean's
 * receiver id to tell its own messages from a sibling's.
 */
private String              receiverId;

private static final int    READY = 0;
private static final int    STOPPED = 1;
private static final int    CLOSED = 2;

public
QAManagerRepository(   MessageRepository            repos,
                        final Properties            properties,
                        Logger                      logger,
                        GatewayComponentFactory     siblingMgrSrc,
                        String                      clientId,
                        String                      ownId)
{
   this.repos          = repos;
   this.logger             = logger;

   // All three settings are parsed as decimal, so a non-numeric value makes the constructor throw
   // NumberFormatException.
   this.receiveInterval    = Long.parseLong(
                              properties.getProperty("welredex.qa.pollingFrequency",    "5000"), 10);
   this.compressionLevel   = Integer.parseInt(
                              properties.getProperty("welredex.qa.compressionLevel", "0"), 10);
   this.maxContentSize     = Integer.parseInt(
                              properties.getProperty("welredex.qa.maxContentSize",   "-1"), 10);

   // Starts READY, so a new manager receives without a start() call.
   this.state              = READY;

   this.siblingMgrSrc      = siblingMgrSrc;
   this.clientId           = clientId;
   this.receiverId         = ownId;

   // Registering for changes first and then building the condition from the current set gives
   // get() a filter before the first receive.
   listenForSiblingConnectors();
   createReceiverIdCondition(siblingMgrSrc.getLiveConnectors());
}

/**
 * release the reference we hold to ourselves for liveConnectors change
 */
protected void finalizer()
{
   siblingMgrSrc.removeLiveConnectorsChangeListener(this);
}

public int getCompressionLevel() { return compressionLevel; }
public int getMaxContentSize()   { return maxContentSize;   }

public abstract int getMode() throws QAMessageException;

public 
void start()
   throws QAMessageException
{
   synchronized (lock)
   {
      checkOpen();
      // Only a STOPPED manager moves to READY; on a READY manager start does nothing, and on a
      // CLOSED one checkOpen throws.
      if (state != STOPPED) return;
      state = READY;
   }
}

public 
void stop()
   throws QAMessageException
{
   synchronized (lock)
   {
      checkOpen();
      if (state != READY) return;
      // While stopped, receives return null and listener threads idle until start is called.
      state = STOPPED;
   }
}

public 
void
close()
   throws QAMessageException
{
   // Unlocked fast path for repeated close; the check is repeated under lock so two concurrent
   // closes run the shutdown once.
   if (state == CLOSED) return;

   synchronized (lock)
   {
      if (state == CLOSED) return;

      // stop re-enters lock, which Java monitors allow; it leaves state STOPPED, so if repos.close
      // fails below the manager stays open but stopped.
      stop();

      try
      {
         repos.close();
      }
      catch (ObjectRepositoryException ex)
      {
         throw new QAMessageException(ex.getMessage());
      }

      repos = null;
      state = CLOSED;
      // Clearing listener makes any running ListenerThread return on its next pass, since its own
      // listener no longer matches.
      listener = null;
   }
   // Stops the factory from calling liveConnectorsChanged on this closed manager.
   siblingMgrSrc.removeLiveConnectorsChangeListener(this);
}

public 
QAMessage
getMessage()
   throws QAMessageException
{
   // A timeout of 0 means waiting with no deadline.
   return getMessageTimeout(0);
}

public 
QAMessage
getMessageTimeout(long timeout)
   throws QAMessageException
{
   enumer = null;

   // Example of the cases: -1 polls once without waiting, 0 loops until a message arrives, the
   // manager stops or the thread is interrupted, and 3000 with a 5000 ms interval polls, waits up
   // to 5000 ms, then finds the deadline passed and returns null, so the wait can exceed the
   // timeout by up to one interval.
   if (timeout == -1)
   {
      return getMessageNoWait();
   }

   long end = timeout == 0 ? 0 : System.currentTimeMillis() + timeout;

   while (end == 0 || System.currentTimeMillis() < end)
   {
      synchronized (notifier)
      {
         // wait on the receiveInterval, but wake immediately
         // if notifyNewMessages() is invoked.
         synchronized (lock)
         {
            // Checked on every pass, so closing makes the call throw and stopping makes it return
            // null at its next poll.
            checkOpen();
            if (state != READY) return null;
            QAMessage msg = get();
            if (msg != null)
               return (msg);
         }
         // The wait releases notifier, and lock is already released, so senders and listener
         // threads can use the repository during the pause; an interrupt ends the receive with
         // null, not an exception.
         try { notifier.wait(receiveInterval); }
         catch (InterruptedException ex) { return null; }
      }
   }
   return null;
}

public
void
notifyNewMessages()
{
   synchronized (notifier)
   {
      // Wakes every receiver blocked in getMessageTimeout so it polls at once instead of after the
      // interval.
      notifier.notifyAll();
   }
}


public 
QAMessage
getMessageNoWait()
   throws QAMessageException
{
   enumer = null;
   
   synchronized (lock)
   {
      checkOpen();
      if (state != READY) return null;
      return get();
   }
}

public 
void
putMessage(String address, QAMessage message)
   throws QAMessageException
{
   putMessageTimeout(address, message, 0);
}

public 
void
putMessageTimeout(String address, QAMessage message, long timeToLive)
   throws QAMessageException
{
   synchronized (lock)
   {
      checkOpen();
      // A timeToLive of zero or less leaves any expiration already on the message unchanged.
      if (timeToLive > 0)
         message.setExpiration(System.currentTimeMillis() + timeToLive);
      message.setAddress(address);

      try
      {
         // toMessageBean assigns a fresh id, so the bean is stored under that id and it is then
         // copied back to the caller's message.
         final MessageBean msgBean = toMessageBean(message);
         
         repos.add(msgBean);

         // Set the id of the message
         message.setMessageID(msgBean.getMsgId());
         
         // Trigger a notification check for the client of the new message
         final Iterator client = new Iterator()
         {
            String client = msgBean.getClient();

		      public boolean hasNext() 
		      {
		         return client != null;
		      }
		      
		      public Object next()
		      { 
            final String ret = client;
		         
            client = null;
		         
            return ret;
		      }
		      
		      public void remove()  
		      { 
		         throw new UnsupportedOperationException();
		      }
         };
         
         ExecutionManager.mgr.triggerNotificationCheck(client);
      }
      catch (ObjectRepositoryException ex)
      {
         throw new QAMessageException(ex.getMessage());
      }
   }
}

public 
void
setMessageListener(String address, QAMessageListener listener)
   throws QAMessageException
{
   synchronized (lock)
   {
      checkOpen();

      // Only stores the listener; a subclass starts the thread that delivers to it.
      this.listener = listener;
   }
}

public 
QATextMessage createTextMessage()
   throws QAMessageException
{
   return new TextMessageMA();
}

public 
QATextMessage createTextMessage(String content)
   throws QAMessageException
{
   TextMessageMA temp = new TextMessageMA();
   temp.setText(content);
   return temp;
}

public 
QABinaryMessage createBinaryMessage()
   throws QAMessageException
{
   return new BytesMessageMA();
}
      
protected
MessageBean
toMessageBean(final QAMessage message)
   throws QAMessageException
{
   final MessageBean bean =
      QAMessageHelper.fromMessage(compressionLevel,message);
   // The new id replaces any id copied from the message by fromMessage: "ID:" then a random long
   // and the current time in hex, so a random value of 255 and a time of 4096 give "ID:ff1000".
   bean.setMsgId(
      new StringBuffer().
         append("ID:").append(Long.toHexString(rnd.nextLong())).
         append(Long.toHexString(System.currentTimeMillis())).toString());
   return bean;
}   

private
QAMessage
get()
   throws QAMessageException
{
   
   // Loops until a bean is claimed or the queue is empty; a bean that is skipped or marked leads
   // to another getAsQueue call, not a return.
   while (true) {
      try
      {
         // get the next queued message
         final MessageBean bean = repos.getAsQueue(clientId, receiveCondition);

         // no message return null
         if (bean == null)
            return null;

         try
         {
            final QAMessage msg;
      
            try
            {
               msg = QAMessageHelper.toMessage(bean);
            }
            catch (QAMessageException ex)
            {
               // unreadable message, mark it as unstable
               logger.error(ex);
               // Status 50 matches none of the cases below, so a bean seen again in that status is
               // skipped too.
               repos.updateState(bean, 50);
               continue;
            }
      
            final int state = bean.getStatus();
            final String fromID = bean.getReceiverId();
            final boolean fromSelf = receiverId.equals(fromID);

            // Status 1 beans are claimed by writing our receiver id and status 10; status 10 beans
            // are already claimed by some connector; any other status falls to default and the
            // loop moves on.
            switch (state) {
               case 1:
                  // a message without originator is marked unstable
                  if (bean.getOriginator() == null) 
                  {
                     bean.setOriginator("?");
                     repos.updateState(bean, 50);
                     break;
                  }
                  bean.setReceiverId(receiverId);
                  repos.updateState(bean, 10);
                  return msg;
               case 10:
                  // a message held by another live connector is left to it
                  if (!fromSelf && (fromID != null) && siblingMgrSrc.getLiveConnectors().contains(fromID)) {
                     createReceiverIdCondition(siblingMgrSrc.getLiveConnectors());
                     break;
                  }
         
                  // take the message over, it needs redelivery
                  repos.updateReceiverId(bean, receiverId);
                  msg.setRedelivered(true);
                  return msg;
               default:
                  break;
            }
         }
         catch (ObjectNotInRepositoryException ex)
         {
            // somebody else has already got it. Yield and try again.
            logger.warn(ex);
            Thread.yield();
         }
      }
      catch (ObjectRepositoryException ex)
      {
         logger.error(ex);
         // Any other repository failure ends the receive.
         throw new QAMessageException(ex.getMessage());
      }
   }
}

/**
 * The set of live sibling connectors has changed. This affects which messages
 * we may retrieve, so the receiveCondition string must be rebuilt.
 */
public
void
liveConnectorsChanged(GatewayComponentFactory.LiveConnectorsChangeEvent evt)
{
   // createReceiverIdCondition swaps the string under lock, so it waits for any receive already in
   // progress.
   createReceiverIdCondition(evt.getLiveConnectors());
}

/**
 * Register for changes of the set of live sibling connectors.
 */
private
void
listenForSiblingConnectors()
{
   siblingMgrSrc.addLiveConnectorsChangeListener(this);
}

/**
 * The receiveCondition string is constructed from the specified liveConnectors set. It accepts
 * messages without a receiver id or with a receiver id not in the set. An empty set yields
 * no condition at all.
 */
private
void
createReceiverIdCondition(Set liveConnectors)
{
   // Each id is quoted with its single quotes doubled, in the set's iteration order; for example
   // {A, O'B} gives (receiverid is null or receiverid not in ('A','O''B')).
   Iterator iter = liveConnectors.iterator();
   if (iter.hasNext()) {
      StringBuffer buf = new StringBuffer();
      buf.append("(receiverid is null or receiverid not in (");
      buf.append('\'');
      buf.append(iter.next().toString().replace("'", "''"));

      while (iter.hasNext()) {
         buf.append("','");
         buf.append(iter.next().toString().replace("'", "''"));
      }
      buf.append("'))");
      synchronized (lock) {
         receiveCondition = buf.toString();
      }
   }
   else {
      synchronized (lock) {
         receiveCondition = null;      
      }
   }
}

protected
void
checkOpen()
   throws QAMessageException
{
   // Only CLOSED is rejected; a STOPPED manager passes, and each caller decides what stopping
   // means for it.
   if (state == CLOSED)
      throw new QAMessageException("Manager closed");
}

/**
 * Delivery loop for one listener. While holding lock it polls once, hands any message to the
 * listener and, with autoAck, acknowledges it. It then sleeps the receive interval unless a
 * message was just delivered, so a backlog drains without pauses.
 */
protected
class ListenerThread implements Runnable
{
   private QAMessageListener myListener;
   private String address;
   private boolean autoAck;

   protected
   ListenerThread(String address, QAMessageListener listener, boolean autoAck)
   {
      this.myListener = listener;
      this.address = address;
      this.autoAck = autoAck;
   }

   public void run()
   {
      boolean doSleep = true;

      while (true)
      {
         synchronized (lock)
         {
            // Returns once setMessageListener or close has replaced the shared listener.
            if (myListener != QAManagerRepository.this.listener) return;

            // sleep unless a message was delivered
            doSleep = true;

            if (QAManagerRepository.this.state == READY)
            {
               try
               {
                  final QAMessage msg = get();
                  if (msg != null)
                  {
                     try {
                        // The listener runs while lock is held, so sends, receives and state
                        // changes wait until onMessage returns.
                        myListener.onMessage(msg);

                        if (autoAck) {
                           // An acknowledge failure becomes a QAMessageException, caught below and
                           // printed; doSleep stays true, so the thread pauses before polling
                           // again.
                           try { repos.acknowledge(msg.getMessageID()); }
                           catch (ObjectRepositoryException ex)
                              { throw new QAMessageException(ex.getMessage());}
                        }

                        doSleep = false;
                     }
                     catch (RuntimeException ex) {
                        // A RuntimeException from the listener is printed and skips
                        // acknowledgement; the loop goes on after a pause.
                        ex.printStackTrace();
                     }
                  }
               }
               catch (QAMessageException ex)
                  { ex.printStackTrace(); }
            }
         }

         if (doSleep) {
            // An interrupt during the pause ends the thread.
            try { Thread.sleep(receiveInterval); }
            catch (InterruptedException ex)
               { ex.printStackTrace(); return; }
         }
      }
   }
}

} // QAManagerRepository
