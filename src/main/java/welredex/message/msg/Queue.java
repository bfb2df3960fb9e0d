package welredex.message.msg;

/**
 * An JMS queue interface. An implementor is placed into 
 * the Destination field of message on send and may be used as a reply-to 
 * address. 
 *
 */

public interface Queue extends Destination {
  
  /**
   * Get the name of the queue.
   */
  String getQueueName() throws MessageException;

}
