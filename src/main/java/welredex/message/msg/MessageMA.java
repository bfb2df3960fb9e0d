/*
 * Holds the header fields and a typed property map of a message, and is the base that
 * body-carrying messages such as TextMessageMA extend. Headers are plain fields with getters and
 * setters, and the address methods convert between strings and QueueMA destinations. Properties
 * are stored as boxed values in one HashMap. Each typed getter first fetches the raw value through
 * a getVerify helper, then widens or parses it, so which conversions succeed depends on the stored
 * type. The readable and writeable flags are enforced through the protected checkIsReadable and
 * checkIsWriteable, which subclasses such as TextMessageMA call before changing the body, and
 * acknowledge forwards to an optional listener.
 */
package welredex.message.msg;

import welredex.message.qa.QAMessage;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class for messages in a user defined format.
 *
 */

public class MessageMA implements QAMessage {
  
  private String msgID;
  /**
   * One correlation value is shared by the correlation-ID and in-reply-to accessors, so setting
   * either one overwrites the other.
   */
  private String corrID;
  private Destination dest;
  private Destination replyTo;
  
  public String getMessageID() throws MessageException {
    return msgID;
  }
  
  public void setMessageID(String msgID) throws MessageException {
     this.msgID = msgID;
  }  
  
  public long getTimestamp() throws MessageException {
    return timestamp;
  }
  
  public void setTimestamp(long timestamp) throws MessageException {
    this.timestamp = timestamp;
  }
  
  public void setInReplyToID(String corrID) throws MessageException {
    this.corrID = corrID;
  }
  
  public void setCorrelationID(String corrID) throws MessageException {
    this.corrID = corrID;
  }
  
  /**
   * Decodes with the platform default charset, and getCorrelationIDAsBytes encodes with it too, so
   * a byte round trip is exact only when the bytes are valid in that charset.
   */
  public void setCorrelationIDAsBytes(byte[] corrID) throws MessageException {
    this.corrID = new String(corrID);
  }
  
  public String getCorrelationID() throws MessageException {
    return corrID;
  }

  public String getInReplyToID() throws MessageException {
    return corrID;
  }
  
  public byte[] getCorrelationIDAsBytes() throws MessageException {
    return corrID != null ? corrID.getBytes() : null;
  }

  public Destination getReplyTo() throws MessageException {
    return replyTo;
  }
  
  public void setReplyTo(Destination replyTo) throws MessageException {
    this.replyTo = replyTo;
  }
  
  public Destination getDestination() throws MessageException {
    return dest;
  }
  
  public void setDestination(Destination dest) throws MessageException {
    this.dest = dest;
  }
  
  public String getReplyToAddress() throws MessageException {
    // Casts to QueueMA, so a reply-to set to any other Destination type, such as a topic, makes
    // this throw ClassCastException.
    return replyTo != null ? ((QueueMA) replyTo).getQueueName() : null;
  }
  
  public void setReplyToAddress(String replyToAddress) throws MessageException {
    // Null clears the reply-to; any other string is wrapped in a new QueueMA, so getReplyToAddress
    // returns the same string.
    if (replyToAddress == null) replyTo = null;
    else replyTo = new QueueMA(replyToAddress);
  }
  
  public String getAddress() throws MessageException {
    // The same QueueMA cast as in getReplyToAddress applies to the destination.
    return dest != null ? ((QueueMA) dest).getQueueName() : null;
  }
  
  public void setAddress(String address) throws MessageException {
    // There is no null branch here: a null address yields a QueueMA whose name is null, rather
    // than clearing the destination.
    this.dest = new QueueMA(address);
  }
  
  public int getDeliveryMode() throws MessageException {
    return deliveryMode;
  }
  
  public void setDeliveryMode(int deliveryMode) throws MessageException {
    this.deliveryMode = deliveryMode;
  }
  
  public boolean getRedelivered() throws MessageException {
    return redelivered;
  }
  
  public void setRedelivered(boolean redelivered) throws MessageException {
    this.redelivered = redelivered;
  }
  
  public String getType() throws MessageException {
    return type;
  }
  
  public void setType(String type) throws MessageException {
    this.type = type;
  }
  
  public long getExpiration() throws MessageException {
    return expiration;
  }
  
  public void setExpiration(long expiration) throws MessageException {
    this.expiration = expiration;
  }
  
  public int getPriority() throws MessageException {
    return priority;
  }
  
  public void setPriority(int priority) throws MessageException {
    this.priority = priority;
  }
  
  public void clearProperties() throws MessageException {
    // Removes every property but leaves the header fields and the body as they are.
    props.clear();
  }
  
  public boolean propertyExists(String name) throws MessageException {
    return props.containsKey(name);
  }
  
