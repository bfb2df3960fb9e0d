/*
 * Tests the QA message helpers without a server: QAAddress splitting and joining, reading
 * addressings, the message ID and the message type from message properties, and cloning messages
 * through MAMessageFactory with some properties left out. Binary bodies are read back with
 * readAll, which resets the message so it can be read again.
 */
package welredex.message.qa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import welredex.message.msg.MAMessageFactory;
import welredex.message.msg.TextMessageMA;

class QAMessageHelperTest {

  @Test
  void addressSplitsAtTheFirstBackslashAndJoinsBack() {
    // Only the first backslash splits: the client part is conn, and the rest stays whole as the
    // native address.
    QAAddress nested = QAAddress.unflatten("conn\\queue\\rest");
    assertEquals("conn", nested.getAddress());
    assertEquals("queue\\rest", nested.getNativeAddress());
    assertEquals("conn\\queue\\rest", nested.toString());

    QAAddress clientOnly = new QAAddress("client1");
    assertEquals("client1", clientOnly.getAddress());
    assertNull(clientOnly.getNativeAddress());
    assertEquals("client1", clientOnly.toString());

    // Joining an already joined address nests it: a\b plus c gives a\b\c.
    assertEquals("a\\b\\c", new QAAddress(new QAAddress("a", "b").toString(), "c").toString());
    assertNull(QAAddress.unflatten(null));
  }

  @Test
  void addressingsAndIdsAreReadFromProperties() throws Exception {
    TextMessageMA msg = new TextMessageMA();
    msg.setMessageID("ID:own");
    // With no ias_ToAddress, the single addressing is null and the list is empty rather than null;
    // the ID falls back to the message's own and the type to 0.
    assertNull(QAMessageHelper.getAddressing(msg, "ias_ToAddress"));
    assertEquals(0, QAMessageHelper.getAddressings(msg, "ias_ToAddress").length);
    assertEquals("ID:own", QAMessageHelper.getMessageID(msg));
    assertEquals(0, QAMessageHelper.getMessageType(msg));

    QAMessageHelper.setAddressing(msg, "ias_ToAddress", new QAAddress("c1", "q1"));
    assertEquals("q1", QAMessageHelper.getAddressing(msg, "ias_ToAddress").getNativeAddress());
    // A comma list is split and the space after each comma dropped, so c2 comes back without a
    // leading space.
    msg.setStringProperty("ias_ToAddress", "c1\\q1, c2");
    QAAddress[] all = QAMessageHelper.getAddressings(msg, "ias_ToAddress");
    assertEquals("c1\\q1", all[0].toString());
    assertEquals("c2", all[1].toString());

    // Once set, ias_MessageID wins over the message's own ID.
    msg.setStringProperty("ias_MessageID", "ID:first");
    msg.setIntProperty("ias_MessageType", 3);
    assertEquals("ID:first", QAMessageHelper.getMessageID(msg));
    assertEquals(3, QAMessageHelper.getMessageType(msg));
  }

  @Test
  void cloneCopiesBodyHeadersAndPropertiesAndLeavesSourceReadable() throws Exception {
    QABinaryMessage src = MAMessageFactory.INSTANCE.createBinaryMessage();
    // 600 bytes, more than the 100-byte read buffer, so readAll loops; (byte) i wraps after 127.
    byte[] body = new byte[600];
    for (int i = 0; i < body.length; i++) body[i] = (byte) i;
    src.writeBytes(body, 0, body.length);
    // reset puts the source in read mode before cloning.
    src.reset();
    src.setMessageID("ID:1");
    src.setAddress("c1\\q1");
    src.setPriority(7);
    src.setStringProperty("keep", "k");
    src.setStringProperty("drop", "d");

    QABinaryMessage copy = (QABinaryMessage)
      QAMessageHelper.cloneMessage(src, MAMessageFactory.INSTANCE, Collections.singleton("drop"));

    assertArrayEquals(body, readAll(copy));
    // The source still reads in full after cloning, so cloning does not leave it at the end of its
    // body.
    assertArrayEquals(body, readAll(src));
    assertEquals("ID:1", copy.getMessageID());
    assertEquals("c1\\q1", copy.getAddress());
    assertEquals(7, copy.getPriority());
    assertEquals("k", copy.getStringProperty("keep"));
    assertFalse(copy.propertyExists("drop"));

    QATextMessage text = MAMessageFactory.INSTANCE.createTextMessage("hello");
    assertEquals("hello",
      ((QATextMessage) QAMessageHelper.cloneMessage(text, MAMessageFactory.INSTANCE)).getText());
  }

  private static byte[] readAll(QABinaryMessage msg) throws QAMessageException {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buf = new byte[100];
    int len;
    while ((len = msg.readBytes(buf, buf.length)) != -1) out.write(buf, 0, len);
    msg.reset();
    return out.toByteArray();
  }
}
