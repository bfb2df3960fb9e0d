/*
 * Checks MessageStateHelper's names for status codes against MessageResources, and
 * MessagePropertyHelper's mapping between property values, their type objects and their text.
 */
package welredex.message.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import welredex.message.MessageResources;

class MessageRulesTest {

  @Test
  void stateCodesHaveTheirNames() {
    assertEquals(MessageResources.PENDING.toString(), MessageStateHelper.stateToString(1));
    assertEquals(MessageResources.RECEIVING.toString(), MessageStateHelper.stateToString(10));
    assertEquals(MessageResources.EXPIRED.toString(), MessageStateHelper.stateToString(30));
    assertEquals(MessageResources.CANCELLED.toString(), MessageStateHelper.stateToString(40));
    assertEquals(MessageResources.UNRECEIVABLE.toString(), MessageStateHelper.stateToString(50));
    assertEquals(MessageResources.RECEIVED.toString(), MessageStateHelper.stateToString(60));
    // Code 20 has no name of its own here, so it falls to UNKNOWN_STATE with the code formatted as
    // text.
    assertEquals(MessageResources.UNKNOWN_STATE.toString("20"), MessageStateHelper.stateToString(20));
  }

  @Test
  void propertyTypesConvertThroughTheirText() {
    // The loop pairs types and values by index, so getPropertyTypes must list one type per value
    // in this order, boolean through string.
    Object[] types = MessagePropertyHelper.getPropertyTypes();
    Object[] values = { Boolean.TRUE, Byte.valueOf((byte) 1), Short.valueOf((short) 2),
      Integer.valueOf(3), Long.valueOf(4), Float.valueOf(5.5f), Double.valueOf(6.5), "7" };
    assertEquals(values.length, types.length);
    for (int i = 0; i < values.length; i++) {
      assertEquals(types[i], MessagePropertyHelper.propertyValueType(values[i]));
      // Each value's toString, parsed back with its type, must equal the original; "5.5" with the
      // float type gives 5.5f.
      assertEquals(values[i], MessagePropertyHelper.changePropertyType(types[i], values[i].toString()));
    }
    assertEquals("int", MessagePropertyHelper.propertyValueType(Integer.valueOf(1)).toString());
    // Empty text gives false for boolean instead of failing, while "x" for int throws below.
    assertEquals(Boolean.FALSE, MessagePropertyHelper.changePropertyType(boolean.class, ""));
    // The type may also be given by the name "string", and a non-string value is turned into its
    // text.
    assertEquals("12", MessagePropertyHelper.changePropertyType("string", Integer.valueOf(12)));
    // A byte array has no property type, so null comes back.
    assertNull(MessagePropertyHelper.propertyValueType(new byte[0]));
    assertThrows(NumberFormatException.class,
      () -> MessagePropertyHelper.changePropertyType(int.class, "x"));
  }
}
