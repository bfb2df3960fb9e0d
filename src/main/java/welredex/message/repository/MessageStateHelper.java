/*
 * Turns an integer message state code into the text of its resource key, and any code outside the
 * six listed ones into the unknown-state key formatted with that code.
 */
package welredex.message.repository;

import welredex.message.MessageResources;

/**
 * Utility methods for message states.
 * 
 */
public class MessageStateHelper implements MessageState, MessageResources.Keys {
  public static String stateToString(int stateCd) {
    switch(stateCd) {
      case 1:
        return MessageResources.Keys.PENDING.toString();
      case 10:
        return MessageResources.Keys.RECEIVING.toString();
      case 40:
        return MessageResources.Keys.CANCELLED.toString();
      case 30:
        return MessageResources.Keys.EXPIRED.toString();
      case 60:
        return MessageResources.Keys.RECEIVED.toString();
      case 50:
        return MessageResources.Keys.UNRECEIVABLE.toString();
      default:
        // stateCd + "" passes the code as decimal text, so 7 becomes "7".
        return MessageResources.Keys.UNKNOWN_STATE.toString(stateCd + "");
    }
  }
}
