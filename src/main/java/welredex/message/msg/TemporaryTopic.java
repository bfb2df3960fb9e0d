package welredex.message.msg;

/**
 * A JMS temporary topic interface
 *
 */

public interface TemporaryTopic extends Topic {
  
  /**
   * Delete the temporary topic. 
   */
  void delete() throws MessageException;
  
}
