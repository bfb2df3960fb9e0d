/*
 * Stands in for the host synchronization server, which cannot be had here: the program that loads
 * the messaging server, runs synchronizations and shuts it down.
 */
package welredex.ml.host;

import welredex.message.server.Launcher;
import welredex.ml.notifier.Manager;
import welredex.ml.script.DBConnectionContext;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Starts the messaging server with the server properties file named by the system property
 * welredex.qa.server.propertiesFile, then reads commands from standard input: "sync &lt;user&gt;"
 * and "quit". At the end of input it keeps running until the process is stopped.
 */
public class Host {
  private HostContext sc;

  public Host(HostContext sc) {
    this.sc = sc;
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
        } catch (SQLException e) {
          System.err.println("Synchronization failed: " + e);
        }
      } else if (line.length() > 0) {
        System.out.println("Commands: sync <user>, quit");
      }
    }
  }

  /**
   * One synchronization of the remote user: one connection with autocommit off, committed at the
   * end.
   */
  public void synchronize(String user) throws SQLException {
    final Connection c = sc.makeConnection();
    try {
      c.setAutoCommit(false);
      DBConnectionContext dbc = new DBConnectionContext() {
        public Connection getConnection() {
          return c;
        }
      };
      c.commit();
    } finally {
      c.close();
    }
    System.out.println("Synchronized " + user);
  }
}
