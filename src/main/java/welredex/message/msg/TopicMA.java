package welredex.message.msg;

/**
 * An implementation of the {@link Topic topic} interface.
 *
 */
 
public class TopicMA extends DestinationMA implements Topic {

  /**
   * Create a new topic.
   */
  TopicMA(String name) { super(name); }
  
  public String getTopicName() throws MessageException { return name; }
  
  /**
   * Prefixes "T", so topic "news" prints as "Tnews".
   */
  public String toString() { return "T" + name; }
    
}
