package welredex.message.msg;

/**
 * A JMS temporary queue interface
 *
 */

public interface TemporaryQueue extends Queue {
  
  /**
   * Delete the temporary queue. 
   */
  void delete() throws MessageException;
  
}
