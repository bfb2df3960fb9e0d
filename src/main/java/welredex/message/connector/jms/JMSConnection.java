package welredex.message.connector.jms;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Topic;
import javax.jms.TopicConnection;

/**
 * One connection to the JMS provider, made of a queue connection, a topic
 * connection, or both.
 *
 */
public class JMSConnection {

  private QueueConnection queueConn;
  private TopicConnection topicConn;

  /**
   * Creates the connection. Either part may be null, but not both.
   */
  JMSConnection(QueueConnection queueConn, TopicConnection topicConn) {
    this.queueConn = queueConn;
    this.topicConn = topicConn;
  }

  /**
   * The client ID is set on one connection only, since a provider may refuse the
   * same ID twice: on the topic connection, which durable subscriptions need, or else
   * on the queue connection.
   */
  private Connection getClientConnection() {
    return topicConn != null ? (Connection) topicConn : queueConn;
  }

  public void setClientID(String clientID) throws JMSException {
    getClientConnection().setClientID(clientID);
  }

  public String getClientID() throws JMSException {
    return getClientConnection().getClientID();
  }

  /**
   * Creates a session. With a null destination the session can send to queues and
   * topics alike; otherwise it serves the domain of the destination.
   *
   * @throws IllegalStateException if no connection serves the destination's domain.
   */
  public JMSSession createSession(boolean transacted, int ackMode,
      Destination dest) throws JMSException {

    if (dest == null) {
      return new JMSSession(
          queueConn == null ? null : queueConn.createQueueSession(transacted, ackMode),
          topicConn == null ? null : topicConn.createTopicSession(transacted, ackMode));
    }
    if (dest instanceof Queue && queueConn != null) {
      return new JMSSession(queueConn.createQueueSession(transacted, ackMode), null);
    }
    if (dest instanceof Topic && topicConn != null) {
      return new JMSSession(null, topicConn.createTopicSession(transacted, ackMode));
    }
    throw new IllegalStateException("No connection for destination " + dest);
  }

  public void setExceptionListener(ExceptionListener listener) throws JMSException {
    if (queueConn != null) {
      queueConn.setExceptionListener(listener);
    }
    if (topicConn != null) {
      topicConn.setExceptionListener(listener);
    }
  }

  public void start() throws JMSException {
    if (queueConn != null) {
      queueConn.start();
    }
    if (topicConn != null) {
      topicConn.start();
    }
  }

  public void stop() throws JMSException {
    if (queueConn != null) {
      queueConn.stop();
    }
    if (topicConn != null) {
      topicConn.stop();
    }
  }

  /**
   * Closes both connections, and with them their sessions, producers and consumers.
   * The topic connection is closed even if closing the queue connection fails.
   */
  public void close() throws JMSException {
    try {
      if (queueConn != null) {
        queueConn.close();
      }
    } finally {
      if (topicConn != null) {
        topicConn.close();
      }
    }
  }
}
