/*
 * Runs MessageEnvironment against a database built from a schema script, both as a server store
 * and as a client store. open loads config/server.properties, swaps in the database URL, creates
 * the DataSource kept in the field and wraps it in a SimpleEnvironment, with the boolean choosing
 * server or client behaviour. sendAndRead sends a message the way the admin tool does and reads it
 * back through the message repository and QAMessageHelper. binary and body build and drain byte
 * messages for it.
 */
package welredex.message.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.message.MessageBean;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.MessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QATextMessage;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.server.ServerFixture;

class MessageEnvironmentTest {

  /**
   * Reset by each call to open so a test can reach the same database with plain JDBC, as the
   * client test does for its sync table; it holds only the most recently opened store.
   */
  private DataSource dataSource;

  private MessageEnvironment open(String db, String schema, boolean server) throws Exception {
    Properties props = ServerFixture.load("config/server.properties");
    // Each test names its own database and schema script, so stores never share rows.
    props.setProperty("welredex.qa.db.url", ServerFixture.url(db, schema));
    dataSource = DataSourceHelper.create(props);
    return new MessageEnvironment(new SimpleEnvironment(Logger.logger("QA"), dataSource, props), server);
  }

  /** Sends the message as the admin tool does and reads it back from the messages view. */
  private static QAMessage sendAndRead(MessageEnvironment env, MessageMA msg, int compression)
    throws Exception
  {
    msg.setStringProperty("color", "blue");
    msg.setIntProperty("count", 3);
    // Sent to "client1\\queue1" with originator "sender"; the compression level is passed through
    // unchanged, 0 meaning stored as is.
    env.sendMessage(msg, "client1\\queue1", "sender", compression);
    MessageBean bean = env.getMessageRepository().get(msg.getMessageID());
    // Status 1 is the pending state, as MessageStateHelper names it.
    assertEquals(1, bean.getStatus());
    QAMessage back = QAMessageHelper.toMessage(bean);
    assertEquals("client1\\queue1", back.getAddress());
    assertEquals("blue", back.getStringProperty("color"));
    assertEquals(3, back.getIntProperty("count"));
    assertEquals("sender", back.getStringProperty("ias_Originator"));
    return back;
  }

  private static BytesMessageMA binary(byte[] body) throws Exception {
    BytesMessageMA msg = new BytesMessageMA();
    msg.writeBytes(body, 0, body.length);
    msg.reset();
    return msg;
  }

  /**
   * readBytes gives up to 256 bytes per call and -1 at the end, so the 2000-byte body takes
   * several turns of the loop.
   */
  private static byte[] body(QAMessage msg) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[256];
    int len;
    while ((len = ((QABinaryMessage) msg).readBytes(buf, buf.length)) != -1) out.write(buf, 0, len);
    return out.toByteArray();
  }

  @Test
  void serverStoreKeepsMessagesWholeAndRecordsStatusChanges() throws Exception {
    MessageEnvironment env = open("serverStore", "server-schema.sql", true);
    // "café " repeated 300 times is 1500 characters with a non-ASCII letter, so the text must keep
    // its characters whether stored plain or at level 6.
    String text = "caf\u00e9 ".repeat(300);
    byte[] bytes = new byte[2000];
    // Because 31 is odd, i * 31 cast to a byte passes through all 256 byte values every 256 steps,
    // so every byte value appears in the body.
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);

    // Each body goes through once uncompressed and once at level 6.
    for (int compression : new int[] {0, 6}) {
      TextMessageMA textMsg = new TextMessageMA();
      textMsg.setText(text);
      assertEquals(text, ((QATextMessage) sendAndRead(env, textMsg, compression)).getText());
      assertArrayEquals(bytes, body(sendAndRead(env, binary(bytes), compression)));
    }

    // a status change is a new delivery row, and the view shows the latest one
    TextMessageMA msg = new TextMessageMA();
    msg.setText("status");
    sendAndRead(env, msg, 0);
    MessageBeanRepository msgRepos = env.getMessageRepository();
    // Moving to 60 adds a delivery row instead of rewriting the old one; the test expects two
    // rows, the view showing 60, and no row of this message left at status 1.
    msgRepos.updateState(msgRepos.get(msg.getMessageID()), 60);
    MessageBean received = msgRepos.get(msg.getMessageID());
    assertEquals(60, received.getStatus());
    // After the update the bean's client reads back as the sender and it has no receiver id.
    assertEquals("sender", received.getClient());
    assertNull(received.getReceiverId());
    assertEquals(2, env.getDeliveryRepository().getByMessage(msg.getMessageID()).length);
    assertEquals(0, msgRepos.countByCondition("status = 1 and msgid = ?",
      new Object[] {msg.getMessageID()}));
  }

  @Test
  void nullPropertyIsStoredWithoutTheValueBeforeIt() throws Exception {
    MessageEnvironment env = open("serverProps", "server-schema.sql", true);
    TextMessageMA msg = new TextMessageMA();
    // Eight string properties pa to ph come before the null one, so a value carried over from the
    // property stored just before would show up under pnull.
    for (char c = 'a'; c <= 'h'; c++) msg.setStringProperty("p" + c, "v" + c);
    msg.setObjectProperty("pnull", null);
    env.sendMessage(msg, "client1", "sender", 0);
    MessageBean bean = env.getMessageRepository().get(msg.getMessageID());

    // The properties are added again for the stored bean with both extra arguments null; pa must
    // still read "va" and pnull must still read null.
    env.getMessagePropertyRepository().add(bean, null, null);
    assertEquals("va", env.getMessagePropertyRepository().getByName(bean.getMsgId(), "pa").getValue());
    assertNull(env.getMessagePropertyRepository().getByName(bean.getMsgId(), "pnull").getValue());
  }

  @Test
  void clientStoreKeepsMessagesAndAsksForTransmission() throws Exception {
    MessageEnvironment env = open("clientStore", "client-schema.sql", false);
    try (Connection conn = dataSource.getConnection()) {
      // The client schema needs a sync status row for client1 before sending; the send is then
      // expected to set its sync_flag to 1.
      conn.createStatement().executeUpdate(
        "insert into ml_qa_user_group.ml_qaagent_sync_status(ml_user) values ('client1')");
    }
    byte[] bytes = {1, 2, 3};
    assertArrayEquals(bytes, body(sendAndRead(env, binary(bytes), 6)));
    try (Connection conn = dataSource.getConnection();
         ResultSet rs = conn.createStatement().executeQuery(
           "select sync_flag from ml_qa_user_group.ml_qaagent_sync_status")) {
      rs.next();
      assertEquals(1, rs.getInt(1));
    }
  }
}
