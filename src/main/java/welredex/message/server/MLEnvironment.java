package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.common.sql.MADataSource;
import welredex.message.MessageResources;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.ServerContext;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.varia.LevelRangeFilter;

/**
 * Instance of MLEnvironment allows access to the <code>DataSource</code>,
 * <code>Logger</code>, and the <code>Properties</code> objects.
 */
public class MLEnvironment implements ExecutionEnvironment,
        MessageResources.Keys, ServerConfigProperties,
       RepositoryConfigProperties {
    private DataSource datasource;
    private Properties props;
    private HashMap loggers = new HashMap();
    private Logger defaultLogger;

    /**
     * Creates a new MLEnvironment instance. It creates the following Loggers:
     * <ul>
     *   <li>default: messages up to WARN go to <code>System.out</code>,
     *   ERROR and above go to <code>System.err</code></li>
     * </ul>
     *
     * @param props a <code>Properties</code> object
     * @param sc a <code>ServerContext</code> object
     * @exception Launcher.LauncherException if the environment cannot be set up.
     */
    public MLEnvironment(Properties props, ServerContext sc)
            throws Launcher.LauncherException {
        // Failure to reach the database or apply vendor properties is logged, not thrown. The data
        // source is still created.
        this.props = props;
        defaultLogger = createLogger("QA");
        Connection conn = null;
        try {
            conn = sc.makeConnection();
            DBMSProperties.checkSupportedDBMS(conn);
            DBMSProperties.setVendorSpecificProperties(conn, props);
        } catch (SQLException e) {
            defaultLogger.error(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    defaultLogger.error(e);
                }
            }
        }
        datasource = createDataSource(sc);
    }

    /**
     * Unlike the ServerContext constructor, this one makes no supported-DBMS check.
     */
    public MLEnvironment(Properties props, DBConnectionContext dbc)
            throws Launcher.LauncherException {
        this.props = props;
        defaultLogger = createLogger("QA");
        try {
            DBMSProperties.setVendorSpecificProperties(dbc.getConnection(), props);
        } catch (SQLException e) {
            defaultLogger.error(e);
        }

        datasource = createDataSource(dbc);
    }

    /**
     * Shares the given environment's logger and data source. close() would remove the "stdout" and
     * "stderr" appenders from that shared logger.
     */
    public MLEnvironment(Properties props, ExecutionEnvironment env) {
        this.props = props;
        defaultLogger = env.getLogger();
        datasource = env.getDataSource();
    }

    // override
    /**
     * Returns default <code>Logger</code>
     *
     * @return a <code>Logger</code> value
     */
    public Logger getLogger() {
        return defaultLogger;
    }

    // override
    /**
     * Returns the <code>DataSource</code>
     *
     * @return a <code>DataSource</code> value
     */
    public DataSource getDataSource() {
        return datasource;
    }

    // override
    /**
     * Returns the <code>Properties</code>
     *
     * @return a <code>Properties</code> value
     */
    public Properties getProperties() {
        return props;
    }

    /**
     * Removes the stdout and stderr appenders from the default logger
     *
     */
    public void close() {
        defaultLogger.removeAppender("stdout");
        defaultLogger.removeAppender("stderr");
    }

    private Logger createLogger(String category) {
        Logger logger = Logger.getLocalizedLogger(category, props,
                "welredex.qa.server.logLevel");
        // close() is overridden to do nothing, so closing the appender never closes System.out.
        PrintWriter pw = new PrintWriter(new PrintStream(System.out) {
            public void close() {
            }
        });
        Appender newapp = new WriterAppender(new PatternLayout("[%c] %m%n"),
                pw);
        // Split by level: stdout takes everything up to WARN and stderr takes ERROR and above.
        // Each event therefore appears on exactly one stream.
        LevelRangeFilter filter = new LevelRangeFilter();
        filter.setLevelMax(Level.WARN);
        newapp.addFilter(filter);
        // close() finds the appender by this name, so the two must match.
        newapp.setName("stdout");
        logger.addAppender(newapp);

        pw = new PrintWriter(new PrintStream(System.err) {
            public void close() {
            }
        });
        newapp = new WriterAppender(new PatternLayout("[%c] %m%n"), pw);
        filter = new LevelRangeFilter();
        filter.setLevelMin(Level.ERROR);
        newapp.addFilter(filter);
        newapp.setName("stderr");
        logger.addAppender(newapp);

        return logger;
    }

    /**
     * Reuses an existing data source. The pool is capped at 20 connections. A non-integer
     * "welredex.qa.db.pstmtCacheSize" fails the launch; when unset it defaults to 20.
     */
    private DataSource createDataSource(ServerContext sc)
            throws Launcher.LauncherException{
        if (datasource != null)
            return datasource;
        int pstmtCacheSize = 0;
        try {
            pstmtCacheSize = Integer.parseInt(props.getProperty(
                    "welredex.qa.db.pstmtCacheSize", "20"));
        } catch (NumberFormatException e) {
            throw new Launcher.LauncherException(
                    INVALID_PROPERTY.toString("welredex.qa.db.pstmtCacheSize"));
        }
        datasource = new MLDataSource(sc, pstmtCacheSize, null, 20);
        return datasource;
    }

    private DataSource createDataSource(DBConnectionContext dbc)
            throws Launcher.LauncherException {
        if (datasource != null) {
            return datasource;
        }
        try {
            datasource = MADataSource.createDataSource(dbc.getConnection(), 20);
        } catch (SQLException e) {
            throw new Launcher.LauncherException(e);
        }
        return datasource;
    }
}
