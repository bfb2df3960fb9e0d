package welredex.message.connector.jms;

import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.IDInfo;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.MessageInfoStore;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.ReceiveListener;
import welredex.message.connector.ReceivedMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Receives messages from a JMS provider.
 *
 */
public class ListeningAgentJMS extends AgentJMS implements ListeningAgent,
    MessageResources.Keys {

  private ReceiveListener listener;
  private QAMessageFactory msgFactory;
  private MessageInfoStore msgInfoStore;

  private volatile int crashBeforeInfoState = 0;
  private volatile int crashBeforeAckState = 0;

  /** Default constructor. */
  public ListeningAgentJMS() {
  }

  /**
   * Initializes the Agent.
   *
   * @param gwFactory Factory to use for building gateway components.
   * @param props     Properties to be used for initializing this agent.
   *
   * @throws GatewayInitializationException if an error occurs during
   * initialization.
   */
  public synchronized void initialize(GatewayComponentFactory gwFactory,
      Properties props, NativeConnection conn) throws GatewayInitializationException {
    super.initialize(gwFactory, props, conn);
    msgFactory = gwFactory.createMessageFactory();
    this.msgInfoStore = gwFactory.createMessageInfoStore();
  }

  /** Begins listening for messages. */
  public void start() {

    try {
      // Every delivery is routed through the synchronized processMessage, so messages for this
      // agent are handled one at a time.
      nativeConn.startListening(new MessageListener() {
        public void onMessage(Message message) {
          processMessage(message);
        }
      });
    } catch (StatusResult err) {
      logger.error(err);
    }
  }

  /** Stops listening for messages. */
  public void stop() {

    try {
      nativeConn.stopListening();
    } catch (StatusResult err) {
      logger.error(err);
    }
  }

  /** Closes the listener, releasing any resources used by it. */
  public synchronized void close() {

    try {
      nativeConn.stopListening();
    } catch (StatusResult err) {
      logger.error(err);
    }
  }

  /**
   * Processes a message received from the JMS queue.
   *
   * @param jmsMsg Message received from the queue.
   */
  private synchronized void processMessage(Message jmsMsg) {

    // Every path either acknowledges the message or leaves it unacknowledged and flags the receive
    // session for recovery on the next connect, so an unacknowledged message can be delivered
    // again.
    QAMessage qaMsg = null;
    ReceivedMessage msg;

    boolean faulted = false;

    String msgID = null, corrID = null;

    try {
      // A redelivered message that is already recorded in the message info
      // store has been processed before, so it is only acknowledged.
      if (jmsMsg.getJMSRedelivered()) {
        if(msgInfoStore != null) {
          String qaMsgID = jmsMsg.getJMSMessageID();
          if (qaMsgID != null) {
            if (msgInfoStore.retrieve(new IDInfo(qaMsgID), 2) != null) {
              nativeConn.acknowledgeMessage(jmsMsg);
              return;
            }
          }
        }
      }
    } catch (javax.jms.JMSException err) {
      faulted = true;
      recoverSession(err);
    } catch (GatewayException err) {
      faulted = true;
      recoverSession(err);
    }

    // The session will be recovered, so the message gets redelivered.
    if (faulted) {
      // Returning without acknowledging leaves the message pending in the client-acknowledged
      // session.
      return;
    }

    // Convert msg into QAMessage and fill in replyability.
    try {
      qaMsg = JMSMessageConversionHelper.fromJMSMessage(jmsMsg, msgFactory);
      JMSMessageConversionHelper.setMessageAddressing(jmsMsg, qaMsg, gwHelper);

      msgID   = jmsMsg.getJMSMessageID();
      corrID  = jmsMsg.getJMSCorrelationID();

      // A missing JMS message or correlation ID becomes a null IDInfo rather than an IDInfo
      // wrapping null.
      msg = new ReceivedMessage(qaMsg, (msgID == null ? null : new IDInfo(msgID)),
        corrID == null ? null : new IDInfo(corrID));

    } catch(javax.jms.JMSException err) {
      // The session is recovered so that the message will be redelivered.
      recoverSession(err);
      return;

    } catch(welredex.message.qa.QAMessageException err) {

      // A QAMessageException is handled like a JMS failure, so the message is redelivered rather
      // than dead-messaged.
      recoverSession(err);
      return;

    } catch (welredex.message.StatusResult err) {

      // The message could not be converted; move it to the dead message
      // destination and acknowledge it.

      logger.error(err);
      try {
        // The dead-message send comes first; if it throws, the acknowledge is skipped and the
        // message stays pending for redelivery.
        deadMessage(jmsMsg);
        nativeConn.acknowledgeMessage(jmsMsg);
      } catch (JMSException e) {
        recoverSession(e);
      }

      return;
    }

    // Hand the message to the listener, dead-message it if servicing
    // failed, and acknowledge it.
    try {
      // With no listener set, the message is still acknowledged and so consumed without being
      // handled.
      if (listener != null) {
        StatusResult serviceStatus = listener.onReceive(msg).getLastKnownStatus();
        // A null status counts as success; only an error status code sends the message to the dead
        // message destination.
        if (serviceStatus != null && StatusResult.isError(serviceStatus.getStatusCode())) {
          deadMessage(jmsMsg);
        }
      }
      // This runs after any dead-message send, so a failed dead-message send also skips the
      // acknowledge.
      nativeConn.acknowledgeMessage(jmsMsg);
    } catch (GatewayException err) {
      recoverSession(err);
    } catch (javax.jms.JMSException err) {
      recoverSession(err);
    }
  }

  /**
   * Puts the specified message onto the dead message queue.
   *
   * @param msg JMS message to put onto the dead messsage queue.
   */
  private void deadMessage(Message msg) throws JMSException {
    nativeConn.deadMessage(msg);
  }

  /**
   * Called when an error occurs. Logs the error and requests that the
   * session used to pull messages from the message queue be recovered.
   *
   * @param err Exception that occurred.
   */
  private void recoverSession(Throwable err) {
    logger.error(err);
    // The session is recovered at once, so that a later acknowledgement cannot take this message
    // with it; should that fail, it is recovered inside the next connect().
    nativeConn.recoverOnConnect();
    nativeConn.recover();
  }

  /**
   * Sets the listener that will handle received messages.
   *
   * @param rcvListener listener to handle received messages.
   */
  public synchronized void setReceiveListener(ReceiveListener rcvListener) {
    listener = rcvListener;
  }
}
