/*
 * Stands in for the host synchronization server, which cannot be had here: the program that loads
 * the messaging server, runs synchronizations and shuts it down.
 */
package welredex.ml.host;

import welredex.message.rules.StagingTask;
import welredex.message.server.Launcher;
import welredex.message.sync.SynchronizationTask;
import welredex.ml.notifier.Manager;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.InOutInteger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;

/**
 * Starts the messaging server with the server properties file named by the system property
 * welredex.qa.server.propertiesFile, then reads commands from standard input: "sync &lt;user&gt;"
 * and "quit". At the end of input it keeps running until the process is stopped.
 */
public class Host {
  /**
   * Picks the user's subscription row, the user name being the parameter.
   */
  private static final String SUBSCRIPTION = " where publication_name = 'ml_qa_repository_pub'"
      + " and user_id = (select user_id from ml_user where name = ?)";

  private HostContext sc;

  /**
   * Makes the tables where the host keeps what a remote client uploads besides its messages (those
   * wait in ml_qa_repository_staging): the statuses and the properties, each row with the user
   * (mluser) it came from.
   */
  public Host(HostContext sc) throws SQLException {
    this.sc = sc;
    try (Connection c = sc.makeConnection(); Statement s = c.createStatement()) {
      s.execute("create table if not exists ml_host_upload_delivery (mluser varchar(128) not null,"
          + " msgid varchar(128) not null, address varchar(255) not null, client varchar(128),"
          + " status int not null, statustime timestamp default localtimestamp not null,"
          + " verbiage varchar(1024))");
      s.execute("create table if not exists ml_host_upload_global_props ("
          + " mluser varchar(128) not null, op char(1) not null, name varchar(128) not null,"
          + " modifiers int default 0 not null, value varchar(16384))");
    }
  }

  public static void main(String[] args) throws Exception {
    String file = System.getProperty("welredex.qa.server.propertiesFile");
    if (file == null) {
      System.err.println("Set -Dwelredex.qa.server.propertiesFile=<server properties file>");
      System.exit(1);
    }
    Properties props = new Properties();
    try (FileInputStream in = new FileInputStream(file)) {
      props.load(in);
    } catch (IOException e) {
      System.err.println("Cannot read " + file + ": " + e);
      System.exit(1);
    }
    HostContext sc = new HostContext(props);
    Manager.setDefaultInstance(new HostManager(sc, props));
    Runtime.getRuntime().addShutdownHook(new Thread(sc::shutdown));
    try {
      new Launcher(sc);
    } catch (Launcher.LauncherException e) {
      System.err.println("The server did not start: " + e.getMessage());
      System.exit(1);
    }
    System.out.println("Server started. Commands: sync <user>, quit");
    new Host(sc).readCommands(new BufferedReader(new InputStreamReader(System.in)));
    Thread.currentThread().join();
  }

