package welredex.message.connector.jms;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * One session made of a queue session, a topic session, or both.
 *
 */
public class JMSSession {

  private QueueSession queueSession;
  private TopicSession topicSession;

  /**
   * Creates the session. Either part may be null, but not both.
   */
  JMSSession(QueueSession queueSession, TopicSession topicSession) {
    this.queueSession = queueSession;
    this.topicSession = topicSession;
  }

  /** Messages are created by whichever session is present. */
  private Session getSession() {
    return queueSession != null ? (Session) queueSession : topicSession;
  }

  /**
   * Creates a producer. With a null destination it can send to any queue and topic
   * that this session serves.
   */
  public JMSMessageProducer createProducer(Destination dest) throws JMSException {
    QueueSender sender = null;
    TopicPublisher publisher = null;

    if (queueSession != null && (dest == null || dest instanceof Queue)) {
      sender = queueSession.createSender((Queue) dest);
    }
    if (topicSession != null && (dest == null || dest instanceof Topic)) {
      publisher = topicSession.createPublisher((Topic) dest);
    }
    return new JMSMessageProducer(sender, publisher);
  }

  /**
   * Creates a queue receiver or a topic subscriber for the destination.
   */
  public JMSMessageConsumer createConsumer(Destination dest) throws JMSException {
    if (dest instanceof Queue && queueSession != null) {
      return new JMSMessageConsumer(queueSession.createReceiver((Queue) dest));
    }
    if (dest instanceof Topic && topicSession != null) {
      return new JMSMessageConsumer(topicSession.createSubscriber((Topic) dest));
    }
    throw new IllegalStateException("No session for destination " + dest);
  }

  /**
   * Creates a durable subscriber for a topic. A queue keeps its messages anyway, so a
   * queue gets a plain receiver.
   */
  public JMSMessageConsumer createDurableConsumer(Destination dest, String name)
      throws JMSException {
    if (dest instanceof Topic && topicSession != null) {
      return new JMSMessageConsumer(topicSession.createDurableSubscriber((Topic) dest, name));
    }
    return createConsumer(dest);
  }

  public void recover() throws JMSException {
    if (queueSession != null) {
      queueSession.recover();
    }
    if (topicSession != null) {
      topicSession.recover();
    }
  }

  public BytesMessage createBytesMessage() throws JMSException {
    return getSession().createBytesMessage();
  }

  public TextMessage createTextMessage() throws JMSException {
    return getSession().createTextMessage();
  }

  public Message createMessage() throws JMSException {
    return getSession().createMessage();
  }
}
