package welredex.message.msg;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * An implementation of the {@link TemporaryTopic topic} interface.
 *
 */

public class TemporaryTopicMA extends TopicMA implements TemporaryTopic {
  
  /**
   * Create a temporary topic
   */
  TemporaryTopicMA(String name, Context destCtxt) {
    super(name);
    this.destContext = destCtxt;
  }
  
  /**
   * Delete the temporary topic and remove it from the backing directory.
   * Later calls do nothing.
   */
  public void delete() throws MessageException {
    // The context is cleared in finally, so a failed unbind is not retried. Later calls and
    // finalize do nothing.
    if (destContext == null) return;
    try { destContext.unbind(name); }
    catch (NamingException x) { throw new MessageException(x.getMessage()); }
    finally { destContext = null; } 
  }  
  
  public String toString() { return "$T" + name; }
  
  private Context destContext;
  
  /**
   * A temporary topic dropped without delete() is unbound when garbage collected, if finalization
   * runs.
   */
  protected void finalize() throws Throwable {
    delete();
  }

}
