/*
 * Starts one server for the whole class, with status polling at 100 ms and an admin
 * MessageEnvironment on the same database. Connectors are configured through the property
 * repository and reopened with system messages. Each test sends text messages through the admin
 * environment, then uses await until copies, status history rows, log lines or status reports
 * appear; stored messages are counted by their Q-prefixed address. Connectors opened by earlier
 * tests stay open for later ones, so each test uses client names of its own.
 */
package welredex.message.connector.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static welredex.message.server.ServerFixture.await;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.forward.ForwardConnector;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAMessage;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.repository.DataSourceHelper;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyRepository;
import welredex.message.server.ServerFixture;
import welredex.ml.host.HostContext;

/**
 * Group and forward connectors and status queries, on a server started as the host starts it,
 * with each connector stored and opened as the admin tool does it.
 */
class GroupConnectorTest {

  private static HostContext host;
  private static DataSource dataSource;
  private static MessageEnvironment admin;

  @BeforeAll
  static void startServer() throws Exception {
    Properties props = ServerFixture.settings("groupConnector");
    // A short polling interval for status requests, so the waits below see results quickly.
    props.setProperty("welredex.connector.status.pollingFrequency", "100");
    host = ServerFixture.start(props);
    dataSource = DataSourceHelper.create(props);
    // The admin environment shares the server's data source, so the messages it sends and reads
    // are the ones the server processes.
    admin = new MessageEnvironment(new SimpleEnvironment(Logger.logger("QA"), dataSource, props), true);
  }

  @AfterAll
  static void stopServer() {
    ServerFixture.stop(host);
  }

  private static int count(String address) throws Exception {
    // Stored addresses carry a leading Q, so it is added before matching.
    return admin.getMessageRepository().countByCondition("address = ?", new Object[] {"Q" + address});
  }

  /** Stores a client's connector and (re)opens it, as the admin tool does. */
  private static void openConnector(String client, String id, Class<?> connector, String... props)
    throws Exception
  {
    // props is read as name, value pairs, so it must have an even length.
    PropertyRepository repos = admin.getPropertyRepository();
    for (int i = 0; i < props.length; i += 2) {
      repos.set(client, props[i], props[i + 1]);
    }
    repos.set(client, "welredex.connector.nativeConnection", connector.getName());
    repos.set(client, "welredex.connector.address", client);
    repos.set(client, "welredex.connector.id", id);
    // Closing before opening makes the server pick up the settings just written, also when the
    // connector was already open.
    admin.sendServerSystemMessage("CloseConnector", client);
    admin.sendServerSystemMessage("OpenConnector", client);
  }

  private static String send(String address, TextMessageMA msg) throws Exception {
    msg.setText("hello");
    // Sent from sender with compression 0; the message ID is read after sending and identifies the
    // message in status history and queries.
    admin.sendMessage(msg, address, "sender", 0);
    return msg.getMessageID();
  }

  @Test
  void groupCopiesEachMessageToItsMembersAndMarksItForwarded() throws Exception {
    // alice has no queue, so her copy keeps the sent queue q1; bob's member entry names inbox,
    // which replaces it.
    openConnector("team", "team", GroupConnector.class, "welredex.qa.group", "Y",
      "welredex.qa.member.alice", "Y", "welredex.qa.member.bob\\inbox", "Y");
    String id = send("team\\q1", new TextMessageMA());
    // Both copies must exist before the original's forwarded status is looked for.
    await(() -> count("alice\\q1") == 1 && count("bob\\inbox") == 1);
    await(() -> {
      try (Connection c = dataSource.getConnection();
           PreparedStatement ps = c.prepareStatement(
             "select statuscode from ml_qa_status_history where msgid = ?")) {
        ps.setString(1, id);
        ResultSet rs = ps.executeQuery();
        // Only the first history row for the message is checked.
        return rs.next() && rs.getInt(1) == StatusCodes.MESSAGE_FORWARDED;
      }
    });
  }

