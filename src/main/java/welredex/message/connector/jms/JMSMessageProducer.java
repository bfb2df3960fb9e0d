package welredex.message.connector.jms;

import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

/**
 * One producer made of a queue sender, a topic publisher, or both.
 *
 */
public class JMSMessageProducer {

  private QueueSender sender;
  private TopicPublisher publisher;

  JMSMessageProducer(QueueSender sender, TopicPublisher publisher) {
    this.sender = sender;
    this.publisher = publisher;
  }

  /**
   * Sends the message to a queue or publishes it to a topic.
   *
   * @throws InvalidDestinationException if this producer does not serve the
   * destination's domain.
   */
  public void send(Destination dest, Message msg, int deliveryMode, int priority,
      long timeToLive) throws JMSException {
    if (dest instanceof Queue && sender != null) {
      sender.send((Queue) dest, msg, deliveryMode, priority, timeToLive);
    } else if (dest instanceof Topic && publisher != null) {
      publisher.publish((Topic) dest, msg, deliveryMode, priority, timeToLive);
    } else {
      throw new InvalidDestinationException("No producer for destination " + dest);
    }
  }
}
