package welredex.message.msg;

/**
 * An JMS topic interface. An implementor is placed into 
 * the Destination field of message on publish and used as a subscription 
 * address. 
 *
 */

public interface Topic extends Destination {
  
  /**
   * Get the name of the topic.
   */
  String getTopicName() throws MessageException;
  
}