  public boolean getBooleanProperty(String name) throws MessageException {
    // A missing name yields false through getVerifyBooleanProperty. A stored String is parsed by
    // Boolean.valueOf, so only a case-insensitive "true" gives true; for example, "yes" gives
    // false.
    Object boolObj = getVerifyBooleanProperty(name);
    if (boolObj instanceof Boolean) return ((Boolean) boolObj).booleanValue();
    if (boolObj instanceof String) return Boolean.valueOf((String) boolObj).booleanValue();
    throw new MessageFormatException("Cannot be converted to boolean: " + boolObj);
  }
  
  public byte getByteProperty(String name) throws MessageException {
    // Only a stored Byte or a String is accepted, so a Short 5 fails with MessageFormatException
    // even though it fits. A missing name throws NumberFormatException from
    // getVerifyIntegerProperty.
    Object byteObj = getVerifyIntegerProperty(name);
    if (byteObj instanceof Byte) return ((Byte) byteObj).byteValue();
    if (byteObj instanceof String) return Byte.parseByte((String) byteObj);
    throw new MessageFormatException("Cannot be converted to byte: " + byteObj);
  }
  
  public short getShortProperty(String name) throws MessageException {
    Object shortObj = getVerifyIntegerProperty(name);
    if (shortObj instanceof Byte) return ((Byte) shortObj).shortValue();
    if (shortObj instanceof Short) return ((Short) shortObj).shortValue();
    if (shortObj instanceof String) return Short.parseShort((String) shortObj);
    throw new MessageFormatException("Cannot be converted to short: " + shortObj);
  }
  
  public int getIntProperty(String name) throws MessageException {
    // Each integer getter accepts String plus only the types no wider than its result. For
    // example, a Short 5 gives 5 here, while a Long 5 fails with MessageFormatException; an
    // unparseable String throws NumberFormatException.
    Object intObj = getVerifyIntegerProperty(name);
    if (intObj instanceof Byte) return ((Byte) intObj).intValue();
    if (intObj instanceof Short) return ((Short) intObj).intValue();
    if (intObj instanceof Integer) return ((Integer) intObj).intValue();
    if (intObj instanceof String) return Integer.parseInt((String) intObj);
    throw new MessageFormatException("Cannot be converted to int: " + intObj);
  }

  public long getLongProperty(String name) throws MessageException {
    Object longObj = getVerifyIntegerProperty(name);
    
    if (longObj instanceof Byte) return ((Byte) longObj).longValue();
    if (longObj instanceof Short) return ((Short) longObj).longValue();
    if (longObj instanceof Integer) return ((Integer) longObj).longValue();
    if (longObj instanceof Long) return ((Long) longObj).longValue();
    if (longObj instanceof String) return Long.parseLong((String) longObj);
    throw new MessageFormatException("Cannot be converted to long: " + longObj);
  }
  
  public float getFloatProperty(String name) throws MessageException {
    // Accepts only a Float or a String, so a stored Double is rejected. A missing name throws
    // NullPointerException from getVerifyFloatingPointProperty.
    Object floatObj = getVerifyFloatingPointProperty(name);
    if (floatObj instanceof Float) return ((Float) floatObj).floatValue();
    if (floatObj instanceof String) return Float.parseFloat((String) floatObj);
    throw new MessageFormatException("Cannot be converted to float: " + floatObj);
  }
  
  public double getDoubleProperty(String name) throws MessageException {
    Object doubleObj = getVerifyFloatingPointProperty(name);
    // Widens a stored Float, so a value set with setFloatProperty as 0.1f reads back as that
    // float's exact double value, not as 0.1.
    if (doubleObj instanceof Double) return ((Double) doubleObj).doubleValue();
    if (doubleObj instanceof Float) return ((Float) doubleObj).doubleValue();
    if (doubleObj instanceof String) return Double.parseDouble((String) doubleObj);
    throw new MessageFormatException("Cannot be converted to double: " + doubleObj);
  }
  
  public String getStringProperty(String name) throws MessageException {
    Object strObj = props.get(name);
    // Returns null both for a missing name and for a name stored with a null value. Any other
    // value goes through toString, so an Integer 7 becomes "7".
    if (strObj == null) return null;
    return strObj == null ? null : strObj.toString();
  }
  
  public Object getObjectProperty(String name) throws MessageException {
    return props.get(name);
  }
  
  public Enumeration getPropertyNames() throws MessageException {
    // Iterates the live key set of the map, so adding or removing properties while enumerating
    // makes the HashMap iterator throw ConcurrentModificationException.
    return new Enumeration() {
      Iterator iter = props.keySet().iterator();
      public boolean hasMoreElements() { return iter.hasNext(); }
      public Object nextElement() { return iter.next(); }
    };
  }
   
