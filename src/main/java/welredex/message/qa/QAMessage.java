/*
 * Declares the header fields and typed user properties of a QA message, every accessor able to
 * fail with QAMessageException. QAMessageHelper copies a message through these accessors: header
 * fields one by one, then each name from getPropertyNames through the object getter and setter.
 */
package welredex.message.qa;

import java.util.Enumeration;

/**
 * A QA message: header fields (address, message id, reply address, priority, expiration) and
 * typed user properties.
 */
public interface QAMessage {

  String getAddress() throws QAMessageException;

  void setAddress(String address) throws QAMessageException;

  /**
   * QAMessageHelper.getMessageID returns the ias_MessageID property instead when it exists, and
   * cloneMessage copies this id onto the copy.
   */
  String getMessageID() throws QAMessageException;

  void setMessageID(String msgID) throws QAMessageException;

  String getInReplyToID() throws QAMessageException;

  void setInReplyToID(String id) throws QAMessageException;

  String getReplyToAddress() throws QAMessageException;

  void setReplyToAddress(String address) throws QAMessageException;

  int getPriority() throws QAMessageException;

  void setPriority(int priority) throws QAMessageException;

  long getExpiration() throws QAMessageException;

  void setExpiration(long expiration) throws QAMessageException;

  boolean getRedelivered() throws QAMessageException;

  void setRedelivered(boolean redelivered) throws QAMessageException;

  Enumeration getPropertyNames() throws QAMessageException;

  /**
   * QAMessageHelper checks this before getIntProperty, so an unset message type reads as 0.
   */
  boolean propertyExists(String name) throws QAMessageException;

  Object getObjectProperty(String name) throws QAMessageException;

  void setObjectProperty(String name, Object value) throws QAMessageException;

  /**
   * QAMessageHelper treats a null from here as no address.
   */
  String getStringProperty(String name) throws QAMessageException;

  void setStringProperty(String name, String value) throws QAMessageException;

  boolean getBooleanProperty(String name) throws QAMessageException;

  void setBooleanProperty(String name, boolean value) throws QAMessageException;

  int getIntProperty(String name) throws QAMessageException;

  void setIntProperty(String name, int value) throws QAMessageException;

  long getLongProperty(String name) throws QAMessageException;
}
