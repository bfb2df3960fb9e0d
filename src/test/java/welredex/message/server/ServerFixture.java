package welredex.message.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import welredex.ml.host.HostContext;

/**
 * A server on an in-memory store, started as the host starts it, for the tests that run one.
 */
public final class ServerFixture {

  private ServerFixture() {
  }

  public static Properties load(String file) throws Exception {
    Properties props = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      props.load(in);
    }
    return props;
  }

  /** Writes the properties to a temporary file and returns its path. */
  public static String store(Properties props) throws Exception {
    File file = File.createTempFile("server", ".properties");
    file.deleteOnExit();
    try (OutputStream out = new FileOutputStream(file)) {
      props.store(out, null);
    }
    return file.getPath();
  }

  /** The URL of an in-memory store of that name, made by the schema resource of that name. */
  public static String url(String db, String schema) {
    return "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1;MODE=DB2;NON_KEYWORDS=VALUE;DEFAULT_ESCAPE="
      + ";INIT=RUNSCRIPT FROM 'classpath:welredex/message/" + schema + "'";
  }

  /** The example server properties on an in-memory server store, polling every 100 ms. */
  public static Properties settings(String db) throws Exception {
    Properties props = load("config/server.properties");
    props.setProperty("welredex.qa.db.url", url(db, "server-schema.sql"));
    props.setProperty("welredex.connector.pollingFrequency", "100");
    return props;
  }

  /** The host's context on these properties, with the file the server reads them from named. */
  public static HostContext host(Properties props) throws Exception {
    System.setProperty("welredex.qa.server.propertiesFile", store(props));
    return new HostContext(props);
  }

  /** The host's context on these properties, with the server started in it. */
  public static HostContext start(Properties props) throws Exception {
    HostContext host = host(props);
    new Launcher(host);
    return host;
  }

  public static void stop(HostContext host) {
    System.clearProperty("welredex.qa.server.propertiesFile");
    if (host != null) {
      host.shutdown();
    }
  }

  /** Waits up to 10 s for the condition to hold. */
  public static void await(Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 100 && !done.call(); i++) {
      Thread.sleep(100);
    }
    assertTrue(done.call(), "the server did not act");
  }
}
