package welredex.message.connector.jms;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.SendingAgent;
import welredex.message.connector.StatusAgent;
import welredex.message.connector.base.ContextHelper;

import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TopicConnectionFactory;
import javax.naming.CannotProceedException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;

/**
 * The native connection wrapper for JMS services.
 *
 */
public class NativeConnectionJMS implements NativeConnection, JMSProperties,
    MessageResources.Keys, GatewayParameterNames {

  // Sessions are not transacted.
  private static final boolean TRANSACTED = false;

  // Message acknowledgement mode for the JMS sessions; messages are
  // acknowledged explicitly.
  private static final int ACK_MODE = Session.CLIENT_ACKNOWLEDGE;

  // Connection parameters.
  private String jndiFactoryName;
  private String jndiProviderURL;
  private String jndiUserName;
  private String jndiPassword;
  private String jndiDefaultContext;

  private String jmsTopicFactoryName;
  private String jmsQueueFactoryName;

  private String jmsQueueConnUid, jmsQueueConnPwd;
  private String jmsTopicConnUid, jmsTopicConnPwd;
  private String jmsConnClientID;

  // Receive destination.
  private String receiveDestName;
  private String receiveClientID;

  // Dead Message queue or topic
  private String deadMsgDestStr;

  // Properties used to initialize the gateway.
  private Properties props;

  // Indicates whether or not the gateway is currently connected.
  private boolean connected;

  // Factory used to create gateway components.
  private GatewayComponentFactory gwFactory;

  // JMS connection variables.
  private JMSConnectionFactory jmsConnFactory;
  private JMSConnection jmsConn;
  private JMSSession jmsSendSession;
  private JMSSession jmsReceiveSession;
  private JMSMessageProducer jmsSender;
  private JMSMessageConsumer jmsReceiver;
  private Destination receiveDest;
  private Destination deadMsgDest;

  // The listener (if any) which will be receiving messages.
  private MessageListener listener;

  // Locks to synchronize send/receive operations.
  private Object sendLock    = new Object();
  /**
   * receiveLock guards listener, jmsReceiver, jmsReceiveSession and recoverNeeded; sendLock guards
   * the send session and producer.
   */
  private Object receiveLock = new Object();

  // Handler for connection check thread.
  private ConnectionChecker connectionChecker;

  // The logger to use for writing log entries.
  private Logger logger;

  // The context used to look up destinations.
  private Context destinationContext;

  // The initial JNDI context, used to look up the connection factories.
  private Context context;

  private boolean ignoreCrash = false;
  // Set by close(); a closed connection neither reconnects nor polls.
  private boolean closed = false;
  // Set when the receive session must be recovered on the next connect.
  private boolean recoverNeeded = false;

  /**
   * Default Ctor.
   */
  public NativeConnectionJMS() {
  }

  /**
   * Requests that the receive session be recovered the next time the
   * connection to the JMS provider is established.
   */
  protected void recoverOnConnect() {

    synchronized(receiveLock) {
      // The flag is read and cleared in connect() under this same lock.
      recoverNeeded = true;
    }
  }

  /**
   * Acknowledges the specified message.
   *
   * @param msg JMS message to acknowledge.
   *
   * @throws javax.jms.JMSException if a JMS error occurs whilst acknowledging.
   */
  protected void acknowledgeMessage(Message msg) throws JMSException {
    // In CLIENT_ACKNOWLEDGE mode this acknowledges every message consumed so far by the message's
    // session, not just this one.
    msg.acknowledge();
  }

  /**
   * Sends the specified message to the specified destination.
   *
   * @param dest Destination to send the message to.
   * @param msg  JMS message to send.
   *
   * @throws welredex.message.StatusResult if an error occurs.
   */
  public void send(String dest, Message msg) throws StatusResult {

    // May reconnect first; throws SERVICE_UNAVAILABLE if the provider still cannot be reached.
    checkConnected();

    try {
      // First lookup the Destination information,
      Context context    = destinationContext;
      // Names resolve against the default subcontext when xjms.jndi.defaultContext is set,
      // otherwise against the root context.
      Object jmsDestinationObject = context.lookup(dest);

      if (!(jmsDestinationObject instanceof Destination)) {
        // A bound object that is not a Destination is reported through the NameNotFoundException
        // handler below as an address error.
        throw new NameNotFoundException();
      }

      Destination jmsDest     = (Destination) jmsDestinationObject;
      int priority            = msg.getJMSPriority();
      long expiration         = msg.getJMSExpiration();

      synchronized (sendLock) {
        // Turn the expiration time into a time to live; expired messages
        // are not sent.
        long timeToLive = (expiration == 0 ? 0 : expiration
            - System.currentTimeMillis());
        // Example: an expiration 5000 ms in the future gives a time to live of 5000. An expiration
        // already past gives a zero or negative value, and the message is dropped without any
        // error.
        if (expiration == 0 || timeToLive > 0) {
          jmsSender.send(jmsDest, msg, DeliveryMode.PERSISTENT, priority, timeToLive);
        }
      }

    } catch (CannotProceedException err) {
      // JNDI cannot proceed beyond what it was able to find.
      // The message has not been sent.
      throw new StatusResult(StatusCodes.ADDRESS_ERROR, 0L,
          CANNOT_FIND_RECEIVE_DEST.toLocalizable(dest), err);
    } catch (InvalidNameException err) {
      // The destination will not even be usable to us.
      // The message has not been sent.
      throw new StatusResult(StatusCodes.ADDRESS_ERROR, 0L,
          CANNOT_FIND_RECEIVE_DEST.toLocalizable(dest), err);
    } catch (NameNotFoundException err) {
      // The tag name cannot be resolved in JNDI.
      // The message has not been sent.
      throw new StatusResult(StatusCodes.ADDRESS_ERROR, 0L,
          CANNOT_FIND_RECEIVE_DEST.toLocalizable(dest), err);
    } catch (CommunicationException err) {
      // JNDI has lost communication with the service.
      // Connection will have to be terminated and reacquired.
      // The message has not been sent.
      disconnect();
      throw new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0L,
        SEND_PROB.toLocalizable(err.getMessage()), err);
    } catch (ServiceUnavailableException err) {
      // JNDI has lost communication with the service.
      // Connection will have to be terminated and reacquired.
      // The message has not been sent.
      disconnect();
      throw new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0L,
        SEND_PROB.toLocalizable(err.getMessage()), err);
    } catch (NamingException err) {
      // Something bad has occurred with the naming system.
      // Connection will have to be terminated and reacquired.
      // The message has not been sent.
      disconnect();
      throw new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0L,
        SEND_PROB.toLocalizable(err.getMessage()), err);
    } catch (InvalidDestinationException err) {
      // The destination is not valid.
      // The message has not been sent.
      throw new StatusResult(StatusCodes.ADDRESS_ERROR, 0L,
          CANNOT_FIND_RECEIVE_DEST.toLocalizable(dest), err);
    } catch (JMSException err) {
      // Connection will have to be terminated and reacquired.
      // The message has not been sent.
       disconnect();
       throw new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0L,
         SEND_PROB.toLocalizable(err.getMessage()), err);
     }
  }

  /**
   * Sends the specified message to the dead message queue if one was
   * specified.
   *
   * @param msg JMS message to send to the dead message queue.
   *
   * @throws JMSException if an error occurs whilst sending the message.
   */
  void deadMessage(Message msg) throws JMSException {

    // With no dead message destination the message is discarded, and callers still go on to
    // acknowledge it.
    if (deadMsgDest == null) {
      return;  // No dead message destination configured.
    }

    // The expiration time is turned into a time to live, as in send(); one already past gets the
    // shortest.
    long expiration = msg.getJMSExpiration();
    synchronized(sendLock) {
      jmsSender.send(deadMsgDest, msg, DeliveryMode.PERSISTENT, msg.getJMSPriority(),
                     expiration == 0 ? 0 : Math.max(1, expiration - System.currentTimeMillis()));
    }

  }

  /**
   * Starts listening for messages on the JMS queue.
   *
   * @throws welredex.message.StatusResult thrown if the gateway throws an exception when trying to start listening.
   * If a StatusResult is thrown then it is likely that the connection has been
   * terminated and reestablished before returning from this call.
   */
  protected void startListening(MessageListener listener) throws StatusResult {

    synchronized(receiveLock) {
      // The listener is stored before any connection check, so connect() can reattach it after a
      // reconnect even if this call fails.
      this.listener = listener;
    } // end sync receiveLock

    // If this throws, the listener is still recorded and will be attached on the next successful
    // connect.
    checkConnected();

    if (receiveDest == null) {
      // No receive destination, nothing to listen on.
      return;
    }

    try {
      synchronized(receiveLock) {
        // The listener is attached before the connection starts, so no message is delivered
        // without a listener.
        jmsReceiver.setMessageListener(listener);
        jmsConn.start();
      }

    } catch(InvalidDestinationException err) {

      // The destination is invalid.
      throw new StatusResult(StatusCodes.ADDRESS_ERROR, 0L,
          RECEIVE_PROB.toLocalizable(err.getMessage()), err);

    } catch (JMSException err) {

      disconnect();
      throw new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0L,
          RECEIVE_PROB.toLocalizable(err.getMessage()), err);
    }
  }

  /**
   * Stops listening for messages on the JMS queue.
   *
   * @throws welredex.message.StatusResult thrown if the gateway throws an exception when trying to stop listening.
   * If a StatusResult is thrown then it is likely that the connection has been
   * terminated and reestablished before returning from this call.
   */
  protected void stopListening() throws StatusResult {

    synchronized(receiveLock) {
      // Cleared first so a reconnect does not reattach the listener.
      this.listener = null;
    } // end sync receiveLock

    checkConnected();

    if (receiveDest == null) {
      // No receive destination, nothing to listen on.
      return;
    }

    try {

      synchronized(receiveLock) {
        // Delivery is stopped before the listener is removed so no message arrives mid-change.
        // Stopping the connection pauses all consumers on it.
        jmsConn.stop();
        jmsReceiver.setMessageListener(null);
      }

    } catch(InvalidDestinationException err) {

      // The destination is invalid!
      throw new StatusResult(StatusCodes.ADDRESS_ERROR, 0L,
          RECEIVE_PROB.toLocalizable(err.getMessage()), err);

    } catch (JMSException err) {

      disconnect();
      throw new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0L,
          RECEIVE_PROB.toLocalizable(err.getMessage()), err);
    }
  }

  /**
   * Returns the destination to which replies should be sent.
   *
   * @return Reply destination, or null if there is no reply destination.
   * @throws welredex.message.StatusResult thrown if the connection could
   * not be established.
   */
  protected Destination getReplyToDest() throws StatusResult {

    checkConnected();
    // The reply destination is the receive destination; null when none is configured.
    return receiveDest;
  }

  /**
   * Returns the session used to send messages.
   *
   * @return JMS session used to send messages.
   *
   * @throws welredex.message.StatusResult thrown if the connection could
   * not be established.
   */
  protected JMSSession getSendingSession() throws StatusResult {
    checkConnected();
    return jmsSendSession;
  }

  /**
   * Initializes the native connection.
   *
   * @param gwFactory Factory to use for building gateway components.
   * @param props     Properties to be used for initializing the native
   *                  connection.
   *
   * @throws GatewayInitializationException if an error occurs during
   * initialization.
   */
  public synchronized void initialize(GatewayComponentFactory gwFactory,
      Properties props) throws GatewayInitializationException {

    // The logger is created first because connect() and startPolling() failures are logged.
    this.logger    = gwFactory.createLogger();
    this.gwFactory = gwFactory;
    this.props     = props;

    // Save properties locally.
    jndiFactoryName     = props.getProperty("xjms.jndi.factory");
    jndiProviderURL     = props.getProperty("xjms.jndi.url");
    jndiUserName        = props.getProperty("xjms.jndi.authName");
    jndiPassword        = props.getProperty("xjms.jndi.password.e");
    jndiDefaultContext  = props.getProperty("xjms.jndi.defaultContext");
    jmsTopicFactoryName = props.getProperty("xjms.topicFactory");
    jmsQueueFactoryName = props.getProperty("xjms.queueFactory");
    jmsQueueConnUid     = props.getProperty("xjms.queueConnectionAuthName");
    jmsQueueConnPwd     = props.getProperty("xjms.queueConnectionPassword.e");
    jmsTopicConnUid     = props.getProperty("xjms.topicConnectionAuthName");
    jmsTopicConnPwd     = props.getProperty("xjms.topicConnectionPassword.e");
    jmsConnClientID     = props.getProperty("xjms.receiveConnectionClientID");
    receiveDestName     = props.getProperty("xjms.receiveDestination");
    receiveClientID     = props.getProperty("xjms.receiveClientID");

    // Empty factory and receive destination names count as absent, so createListeningAgent() and
    // connect() see null.
    if(receiveDestName != null && receiveDestName.length() == 0) {
      receiveDestName = null;
    }

    if(jmsQueueFactoryName != null && jmsQueueFactoryName.length() == 0) {
      jmsQueueFactoryName = null;
    }

    if(jmsTopicFactoryName != null && jmsTopicFactoryName.length() == 0) {
      jmsTopicFactoryName = null;
    }

    // Fall back to the gateway-wide dead message destination property.
    deadMsgDestStr     = props.getProperty("xjms.deadMessageDestination");

    // The fallback applies only when the xjms property is absent, not when it is empty.
    if(deadMsgDestStr == null) {
      deadMsgDestStr = props.getProperty("welredex.connector.jms.deadMessageDestination");
    }

    connected = false;

    try {
      // Attempt a connection before continueing.
      connect();
    } catch (GatewayInitializationException ignore) {
      startPolling();
      logger.error(ignore);
    }
  }

  /** May be called to close the connection. */
  public synchronized void close() {
    closed = true;
    disconnect();
  }

  /**
   * Creates and returns a class used for sending messages.
   *
   * @return Class used for sending JMS messages.
   */
  public SendingAgent createSendingAgent() {
    return new SendingAgentJMS();
  }

  /**
   * Creates and returns a class used for getting the status of another
   * process.
   *
   * @return null. JMS does not define a mechanism for aquiring remote status
   * information.
   */
  public StatusAgent createStatusAgent() {
    return null;
  }

  /**
   * Creates a class used for receiving messages from the JMS queue, or null
   * if no receive destination has been defined.
   *
   * @return Class used for listening for JMS messages.
   */
  public ListeningAgent createListeningAgent() {
    // Without a receive destination no listening agent exists, so startListening has nothing to
    // serve.
    return receiveDestName == null ? null : new ListeningAgentJMS();
  }

  /**
   * Connects to the JMS provider.
   *
   * @throws GatewayInitializationException if an error occurs when connecting.
   */
  private synchronized void connect() throws GatewayInitializationException {

    QueueConnectionFactory queueFactory = null;
    TopicConnectionFactory topicFactory = null;

    try {
      // connected becomes true only at the end, after every step has succeeded.
      connected = false;

      // Get an initial JNDI context.
      this.context = ContextHelper.getContext(jndiFactoryName, jndiProviderURL,
                             jndiUserName, jndiPassword, props);
      if(jndiDefaultContext != null) {

        try {
          // Destinations are looked up under the default context, while connection factories are
          // always looked up in the root context.
          this.destinationContext = (Context)context.lookup(jndiDefaultContext);
        } catch (NamingException nameErr) {
          throw new GatewayInitializationException(CANNOT_FIND_RECEIVE_DEST.toLocalizable(
              jndiDefaultContext), nameErr);
        }

      } else {
        this.destinationContext  = context;
      }

      // At least one of the queue or topic factory names is required.
      if (jmsQueueFactoryName == null && jmsTopicFactoryName == null) {
        throw new GatewayInitializationException(JMS_GW_MISSING_PROPS.
          toLocalizable("xjms.topicFactory", "xjms.queueFactory"));
      }

      // Look up the connection factories.
      if (jmsQueueFactoryName != null) {
        try {
          // A bound object of the wrong type surfaces as ClassCastException and gets the same
          // message as a missing name.
          queueFactory = (QueueConnectionFactory)context.lookup(
              jmsQueueFactoryName);
        } catch (NamingException nameErr) {
          throw new GatewayInitializationException(
            CANNOT_FIND_QUEUE_FACTORY.toLocalizable(jmsQueueFactoryName),
            nameErr);
        } catch (ClassCastException castErr){
          throw new GatewayInitializationException(
            CANNOT_FIND_QUEUE_FACTORY.toLocalizable(jmsQueueFactoryName),
            castErr);
        }
      }

      if(jmsTopicFactoryName != null) {
        try {
          topicFactory = (TopicConnectionFactory)context.lookup(jmsTopicFactoryName);
        } catch (NamingException nameErr) {
          throw new GatewayInitializationException(
            CANNOT_FIND_TOPIC_FACTORY.toLocalizable(jmsTopicFactoryName),
            nameErr);
        } catch (ClassCastException castErr) {
          throw new GatewayInitializationException(
            CANNOT_FIND_TOPIC_FACTORY.toLocalizable(jmsTopicFactoryName),
            castErr);
        }
      }

      // Lookup destination information.
      if (receiveDestName != null) {
        try {
          receiveDest = (Destination)destinationContext.lookup(receiveDestName);
        } catch (NamingException nameErr) {
          throw new GatewayInitializationException(
            CANNOT_FIND_RECEIVE_DEST.toLocalizable(receiveDestName),
            nameErr);
        } catch (ClassCastException castErr) {
          throw new GatewayInitializationException(
            CANNOT_FIND_RECEIVE_DEST.toLocalizable(receiveDestName),
            castErr);
        }
      }

      if (deadMsgDestStr != null) {
        try {
          deadMsgDest = (Destination)destinationContext.lookup(deadMsgDestStr);
        } catch (NamingException nameErr) {
          throw new GatewayInitializationException(
            CANNOT_FIND_DEAD_MSG_DEST.toLocalizable(deadMsgDestStr),
            nameErr);
        } catch (ClassCastException castErr) {
          throw new GatewayInitializationException(
            CANNOT_FIND_DEAD_MSG_DEST.toLocalizable(deadMsgDestStr),
            castErr);
        }
      }

      // Create connection.
      jmsConnFactory = new JMSConnectionFactory(queueFactory, topicFactory);
      if (jmsConn != null) {
        try {
          jmsConn.close();
        } catch (JMSException closeErr) {
          logger.error(closeErr);
        }
      }
      jmsConn = jmsConnFactory.createConnection(jmsQueueConnUid,
          jmsQueueConnPwd, jmsTopicConnUid, jmsTopicConnPwd);

      // Set the client ID if one was supplied.
      if (jmsConnClientID != null && jmsConnClientID.length() > 0) {
        // Set before any session is created, as JMS requires for a connection's client ID.
        jmsConn.setClientID(jmsConnClientID);
      }

      // Create sending sessions/producers.
      synchronized(sendLock) {
        jmsSendSession = jmsConn.createSession(TRANSACTED, ACK_MODE, null);
        // The producer has no default destination, so every send names its destination.
        jmsSender      = jmsSendSession.createProducer(null); // No default.
      }

      // Create the receiving consumer.
      // If the receive destination is null then chances are we don't want
      // to do any listening whatsoever.
      if(receiveDestName != null) {
        try {
          synchronized(receiveLock) {
             jmsReceiveSession = jmsConn.createSession(TRANSACTED, ACK_MODE, receiveDest);
             // A durable consumer is created only when both a receive client ID and a connection
             // client ID exist; otherwise a plain consumer is used.
             if (receiveClientID == null || receiveClientID.length() <= 0 || jmsConn.getClientID() == null) {

              jmsReceiver       = jmsReceiveSession.createConsumer(receiveDest);

             } else {
              // A receive client ID together with a connection client ID
              // makes the subscription durable.

              jmsReceiver = jmsReceiveSession.createDurableConsumer(receiveDest, receiveClientID);

            }
          }
        } catch (javax.jms.IllegalStateException err) {
          throw new GatewayInitializationException(CANNOT_CREATE_DEST.
              toLocalizable(receiveDestName), err);
        }
      }

      // Errors reported by the provider are logged and the connection is dropped, so polling
      // reconnects it.
      jmsConn.setExceptionListener(new ExceptionListener() {
        public void onException(JMSException jmsErr) {
          logger.error(jmsErr);
          disconnect();
        }
      });

      // If the listener was in place while we were disconnected then reset it.
      synchronized(receiveLock) {
        // Reattaches a listener registered before or during the disconnection.
        if (this.listener != null && receiveDest != null) {
          jmsReceiver.setMessageListener(this.listener);
        }
        if (recoverNeeded) {
          // A pending recovery request is handled before the connection starts, so redelivered
          // messages reach the listener.
          jmsReceiveSession.recover();
          recoverNeeded = false;
        }
      }

      // Delivery begins only after the listener and recovery are in place.
      jmsConn.start();
      connected = true;
      // When the poller thread itself runs this connect, stopping the checker ends its own loop.
      stopPolling();

    } catch (JMSException err) {
      throw new GatewayInitializationException(
          JMS_INITIALIZATION_PROBLEM.toLocalizable(err.getMessage()), err);

    } catch(Throwable err) {
      // This also catches the GatewayInitializationExceptions thrown above and re-wraps them.
      throw new GatewayInitializationException(
          JMS_GW_INIT_PROB.toLocalizable(err.getMessage()), err);
    }
  }

  /** Closes the current connection. */
  protected synchronized void disconnect() {

    // Cleared first so the next checkConnected() reconnects instead of using the closed
    // connection.
    connected = false;
    try {
      synchronized (sendLock) {
        // Holding sendLock means no send is in progress while the connection closes. Closing a JMS
        // connection also closes its sessions, producers and consumers.
        if (jmsConn != null) {
          jmsConn.close();
        }
      }
    } catch (JMSException err) {
      logger.error(err);
    } finally {
      // Polling starts whether or not the close succeeded, unless the connection is closed for
      // good.
      if (closed) {
        stopPolling();
      } else {
        startPolling();
      }
    }
  }

  /**
   * Checks if the connection is active and reinitializes it if it isn't.
   *
   * @throws StatusResult thrown if the connection could not be initialized.
   */
  protected synchronized void checkConnected() throws StatusResult {

    if (connected || closed) {
      return;
    }
    try {
      connect();
    } catch (GatewayInitializationException err) {
      throw new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0L,
          JMS_INITIALIZATION_PROBLEM.toLocalizable(err.getMessage()), err);
    }
  }

  /**
   * Recovers the message queue.
   */
  protected void recover() {
    try {
      checkConnected();
      synchronized(receiveLock) {
        jmsReceiveSession.recover();
      }
    } catch (StatusResult err) {
      logger.error(err);
    } catch (JMSException err) {
      logger.error(err);
    }
  }

  /** Starts polling the JMS service to see if it is active. */
  private synchronized void startPolling() {

    // Only one checker runs at a time; stopPolling() clears this so a later disconnect can start a
    // new one.
    if (connectionChecker != null) {
      // We're already started ...
      return;
    }

    // Default initial and maxiumum polling frequencys.
    long initialFrequency = Long.parseLong("2000");
    long maximumFrequency = Long.parseLong("60000");

    String initialFreq = props.getProperty("xjms.initialPollingFrequncy", "2000");
    String maxFreq     = props.getProperty("xjms.maxPollingFrequency",    "60000");

    // Unparseable values keep the 2000 and 60000 ms defaults.
    try {
      initialFrequency = Long.parseLong(initialFreq);
    } catch (Exception err) {
    }

    try {
      maximumFrequency = Long.parseLong(maxFreq);
    } catch (Exception err) {
    }

    connectionChecker = new ConnectionChecker(initialFrequency, maximumFrequency);
    connectionChecker.start();
  }

  /** Stops polling the JMS service. */
  private void stopPolling() {
    if (connectionChecker != null) {
      connectionChecker.stop();
      connectionChecker = null;
    }
  }

  /**
   * Used to check if the connection is active or not.
   *
   */
  private class ConnectionChecker implements Runnable {

    // Interval between connection checks and its maximum.
    private long interval;
    private long limit;

    // The thread used to do recreation of connections and enlisting
    // for processing messages.
    private volatile Thread poller;

    /**
     * Creates a connection checker.
     *
     * @param interval Initial frequency.
     * @param limit Maximum frequency.
     */
    public ConnectionChecker(long interval, long limit) {
      this.interval = interval;
      this.limit    = limit;
    }

    /** Starts the connection check thread. */
    public void start() {
      poller = new Thread(this, "JMS Connection Checker");
      // A daemon thread does not keep the JVM alive.
      poller.setDaemon(true);
      poller.start();
    }

    /** Stops the thread that is checking the connection. */
    public void stop() {

      Thread p = poller;

      // Remove the thread.
      poller = null;

      // Interrupt it if it is sleeping.
      p.interrupt();
    }

    /**
     * This is the entry point for the thread created to watch the the JMS
     * service and reactivate it if it becomes inactive.
     */
    public void run() {

      // If the poller is set to null then the thread has been stopped (we're done).
      Thread current = Thread.currentThread();
      // The loop ends as soon as poller no longer refers to this thread.
      while (poller == current) {
        try {
          Thread.sleep(interval);

          // The sleep comes before the growth, so the waits run 2000, 3000, 4500, 6750, 10125 ms
          // and so on, capped at the limit (60000 ms by default).
          interval = (interval * 3) / 2;  // Grow the wait by a factor of 1.5
          if (interval > limit) {
            interval = limit;
          }

          // A successful connect stops this checker and ends the loop; a failure just waits for
          // the next interval.
          checkConnected();

        } catch (InterruptedException err) {
          // Ignored; the loop condition decides whether to poll again.

        } catch (StatusResult err) {
          // Ignored; the connection is checked again on the next poll.
        }
      }
    }
  }
}
