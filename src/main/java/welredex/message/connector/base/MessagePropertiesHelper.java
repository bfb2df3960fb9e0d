/*
 * Reads typed properties from a QAMessage, using the caller's default when a property is absent.
 * Any read failure or disallowed value is reported by throwing a StatusResult with the
 * MALFORMED_MESSAGE code. The restricted getters call the plain getters first and then check the
 * result against a list of allowed values, so a default that is not in the list is rejected as
 * well.
 */
package welredex.message.connector.base;

import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

/**
 * Just a helper for various property grep methods.
 */
public class MessagePropertiesHelper
  implements MessageResources.Keys {

  /**
   * Matching is done against the lowercased value, so an allowed entry with any uppercase letter
   * can never match. For example, a property value of "High" with allowed {"high","low"} returns
   * "high".
   */
  public static String getRestrictedString(QAMessage msg,
                                           String propName,
                                           String defaultValue,
                                           String[] allowed)
    throws StatusResult {
    String actualVal = getString(msg, propName, defaultValue).toLowerCase();
    for (int i = 0; i < allowed.length; i ++) {
      if (actualVal.equals(allowed[i])) {
        return actualVal;
      }
    }
    // Reached when no allowed entry matched, which includes the case where allowed is empty. The
    // StatusResult carries the property name and the lowercased value.
    throw invalidPropertyValue(propName, actualVal);
  }

  public static int getRestrictedInt(QAMessage msg,
                                     String propName,
                                     int defaultValue,
                                     int[] allowed)
    throws StatusResult {
    int actualVal = getInt(msg, propName, defaultValue);
    for (int i = 0; i < allowed.length; i ++) {
      if (actualVal == allowed[i]) {
        return actualVal;
      }
    }
    // The int is turned into text by string concatenation so it can be reported as the offending
    // value; for example, 7 becomes "7".
    throw invalidPropertyValue(propName, "" + actualVal);
  }

  public static long getRestrictedLong(QAMessage msg,
                                       String propName,
                                       long defaultValue,
                                       long[] allowed)
    throws StatusResult {
    long actualVal = getLong(msg, propName, defaultValue);
    for (int i = 0; i < allowed.length; i ++) {
      if (actualVal == allowed[i]) {
        return actualVal;
      }
    }
    throw invalidPropertyValue(propName, "" + actualVal);
  }


  /**
   * This is all-or-nothing
   */
  public static String getString(QAMessage msg, String propName, String defaultValue)
    throws StatusResult {
    try {
      // A property that exists is returned as read. A failure in either the existence check or the
      // read becomes a malformed-message StatusResult rather than falling back to the default.
      if (msg.propertyExists(propName)) {
        return msg.getStringProperty(propName);
      }
    } catch (QAMessageException e) {
      throw invalidPropertyValue(propName, e);
    }
    return defaultValue;
  }

  /**
   * This is all-or-nothing
   */
  public static int getInt(QAMessage msg, String propName, int defaultValue)
    throws StatusResult {
    try {
      if (msg.propertyExists(propName)) {
        return msg.getIntProperty(propName);
      } else {
        return defaultValue;
      }
    } catch (QAMessageException e) {
      throw invalidPropertyValue(propName, e);
    }
  }

  /**
   * This is all-or-nothing
   */
  public static long getLong(QAMessage msg, String propName, long defaultValue)
    throws StatusResult {
    try {
      if (msg.propertyExists(propName)) {
        return msg.getLongProperty(propName);
      } else {
        return defaultValue;
      }
    } catch (QAMessageException e) {
      throw invalidPropertyValue(propName, e);
    }
  }

  /**
   * This is all-or-nothing
   */
  public static boolean getBoolean(QAMessage msg, String propName, boolean defaultValue)
    throws StatusResult {
    try {
      if (msg.propertyExists(propName)) {
        return msg.getBooleanProperty(propName);
      } else {
        return defaultValue;
      }
    } catch (QAMessageException e) {
      throw invalidPropertyValue(propName, e);
    }
  }

  /**
   * The StatusResult is built with a zero timestamp and returned rather than thrown here, so each
   * caller writes throw in front of the call.
   */
  private static StatusResult invalidPropertyValue(String propName, String propValue) {
    return new StatusResult(StatusCodes.MALFORMED_MESSAGE, 0L,
                            MSG_PROP_PROB.toLocalizable(propName,
                                                        propValue));
  }
  /**
   * The exception's message is used as the reported value, and the exception itself is kept inside
   * the StatusResult.
   */
  private static StatusResult invalidPropertyValue(String propName, Exception e) {
    return new StatusResult(StatusCodes.MALFORMED_MESSAGE, 0L,
                            MSG_PROP_PROB.toLocalizable(propName,
                                                        e.getMessage()),
                            e);
  }
}
