/*
 * Stands in for the host synchronization server, which cannot be had here: its notifier, which
 * tells remote users that a synchronization is due.
 */
package welredex.ml.host;

import welredex.ml.notifier.Manager;
import welredex.ml.notifier.Notifier;
import welredex.ml.script.ServerContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Runs one notifier, "QAnyNotifier_client". On each poll it reads the users to notify and prints
 * those whose request id is new since the last poll.
 */
public class HostManager extends Manager implements Notifier {
  private ServerContext sc;
  private String table;
  private Map<String, Integer> seen = new HashMap<String, Integer>();
  private boolean running = true;

  public HostManager(ServerContext sc, Properties props) {
    this.sc = sc;
    this.table = props.getProperty("welredex.qa.db.repository.notifyUser", "ml_qa_notifications");
  }

  public synchronized Notifier getNotifier(String name) {
    return running && name.equals("QAnyNotifier_client") ? this : null;
  }

  public synchronized void pollNow() {
    try (Connection c = sc.makeConnection(); Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("select name, user_id from " + table)) {
      while (rs.next()) {
        Integer id = Integer.valueOf(rs.getInt(2));
        if (!id.equals(seen.put(rs.getString(1), id))) {
          System.out.println("Notify " + rs.getString(1));
        }
      }
    } catch (SQLException e) {
      System.err.println("Notifier: " + e);
    }
  }

  public synchronized void shutdown() {
    running = false;
  }
}