  @Test
  void forwardedClientGetsItsMessagesReaddressed() throws Exception {
    StringWriter log = new StringWriter();
    // Captures every root logger message as a plain text line, so the failed open of gail can be
    // found in the log.
    WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
    org.apache.log4j.Logger.getRootLogger().addAppender(appender);
    try {
      // carol forwards to dave and keeps the queue, so carol\q2 arrives as dave\q2; erin also
      // names box, which gives frank\box.
      openConnector("carol", "Forwarding carol", ForwardConnector.class,
        "welredex.qa.forwardClient", "dave");
      openConnector("erin", "Forwarding erin", ForwardConnector.class,
        "welredex.qa.forwardClient", "frank", "welredex.qa.forwardAddress", "box");
      openConnector("gail", "Forwarding gail", ForwardConnector.class);
      send("carol\\q2", new TextMessageMA());
      send("erin\\q2", new TextMessageMA());
      await(() -> count("dave\\q2") == 1 && count("frank\\box") == 1);

      // without a forward client the open fails, and leaves no live connector behind
      await(() -> log.toString().contains(MessageResources.MISSING_DEST_NAME.toLocalizable().toString()));
      // No receiverId properties are stored for gail, so the failed open left nothing registered.
      assertNull(admin.getPropertyRepository().getByNamesBeginningWith("gail",
        "welredex.connector.receiverId."));
    } finally {
      org.apache.log4j.Logger.getRootLogger().removeAppender(appender);
    }
  }

  @Test
  void statusQueryIsAnsweredWithAStatusReport() throws Exception {
    // requests kept in the store, the default, and in memory; switches spelled as their defaults
    openConnector("crew", "crew", GroupConnector.class, "welredex.qa.member.hal", "Y");
    openConnector("band", "band", GroupConnector.class, "welredex.qa.member.ian", "Y",
      "welredex.connector.status.requestPersistence", "off", "welredex.connector.status.disable", "off");
    for (String group : new String[] {"crew", "band"}) {
      String id = send(group + "\\q3", new TextMessageMA());
      // group is effectively final in the for-each loop, so the lambda can read it.
      await(() -> count(group.equals("crew") ? "hal\\q3" : "ian\\q3") == 1);

      TextMessageMA query = new TextMessageMA();
      // Type 1 with an InReplyToID asks about the message just sent; the report comes back as type
      // 2 to ias_StatusAddress.
      query.setIntProperty("ias_MessageType", 1);
      query.setInReplyToID(id);
      // Report frequency 1 is answered by the forwarded status alone, unlike the 3 used in the
      // next test.
      query.setIntProperty("ias_StatusReportFrequency", 1);
      query.setStringProperty("ias_StatusAddress", "sender\\" + group);
      send(group + "\\q3", query);
      await(() -> count("sender\\" + group) == 1);

      // The only message at the status address is the report.
      QAMessage report = QAMessageHelper.toMessage(admin.getMessageRepository().getFirstByCondition(
        "address = ?", new Object[] {"Qsender\\" + group}, null));
      assertEquals(2, report.getIntProperty("ias_MessageType"));
      assertEquals(id, report.getInReplyToID());
      assertEquals(StatusCodes.MESSAGE_FORWARDED, report.getIntProperty(StatusResult.STATUS_CODE));
    }
  }

  /** A query kept in memory about a message deleted since holds up no later query. */
  @Test
  void statusQueryAboutADeletedMessageHoldsUpNoOther() throws Exception {
    openConnector("choir", "choir", GroupConnector.class, "welredex.qa.member.joe", "Y",
      "welredex.connector.status.requestPersistence", "off");
    String[] ids = new String[2];
    for (int i = 0; i < 2; i++) {
      ids[i] = send("choir\\q" + i, new TextMessageMA());
      // copy is an effectively final snapshot of i for the lambda.
      int copy = i;
      await(() -> count("joe\\q" + copy) == 1);
      TextMessageMA query = new TextMessageMA();
      query.setIntProperty("ias_MessageType", 1);
      query.setInReplyToID(ids[i]);
      // the first waits for a final status, which a forwarded message never gets
      query.setIntProperty("ias_StatusReportFrequency", i == 0 ? 3 : 1);
      query.setStringProperty("ias_StatusAddress", "sender\\choir");
      String queryId = send("choir\\q" + i, query);
      // The first query is held until the server has recorded it as delivered, and only then is
      // the message it asks about removed.
      if (i == 0) {
        await(() -> {
          try (Connection c = dataSource.getConnection();
               PreparedStatement ps = c.prepareStatement(
                 "select count(*) from ml_qa_status_history where msgid = ? and statuscode = ?")) {
            ps.setString(1, queryId);
            ps.setInt(2, StatusCodes.MESSAGE_DELIVERED);
            ResultSet rs = ps.executeQuery();
            return rs.next() && rs.getInt(1) > 0;
          }
        });
        // deleted as the Messages screen deletes it
        admin.getMessageRepository().remove(admin.getMessageRepository().get(ids[0]));
      }
    }
    // The wait ends when one report reaches sender\choir, the answer to the second query.
    await(() -> count("sender\\choir") == 1);
  }
}
