package welredex.message.qa;

import welredex.message.MessageProperties;

import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Helpers over QA messages: addresses held in message properties, the original message id and
 * type, and copies of messages.
 */
public class QAMessageHelper implements MessageProperties {

  /**
   * Reads an address from a message property.
   *
   * @return the address, or <code>null</code> when the property is not set
   */
  public static QAAddress getAddressing(QAMessage msg, String prop) throws QAMessageException {
    return QAAddress.unflatten(msg.getStringProperty(prop));
  }

  /**
   * Reads the comma-separated addresses of a message property.
   *
   * @return the addresses, an empty array when the property is not set
   */
  public static QAAddress[] getAddressings(QAMessage msg, String prop) throws QAMessageException {
    String value = msg.getStringProperty(prop);
    if (value == null) return new QAAddress[0];
    StringTokenizer tok = new StringTokenizer(value, ",");
    QAAddress[] ret = new QAAddress[tok.countTokens()];
    for (int i = 0; i < ret.length; i++) ret[i] = QAAddress.unflatten(tok.nextToken().trim());
    return ret;
  }

  /**
   * Writes an address, in its flattened form, to a message property.
   */
  public static void setAddressing(QAMessage msg, String prop, QAAddress addr)
    throws QAMessageException
  {
    msg.setStringProperty(prop, addr == null ? null : addr.toString());
  }

  /**
   * @return the id the message was first given (property ias_MessageID), else its own id
   */
  public static String getMessageID(QAMessage msg) throws QAMessageException {
    if (msg.propertyExists(MSG_ID)) return msg.getStringProperty(MSG_ID);
    return msg.getMessageID();
  }

  /**
   * @return the message type (property ias_MessageType), 0 (regular) when not set
   */
  public static int getMessageType(QAMessage msg) throws QAMessageException {
    return msg.propertyExists(MSG_TYPE) ? msg.getIntProperty(MSG_TYPE) : 0;
  }

  /**
   * Copies a message, id included, through the given factory.
   */
  public static QAMessage cloneMessage(QAMessage msg, QAMessageFactory factory)
    throws QAMessageException
  {
    return cloneMessage(msg, factory, null);
  }

  /**
   * Copies a message, id included, through the given factory, leaving out the named properties.
   *
   * @param except names of properties not to copy, or <code>null</code>
   */
  public static QAMessage cloneMessage(QAMessage msg, QAMessageFactory factory, Set except)
    throws QAMessageException
  {
    QAMessage ret;
    if (msg instanceof QATextMessage) {
      QATextMessage text = factory.createTextMessage();
      text.setText(((QATextMessage) msg).getText());
      ret = text;
    } else {
      QABinaryMessage src = (QABinaryMessage) msg;
      QABinaryMessage bin = factory.createBinaryMessage();
      byte[] buf = new byte[256];
      int len;
      src.reset();
      while ((len = src.readBytes(buf, buf.length)) != -1) bin.writeBytes(buf, 0, len);
      src.reset();
      bin.reset();
      ret = bin;
    }

    ret.setAddress(msg.getAddress());
    ret.setReplyToAddress(msg.getReplyToAddress());
    ret.setInReplyToID(msg.getInReplyToID());
    ret.setPriority(msg.getPriority());
    ret.setExpiration(msg.getExpiration());
    ret.setMessageID(msg.getMessageID());

    for (Enumeration en = msg.getPropertyNames(); en.hasMoreElements(); ) {
      String name = (String) en.nextElement();
      if (except == null || !except.contains(name))
        ret.setObjectProperty(name, msg.getObjectProperty(name));
    }
    return ret;
  }
}
