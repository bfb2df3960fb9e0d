/*
 * Drives two users' synchronizations through Host.synchronize on a server started by Launcher. A
 * HostManager on the same context is installed as the default notifier Manager. The test fills the
 * upload tables as a client would, then follows each step in the delivery rows of the store and in
 * what Host prints to System.out. In finally it puts back System.out and a plain default Manager
 * and stops the server, so later tests start from the usual state.
 */
package welredex.message.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import welredex.message.server.Launcher;
import welredex.message.server.ServerFixture;
import welredex.ml.host.Host;
import welredex.ml.host.HostContext;
import welredex.ml.host.HostManager;
import welredex.ml.notifier.Manager;

/**
 * Synchronizations of remote users through the host program on the server started with the
 * example rules file: an upload moves messages into the store and notifies their target, whose
 * download carries what its rules choose and is confirmed at its next synchronization.
 */
class HostSynchronizationTest {
  @Test
  void uploadNotifiesTheTargetWhoseDownloadFollowsItsRules() throws Exception {
    Properties props = ServerFixture.settings("hostsync");
    HostContext sc = ServerFixture.host(props);
    // Installed before Launcher runs, so the server started below uses this manager.
    Manager.setDefaultInstance(new HostManager(sc, props));
    PrintStream stdout = System.out;
    try (Connection conn = sc.makeConnection(); Statement st = conn.createStatement()) {
      new Launcher(sc);
      Host host = new Host(sc);
      // What alice's client uploads: two messages to bob and a property.
      st.executeUpdate("insert into ml_qa_repository_staging"
                       + " (seqno, msgid, destination, originator, status, priority)"
                       + " values (1, 'm1', 'Qbob\\inbox', 'alice', 'pending', 9),"
                       + " (2, 'm2', 'Qbob\\inbox', 'alice', 'pending', 3)");
      st.executeUpdate("insert into ml_host_upload_global_props (mluser, op, name, value)"
                       + " values ('alice', 'I', 'color', 'red')");
      host.synchronize("alice");
      // deliveries prints msgid=status/syncstatus. After alice's upload both messages are
      // delivered to bob at status 1 and not yet synced.
      assertEquals("m1=1/0 m2=1/0", deliveries(st, "bob"));
      assertEquals("alice", text(st, "select client from ml_qa_global_props where name = 'color'"));
      // Staging is emptied once its rows have moved into the store.
      assertEquals("0", text(st, "select count(*) from ml_qa_repository_staging"));
      String bob = "select count(*) from ml_qa_notifications where name = 'bob'";
      // The notification is written asynchronously, so the test waits for a row for bob and then
      // checks that there is exactly one.
      ServerFixture.await(() -> !text(st, bob).equals("0"));
      assertEquals("1", text(st, bob));

      // bob downloads the message his (default) rules choose, priority 7 or more.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Captures Host's output; autoflush is on so the text is in the buffer when it is checked.
      System.setOut(new PrintStream(out, true));
      host.synchronize("bob");
      assertTrue(out.toString().contains(
        "  message msgid=m1 originator=alice destination=Qbob\\inbox priority=9"), out.toString());
      assertTrue(out.toString().contains("  status msgid=m1 status=pending"), out.toString());
      // m2 has priority 3, below the rule's 7, so it is not downloaded at all.
      assertFalse(out.toString().contains("m2"), out.toString());
      // Downloading moves m1's syncstatus from 0 to 3, while m2 stays at 0.
      assertEquals("m1=1/3 m2=1/0", deliveries(st, "bob"));

      // At his next synchronization bob's client confirms it and uploads that it was received.
      st.executeUpdate("insert into ml_host_upload_delivery (mluser, msgid, address, client, status)"
                       + " values ('bob', 'm1', 'Qbob\\inbox', 'bob', 60)");
      out.reset();
      host.synchronize("bob");
      assertTrue(out.toString().contains("  status msgid=m1 status=received"), out.toString());
      // A second row for m1 now carries status 60 with syncstatus 3, and the first row's
      // syncstatus becomes 1.
      assertEquals("m1=1/1 m1=60/3 m2=1/0", deliveries(st, "bob"));
    } finally {
      System.setOut(stdout);
      ServerFixture.stop(sc);
      Manager.setDefaultInstance(new Manager());
    }
  }

  private static String deliveries(Statement st, String client) throws SQLException {
    StringBuilder out = new StringBuilder();
    try (ResultSet rs = st.executeQuery("select msgid, status, syncstatus from ml_qa_delivery"
                                        + " where client = '" + client + "' order by msgid, status")) {
      while (rs.next())
        out.append(out.length() > 0 ? " " : "").append(rs.getString(1)).append('=')
          .append(rs.getInt(2)).append('/').append(rs.getInt(3));
    }
    return out.toString();
  }

  private static String text(Statement st, String query) throws SQLException {
    // Reads the first column of the first row as text, so a count(*) is compared as "0" or "1".
    try (ResultSet rs = st.executeQuery(query)) {
      rs.next();
      return rs.getString(1);
    }
  }
}
