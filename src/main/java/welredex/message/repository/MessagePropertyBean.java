package welredex.message.repository;

/**
 * Row of the message properties table: one named value of one message. Keyed by msgId and name.
 */
public class MessagePropertyBean
{
  private String msgId;
  private String name;
  private String value;

  public String getMsgId()
  {
    return msgId;
  }

  public void setMsgId(String msgId)
  {
    this.msgId = msgId;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
