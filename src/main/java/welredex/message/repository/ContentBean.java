/*
 * Bean holding one content piece of a message, identified by message id and sequence number; the
 * byte array is stored and returned by reference, and seqno starts at 0.
 */
package welredex.message.repository;

public class ContentBean
{
  private String msgid;
  private int seqno;
  private byte[] content;

  public void setMsgId(String msgid)
  {
    this.msgid = msgid;
  }

  public String getMsgId()
  {
    return msgid;
  }

  public void setSeqNo(int seqno)
  {
    this.seqno = seqno;
  }

  public int getSeqNo()
  {
    return seqno;
  }

  public void setContent(byte[] content)
  {
    this.content = content;
  }

  public byte[] getContent()
  {
    return content;
  }
}
