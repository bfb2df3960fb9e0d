package welredex.message.connector.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

/**
 * Creates one JMSConnection from a queue connection factory, a topic connection
 * factory, or both.
 *
 */
public class JMSConnectionFactory {

  private QueueConnectionFactory queueFactory;
  private TopicConnectionFactory topicFactory;

  /**
   * Creates the factory. Either factory may be null, but not both.
   *
   * @param queueFactory factory for the queue connection.
   * @param topicFactory factory for the topic connection.
   */
  public JMSConnectionFactory(QueueConnectionFactory queueFactory,
      TopicConnectionFactory topicFactory) {
    this.queueFactory = queueFactory;
    this.topicFactory = topicFactory;
  }

  /**
   * Creates a connection holding a queue connection and/or a topic connection, one
   * for each factory given. A null user name connects with the default identity.
   *
   * @throws JMSException if a connection cannot be created.
   */
  public JMSConnection createConnection(String queueUid, String queuePwd,
      String topicUid, String topicPwd) throws JMSException {

    QueueConnection queueConn = null;
    TopicConnection topicConn = null;

    try {
      if (queueFactory != null) {
        queueConn = (queueUid == null ? queueFactory.createQueueConnection()
            : queueFactory.createQueueConnection(queueUid, queuePwd));
      }
      if (topicFactory != null) {
        topicConn = (topicUid == null ? topicFactory.createTopicConnection()
            : topicFactory.createTopicConnection(topicUid, topicPwd));
      }
    } catch (JMSException err) {
      // The queue connection is not handed out, so it is closed here.
      if (queueConn != null) {
        queueConn.close();
      }
      throw err;
    }

    return new JMSConnection(queueConn, topicConn);
  }
}
