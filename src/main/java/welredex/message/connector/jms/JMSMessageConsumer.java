package welredex.message.connector.jms;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

/**
 * Wraps the queue receiver or topic subscriber of a JMSSession.
 *
 */
public class JMSMessageConsumer {

  private MessageConsumer consumer;

  JMSMessageConsumer(MessageConsumer consumer) {
    this.consumer = consumer;
  }

  public void setMessageListener(MessageListener listener) throws JMSException {
    consumer.setMessageListener(listener);
  }
}