  public void setBooleanProperty(String name, boolean value) throws MessageException {
    props.put(name, value ? Boolean.TRUE : Boolean.FALSE);
  }
  
  public void setByteProperty(String name, byte value) throws MessageException {
    props.put(name, new Byte(value));
  }
  
  public void setShortProperty(String name, short value) throws MessageException {
    props.put(name, new Short(value));
  }
  
  public void setIntProperty(String name, int value) throws MessageException {
    props.put(name, new Integer(value));
  }
  
  public void setLongProperty(String name, long value) throws MessageException {
    props.put(name, new Long(value));
  }
  
  public void setFloatProperty(String name, float value) throws MessageException {
    props.put(name, new Float(value));
  }
  
  public void setDoubleProperty(String name, double value) throws MessageException {
    props.put(name, new Double(value));
  }
  
  public void setStringProperty(String name, String value) throws MessageException {
    props.put(name, value);
  }
  
  public void setObjectProperty(String name, Object value) throws MessageException {
    
    // A null value is still stored under the name. After that, propertyExists reports true,
    // getStringProperty returns null, and the boolean and numeric getters throw
    // NullPointerException.
    if (value == null) { props.put(name, null); return; }
    
    // Only String and the seven boxed primitive types pass. Anything else throws and leaves any
    // earlier value for the name in place.
    if (value instanceof String  ||
        value instanceof Boolean ||
        value instanceof Byte    ||
        value instanceof Short   ||
        value instanceof Integer ||
        value instanceof Long    ||
        value instanceof Float   ||
        value instanceof Double) { props.put(name, value); return; }
    
    throw new MessageFormatException("Unsupported object type: " + value.getClass());
  }
  
  public void acknowledge() throws MessageException {
    // Without a listener this does nothing; with one, the listener receives this message.
    if (ackListener != null) ackListener.acknowledge(this);
  }
  
  /**
   * There is no body to clear at this level; TextMessageMA overrides this to reset its text
   * buffer, its reader and its flags.
   */
  public void clearBody() throws MessageException {
  }
  
  /**
   * Callback invoked when a message is acknowledged.
   */
  public static interface AcknowledgementListener extends EventListener {
    void acknowledge(QAMessage message) throws MessageException;
  }
  
  public void setAcknowledgementListener(AcknowledgementListener ackListener) {
    this.ackListener = ackListener;
  }
  
  public AcknowledgementListener getAcknowledgementListener() {
    return ackListener;
  }

  protected void checkIsReadable() 
    throws MessageNotReadableException, MessageFormatException 
  {
    if (!readable) throw new MessageNotReadableException("Not readable");
  }

  protected void checkIsWriteable() throws MessageNotWriteableException {
    if (!writeable) throw new MessageNotWriteableException("Not writeable");
  }
  
  public void setReadOnly() {
    this.readable = true;
    this.writeable = false;
  }
  
  protected void setWriteOnly() {
    this.readable = false;
    this.writeable = true;
  }
  
  protected void setReadableWriteable() {
    this.readable = true;
    this.writeable = true;
  }
  
  public Object getVerifyBooleanProperty(String name) {
    // Treats an absent name as false instead of failing, unlike the integer and floating-point
    // helpers, but still throws when the name maps to a null value.
    if (!props.containsKey(name)) return Boolean.FALSE;
    Object v = props.get(name);
    if (v == null) throw new NullPointerException();
    return v;
  }
  
  public Object getVerifyFloatingPointProperty(String name) {
    if (!props.containsKey(name)) throw new NullPointerException();
    Object v = props.get(name);
    if (v == null) throw new NullPointerException();
    return v;
  }
  
  public Object getVerifyIntegerProperty(String name) {
    // Absence is reported as NumberFormatException, the same exception the integer getters throw
    // when a String fails to parse.
    if (!props.containsKey(name)) throw new NumberFormatException("No such property");
    Object v = props.get(name);
    if (v == null) throw new NullPointerException();
    return v;
  }
  
  /**
   * Priority defaults to 4; every other header field starts at Java's zero, false or null default.
   */
  private int           priority = 4; 
  private boolean       redelivered;
  private long          timestamp;
  private long          expiration;
  private String        type;
  private int           deliveryMode;
  /**
   * Maps property names to values; a name may map to null through setStringProperty or
   * setObjectProperty.
   */
  private HashMap       props = new HashMap();
  /**
   * Both flags start true, so a new message is readable and writeable until setReadOnly or
   * setWriteOnly is called.
   */
  private boolean       readable = true;
  private boolean       writeable = true;
  private AcknowledgementListener ackListener;
  
}