  void readCommands(BufferedReader in) throws IOException {
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.equals("quit")) {
        sc.shutdown();
        System.exit(0);
      } else if (line.startsWith("sync ")) {
        try {
          synchronize(line.substring(5).trim());
        } catch (Exception e) {
          System.err.println("Synchronization failed: " + e);
        }
      } else if (line.length() > 0) {
        System.out.println("Commands: sync <user>, quit");
      }
    }
  }

  /**
   * One synchronization of the remote user on one connection with autocommit off, the events in
   * the host's order. The remote client first confirms its last download, which also names it to
   * the upload SQL. Its upload follows: the statuses and properties it uploads (its rows in
   * ml_host_upload_delivery and ml_host_upload_global_props) go in through the upload SQL, and the
   * messages it sent (its rows in ml_qa_repository_staging) move into the store. The upload is
   * committed, then the targets of its messages are notified, so that the check sees them. Then
   * its download is staged and printed, and the next download timestamp is kept; commit.
   */
  public void synchronize(String user) throws Exception {
    Connection c = sc.makeConnection();
    try {
      c.setAutoCommit(false);
      DBConnectionContext dbc = new DBConnectionContext() {
        public Connection getConnection() {
          return c;
        }
      };
      SynchronizationTask sync = new SynchronizationTask(dbc);
      StagingTask staging = new StagingTask(dbc);
      Timestamp lastDownload = subscribe(c, user);
      sync.confirmMessages(new InOutInteger(0), user, user, lastDownload, now());

      System.out.println("Upload from " + user + ": " + count(c, "select count(*)"
          + " from ml_qa_repository_staging where originator = ? and mluser is null", user)
          + " messages, " + upload(c, sync, user) + " status and property rows");
      staging.stageMessagesFromClient(user, user);
      staging.clearUploadStaging(now(), user);
      execute(c, "update ml_subscription set last_upload_time = ?" + SUBSCRIPTION, now(), user);
      c.commit();
      sync.uploadedMessages(now(), user);

      staging.stageStatus(now(), user, user);
      staging.stageMessages(now(), user, user);
      System.out.println("Download to " + user + ":");
      print(c, "  message", "select msgid, originator, destination, priority, contentsize"
          + " from ml_qa_repository_staging where mluser = ? order by seqno", user);
      print(c, "  status", "select msgid, status, statustime from ml_qa_status_staging"
          + " where mluser = ? order by msgid", user);
      staging.stagedMessages(now(), user, user);
      Timestamp next = now();
      sync.modifyNextDownloadTimestamp(next, user, next);
      execute(c, "update ml_subscription set last_download_time = ?" + SUBSCRIPTION, next, user);
      c.commit();
    } finally {
      c.rollback();
      c.close();
    }
    System.out.println("Synchronized " + user);
  }

  /**
   * Makes the user and its subscription known, as the host does on a first synchronization, and
   * returns the time of its last download.
   */
  private static Timestamp subscribe(Connection c, String user) throws SQLException {
    execute(c, "insert into ml_user (name) select ? from dual where not exists"
        + " (select * from ml_user where name = ?)", user, user);
    execute(c, "insert into ml_subscription (user_id, publication_name)"
        + " select user_id, 'ml_qa_repository_pub' from ml_user u where name = ? and not exists"
        + " (select * from ml_subscription s where s.user_id = u.user_id"
        + " and publication_name = 'ml_qa_repository_pub')", user);
    try (PreparedStatement ps = c.prepareStatement("select last_download_time from ml_subscription"
        + SUBSCRIPTION)) {
      ps.setString(1, user);
      try (ResultSet rs = ps.executeQuery()) {
        rs.next();
        return rs.getTimestamp(1);
      }
    }
  }

  /**
   * Runs the upload SQL of the task for each status and property row the remote client uploads
   * (op I, U or D for an inserted, updated or deleted property), then removes those rows; returns
   * how many it ran.
   */
  private static int upload(Connection c, SynchronizationTask sync, String user) throws Exception {
    int n = apply(c, sync.uploadInsertDelivery(), "select msgid, address, client, status,"
        + " statustime, verbiage from ml_host_upload_delivery where mluser = ?", user)
      + apply(c, sync.uploadInsertGlobalProps(), "select name, modifiers, value"
        + " from ml_host_upload_global_props where mluser = ? and op = 'I'", user)
      + apply(c, sync.uploadUpdateGlobalProps(), "select modifiers, value, name"
        + " from ml_host_upload_global_props where mluser = ? and op = 'U'", user)
      + apply(c, sync.uploadDeleteGlobalProps(), "select name"
        + " from ml_host_upload_global_props where mluser = ? and op = 'D'", user);
    execute(c, "delete from ml_host_upload_delivery where mluser = ?", user);
    execute(c, "delete from ml_host_upload_global_props where mluser = ?", user);
    return n;
  }

  /**
   * Runs sql once for each row the query gives for the user, with the row's values as parameters.
   */
  private static int apply(Connection c, String sql, String query, String user)
      throws SQLException {
    int n = 0;
    try (PreparedStatement q = c.prepareStatement(query);
        PreparedStatement ps = c.prepareStatement(sql)) {
      q.setString(1, user);
      try (ResultSet rs = q.executeQuery()) {
        while (rs.next()) {
          for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
            ps.setObject(i, rs.getObject(i));
          }
          ps.executeUpdate();
          n++;
        }
      }
    }
    return n;
  }

  /**
   * Prints each row the query gives for the user as name=value pairs after the label.
   */
  private static void print(Connection c, String label, String query, String user)
      throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(query)) {
      ps.setString(1, user);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          StringBuilder line = new StringBuilder(label);
          for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
            line.append(' ').append(rs.getMetaData().getColumnLabel(i).toLowerCase())
                .append('=').append(rs.getObject(i));
          }
          System.out.println(line);
        }
      }
    }
  }

  private static int count(Connection c, String query, String user) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(query)) {
      ps.setString(1, user);
      try (ResultSet rs = ps.executeQuery()) {
        rs.next();
        return rs.getInt(1);
      }
    }
  }

  private static void execute(Connection c, String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        ps.setObject(i + 1, params[i]);
      }
      ps.executeUpdate();
    }
  }

  private static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }
}
