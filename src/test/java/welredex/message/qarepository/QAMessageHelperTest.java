/*
 * Checks QAMessageHelper's conversion between messages and MessageBean rows in both directions.
 * fromMessage takes a compression level and a message and builds a bean whose address, client,
 * originator, content and content size the tests inspect. toMessage rebuilds a QAMessage from such
 * a bean. The tests cover typed properties of every kind, zlib-compressed bodies with their flag,
 * and how null text stays distinct from empty text.
 */
package welredex.message.qarepository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.zip.InflaterInputStream;

import org.junit.jupiter.api.Test;

import welredex.message.MessageBean;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QATextMessage;

class QAMessageHelperTest {

  @Test
  void everyPropertyTypeSurvivesTheBeanRoundTrip() throws Exception {
    TextMessageMA msg = new TextMessageMA();
    msg.setAddress("c1\\q1");
    msg.setText("x");
    msg.setBooleanProperty("b", true);
    msg.setByteProperty("y", (byte) -3);
    msg.setShortProperty("s", (short) 300);
    msg.setIntProperty("i", 70000);
    msg.setLongProperty("l", 1L << 40);
    msg.setFloatProperty("f", 1.5f);
    msg.setDoubleProperty("d", 2.25);
    msg.setStringProperty("t", "text");
    msg.setObjectProperty("n", null);
    msg.setStringProperty("ias_Originator", "orig");
    msg.setInReplyToID("ID:prev");
    msg.setReplyToAddress("c2\\q2");

    // Level 0 stores the body as is. The bean address gains a leading "Q", the client is the part
    // before the backslash ("c1" from "c1\\q1"), and the originator comes from the ias_Originator
    // property.
    MessageBean bean = QAMessageHelper.fromMessage(0, msg);
    assertEquals("Qc1\\q1", bean.getAddress());
    assertEquals("c1", bean.getClient());
    assertEquals("orig", bean.getOriginator());
    // The id is set on the bean by hand because toMessage is expected to carry it into
    // getMessageID.
    bean.setMsgId("ID:1");

    QAMessage back = QAMessageHelper.toMessage(bean);
    assertEquals(Boolean.TRUE, back.getObjectProperty("b"));
    assertEquals(Byte.valueOf((byte) -3), back.getObjectProperty("y"));
    assertEquals(Short.valueOf((short) 300), back.getObjectProperty("s"));
    assertEquals(Integer.valueOf(70000), back.getObjectProperty("i"));
    assertEquals(Long.valueOf(1L << 40), back.getObjectProperty("l"));
    assertEquals(Float.valueOf(1.5f), back.getObjectProperty("f"));
    assertEquals(Double.valueOf(2.25), back.getObjectProperty("d"));
    assertEquals("text", back.getObjectProperty("t"));
    // propertyExists separates a property stored with a null value from one never set, which
    // getObjectProperty alone cannot do.
    assertTrue(back.propertyExists("n"));
    assertNull(back.getObjectProperty("n"));
    assertEquals("orig", back.getStringProperty("ias_Originator"));
    assertEquals("ID:prev", back.getInReplyToID());
    assertEquals("c2\\q2", back.getReplyToAddress());
    assertEquals("c1\\q1", back.getAddress());
    assertEquals("ID:1", back.getMessageID());
  }

  @Test
  void compressedContentIsZlibAndSizesAreUncompressed() throws Exception {
    BytesMessageMA bin = new BytesMessageMA();
    byte[] body = new byte[5000];
    // i % 7 repeats a seven-byte pattern, so level 9 is sure to shrink the 5000 bytes and the
    // length check below can hold.
    for (int i = 0; i < body.length; i++) body[i] = (byte) (i % 7);
    bin.writeBytes(body, 0, body.length);
    bin.reset();
    bin.setAddress("c1");

    MessageBean bean = QAMessageHelper.fromMessage(9, bin);
    // The content size records the uncompressed length, 5000, while the content holds the
    // compressed bytes, which InflaterInputStream must turn back into the exact body.
    assertEquals(5000, bean.getContentSize());
    assertTrue(bean.getContent().length < 5000);
    assertArrayEquals(body,
      new InflaterInputStream(new java.io.ByteArrayInputStream(bean.getContent())).readAllBytes());
    // fromMessage sets the flag on the source message itself, not only on the bean.
    assertTrue(bin.getBooleanProperty("ias_Compressed"));

    // a stale flag is turned off when the message is stored uncompressed
    MessageBean plain = QAMessageHelper.fromMessage(0, bin);
    assertArrayEquals(body, plain.getContent());
    assertFalse(bin.getBooleanProperty("ias_Compressed"));
  }

  @Test
  void nullTextAndEmptyTextStayApart() throws Exception {
    TextMessageMA none = new TextMessageMA();
    none.setAddress("c1");
    MessageBean noneBean = QAMessageHelper.fromMessage(5, none);
    // Text never set is recorded with size -1 while "" below gives 0, so toMessage can return null
    // or "" to match.
    assertEquals(-1, noneBean.getContentSize());
    assertNull(((QATextMessage) QAMessageHelper.toMessage(noneBean)).getText());

    TextMessageMA empty = new TextMessageMA();
    empty.setAddress("c1");
    empty.setText("");
    MessageBean emptyBean = QAMessageHelper.fromMessage(5, empty);
    assertEquals(0, emptyBean.getContentSize());
    assertEquals("", ((QATextMessage) QAMessageHelper.toMessage(emptyBean)).getText());
  }
}
