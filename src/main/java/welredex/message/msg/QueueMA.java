package welredex.message.msg;

/**
 * An implementation of the {@link Queue queue} interface.
 *
 */
 
public class QueueMA extends DestinationMA implements Queue {
  
  /**
   * Create a new queue.
   */
  QueueMA(String name) { super(name); }
  
  public String getQueueName() throws MessageException { return name; }
  
  /**
   * Prefixes "Q", so queue "orders" prints as "Qorders".
   */
  public String toString() { return "Q" + name; }
  
}
