/*
 * Starts the message server. It collects the names of the server properties file, the connector
 * properties files and the transmission rules file from command-line options, "welredex." system
 * properties and the server properties file, then builds the server's environment from them.
 * launchServer fixes the order: properties and environment first, then optional SQL Anywhere
 * indexes, connector registration, transmission rules, opening of startup connectors and the
 * server connector, and last a shutdown listener. Each source of a file name only fills a field
 * that is still unset, so command-line options beat system properties, which beat entries in the
 * server properties file.
 */
package welredex.message.server;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.connector.ConnectorRepositoryImpl;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.RuleProcessingException;
import welredex.ml.script.ServerContext;
import welredex.ml.script.ShutdownListener;
import welredex.objrepos.ObjectRepositoryException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * The implemented interfaces supply the message keys, such as XMIT_RULES_FILE_NOT_FOUND, that are
 * used unqualified to build LauncherException texts.
 */
public class Launcher
implements MessageResources.Keys, GatewayParameterNames, ServerConfigProperties,
        RepositoryConfigProperties
{
    private String      transmissionRulesFile;
    private String      serverPropsFile;
    /**
     * Holds connector properties file names as Strings. It is filled from -cf options, else from
     * the system property, else from the server properties file, because each later source is read
     * only while the vector is still empty.
     */
    private Vector      connectorPropsFiles = new Vector();
    private ConnectorRepository connectors;
    private Connector   serverConnector;
    private Properties  serverProps = new Properties();
    private Logger      logger;
    /**
     * env, logger and menv are created in initServer and stay null until then, so nothing that
     * logs or reads the data source can run before it.
     */
    private MLEnvironment env;
    private MessageEnvironment menv;
    private ServerContext serverContext;
    private DataSource  datasource;
    private String      serverClientName;
    /**
     * Static and filled on first use in initServerConnector, so the ServerConnector class is
     * looked up once for all Launcher instances.
     */
    static Class serverConnectorClass;

    /**
     * parseArgs runs before extractArgs, so file names given on the command line are not replaced
     * by system properties.
     */
    public Launcher(String[] argv) throws LauncherException
    {
        parseArgs(argv);
        extractArgs();
        launchServer();
    }

    /**
     * Takes file names only from system properties.
     */
    public Launcher() throws LauncherException
    {
        extractArgs();
        launchServer();
    }

    /**
     * Copies every system property whose key starts with "welredex." into serverProps. The server
     * properties file is loaded later, in initServer, and Properties.load overwrites entries with
     * the same key.
     */
    public Launcher(ServerContext serverContext) throws LauncherException
    {
        for (Iterator i = System.getProperties().entrySet().iterator();
                i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            if (entry.getKey().toString().startsWith("welredex."))
                serverProps.setProperty(entry.getKey().toString(),
                        entry.getValue().toString());
        }
        this.serverContext = serverContext;
        extractArgs();
        launchServer();
    }

    /**
     * Any argument the parser does not recognise prints usage and exits the JVM before anything is
     * launched.
     */
    public static void main(String[] argv) throws LauncherException
    {
        new Launcher(argv);
    }

    /**
     * initServer must come first because it creates env, logger, menv, the connector repository
     * and the server connector that every later step uses. Transmission rules follow
     * initConnectors because they receive the populated connector repository, and connectors are
     * opened only after the rules are in place.
     */
    private void launchServer()
    throws LauncherException
    {
        initServer();

        adjustSchema();

        initConnectors();

        initTransmissionRules();

        openConnectors();

        // The server connector is opened here because openConnectors skips its address.
        serverConnector.open();

        setShutdownListener();
    }

    private void setShutdownListener() {
        serverContext.addShutdownListener(new ShutdownListener()
        {
            public void shutdownPerformed(ServerContext sc)
            {
                // Without an ExecutionManager nothing is closed. When its connector repository is
                // null, the server connector and the environment are also left open.
                if (ExecutionManager.mgr == null) {
                    return;
                }

                ExecutionManager.mgr.shutdown();

                if (ExecutionManager.mgr.connectors == null) {
                    return;
                }

                try {
                    ExecutionManager.mgr.connectors.closeAll();
                } catch (ObjectRepositoryException e) {
                    logger.error(e);
                }
                // env.close runs last, after any closeAll error has been logged, because it
                // removes the logger's stdout and stderr appenders.
                serverConnector.close();
                env.close();
            }
        });
    }

    /**
     * With a rules file, the reader is passed to TransmissionRulesInitializer. Without one, an
     * empty reader is passed, so the initializer still runs and the use of default rules is
     * logged.
     */
    private void initTransmissionRules()
    throws LauncherException
    {
        if (transmissionRulesFile != null)
        {
            try
            {
                FileReader r = new FileReader(transmissionRulesFile);
                try
                {
                    TransmissionRulesInitializer.init(env, r, env.getDataSource(),
                            serverProps, logger, connectors);
                } finally
                {
                    // Closing in finally releases the file even when init throws. An IOException
                    // from close is reported like a load failure.
                    r.close();
                }
            } catch (FileNotFoundException e)
            {
                throw new LauncherException(XMIT_RULES_FILE_NOT_FOUND.toString(
                    transmissionRulesFile));
            } catch (IOException e)
            {
                throw new LauncherException(PROBLEM_LOADING_XMIT_RULES_FILE.toString(
                    transmissionRulesFile, e.getMessage()));
            } catch (ObjectRepositoryException e)
            {
                throw new LauncherException(NOTIFIER_MGR_INIT_PROB.toString(
                    e.toString()), e);
            } catch (RuleProcessingException e) {
                throw new LauncherException(NOTIFIER_MGR_INIT_PROB.toString(
                    e.toString()), e);
            }
        } else
        {
            logger.info(USING_DEFAULT_XMIT_RULES.toString());
            try
            {
                // No file is involved here, so the error texts below are given an empty file name.
                TransmissionRulesInitializer.init(env, new StringReader(""),
                        env.getDataSource(), serverProps, logger, connectors);
            } catch (ObjectRepositoryException e)
            {
                throw new LauncherException(
                        PROBLEM_LOADING_XMIT_RULES_FILE.toString("",
                        e.getMessage()));
            } catch (IOException e)
            {
                throw new LauncherException(
                        PROBLEM_LOADING_XMIT_RULES_FILE.toString("",
                        e.getMessage()));
            } catch (RuleProcessingException e) {
                throw new LauncherException(NOTIFIER_MGR_INIT_PROB.toString(
                    e.toString()), e);
            }
        }
    }

    /**
     * serverProps is built in layers, and later layers override earlier ones. The order is:
     * "welredex." system properties, then the server properties file, then repository properties
     * stored for serverClientName.
     */
    private void initServer() throws LauncherException
    {
        // Without a server properties file, serverProps keeps only what the constructor copied
        // into it until repository values are merged in.
        if (serverPropsFile != null)
        {
            try
            {
                FileInputStream fis = new FileInputStream(serverPropsFile);
                try
                {
                    serverProps.load(fis);
                } finally
                {
                    fis.close();
                }
            } catch (FileNotFoundException e)
            {
                throw new LauncherException(SERVER_PROPS_FILE_NOT_FOUND.toString(
                        serverPropsFile));
            } catch (IOException e)
            {
                throw new LauncherException(PROBLEM_LOADING_SERVER_PROPS_FILE.toString(
                        serverPropsFile, e.getMessage()));
            }
            // Reached only when neither -cf nor the system property named any file. For a value
            // "a.props, b.props" the tokenizer yields "a.props" and "b.props" after trimming.
            if (connectorPropsFiles.size() == 0)
            {
                String propVal = serverProps.getProperty(
                        "welredex.qa.server.connectorPropertiesFiles");
                if (propVal != null)
                {
                    StringTokenizer st = new StringTokenizer(propVal, ",");
                    while (st.hasMoreTokens())
                    {
                        String conProp = st.nextToken().trim();
                        connectorPropsFiles.add(conProp);
                    }
                }
            }
            // A blank value such as "  " is turned back into null, so the default empty rules are
            // used instead of opening a file named by spaces.
            if (transmissionRulesFile == null)
            {
                transmissionRulesFile = serverProps.getProperty(
                        "welredex.qa.server.transmissionRulesFile");
                if (transmissionRulesFile != null &&
                    transmissionRulesFile.trim().length() == 0)
                    transmissionRulesFile = null;
            }
        }

        // MLEnvironment keeps a reference to this same Properties object, so entries merged in
        // later by initServerFromRepository are also seen through env.getProperties.
        env = new MLEnvironment(serverProps, serverContext);

        try {
            menv = new MessageEnvironment(env, true);
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }

        // No logger exists before this point, so failures above are reported only by throwing.
        logger = env.getLogger();

        // Defaults to "welredex.server". It serves as the server connector's id, address and
        // repository key. initConnectors and openConnectors skip it.
        serverClientName = serverProps.getProperty("welredex.qa.server.id",
                "welredex.server");

        // Repository values are merged before the server connector is built, so they reach it
        // through putAll in initServerConnector.
        initServerFromRepository();
        initConnectorRepository();
        initServerConnector();
    }

    /**
     * Each stored name/value pair for serverClientName overwrites the same key in serverProps. A
     * null result leaves serverProps unchanged.
     */
    private void initServerFromRepository()
            throws LauncherException {
        try {
            PropertyBean[] pbs =
                    menv.getPropertyRepository().getByClient(serverClientName);
            if (pbs == null) {
                return;
            }
            for (int i=0; i<pbs.length; i++) {
                serverProps.setProperty(pbs[i].getName(), pbs[i].getValue());
            }
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }

    private void initServerConnector()
            throws LauncherException {
        Properties props = new Properties();
        // The class is resolved on the first call and cached in the static field. getName then
        // gives its fully qualified name for the nativeConnection property.
        String connClass = (serverConnectorClass == null ?
                (serverConnectorClass =
                classForName("welredex.message.server.ServerConnector")) :
                    serverConnectorClass).getName();
        props.setProperty("welredex.connector.nativeConnection", connClass);
        props.setProperty("welredex.connector.id",
                serverClientName);
        props.setProperty("welredex.connector.address",
                serverClientName);
        // The server connector takes the server's own log level, or "2" when that is unset.
        String logLevel = serverProps.getProperty(
                "welredex.qa.server.logLevel", "2");
        props.setProperty("welredex.connector.logLevel", logLevel);
        // putAll runs after the explicit settings, so any serverProps entry with the same key,
        // such as welredex.connector.logLevel, replaces them.
        props.putAll(serverProps);
        try {
            // The connector returned by add is kept so launchServer and the shutdown listener can
            // open and close it directly.
            serverConnector = connectors.add(serverClientName, props);
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }

    private void initConnectorRepository()
                    throws LauncherException {
        try {
            // The repository is built on env, so it must follow the MLEnvironment construction in
            // initServer.
            connectors = new ConnectorRepositoryImpl(env);
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }

    /**
     * Connectors from property files are registered first. Then every client returned by
     * getByValue for "welredex.connector.address" gets a connector built from a copy of
     * serverProps. Clients already registered and the server client are skipped, so duplicates are
     * never added.
     */
    private void initConnectors() throws LauncherException
    {
        // File-based connectors are registered first, so the exists check below also sees them.
        for (Iterator i = connectorPropsFiles.iterator(); i.hasNext(); ) {
            String connProps = (String)i.next();
            initConnector(serverContext, connProps);
        }
        try {
            PropertyBean[] pbs = menv.getPropertyRepository().getByValue(
                        "welredex.connector.address");
            if (pbs == null) {
                return;
            }
            for (int i=0; i<pbs.length; i++) {
                String clientId = pbs[i].getClient();
                if (connectors.exists(clientId) ||
                    serverClientName.equals(clientId)) {
                    continue;
                }
                // A fresh Properties object per client keeps each connector's settings apart from
                // serverProps and from the other connectors.
                Properties props = new Properties();
                props.putAll(serverProps);
                connectors.add(clientId, props);
            }
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }

    /**
     * A file without "welredex.connector.address" is read and then silently ignored. Otherwise
     * the address is the key the connector is registered under.
     */
    private void initConnector(ServerContext serverContext, String connPropFile)
                       throws LauncherException
    {
        try
        {
            FileInputStream fis = new FileInputStream(connPropFile);
            Properties props = new Properties();
            try
            {
                // The stream is closed in finally even when load fails.
                props.load(fis);
            } finally
            {
                fis.close();
            }
            String conAddress = props.getProperty(
                    "welredex.connector.address");
            if (conAddress != null) {
                // The connector receives every property from its file, not only the address.
                connectors.add(conAddress, props);
            }
        } catch (FileNotFoundException e)
        {
            throw new LauncherException(CONNECTOR_PROPS_FILE_NOT_FOUND.toString(
                        connPropFile));
        } catch (IOException e)
        {
            throw new LauncherException(PROBLEM_LOADING_CONNECTOR_PROPS_FILE.toString(
                        connPropFile, e.getMessage()));
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }

    private void openConnectors()
            throws LauncherException {
        try {
            // Any ObjectRepositoryException from getAll or open ends the loop, so connectors after
            // the failing one stay closed.
            Connector[] cons = connectors.getAll();
            for (int i=0; i<cons.length; i++) {
                // only connectors with startup type 1 are opened here; the server connector is opened separately
                if (cons[i].getAddress().equals(serverClientName) ||
                    cons[i].getStartupType() != 1)
                    continue;
                cons[i].open();
            }
        } catch (ObjectRepositoryException e) {
            throw new LauncherException(e);
        }
    }

    /**
     * Each field is taken from its system property only while still unset, so values set by
     * parseArgs survive. The connector list is split on commas and trimmed, as in initServer.
     */
    private void extractArgs()
            {
        if (serverPropsFile == null)
            serverPropsFile = System.getProperty(
                    "welredex.qa.server.propertiesFile");
        if (connectorPropsFiles.size() == 0)
        {
            String propVal = System.getProperty(
                    "welredex.qa.server.connectorPropertiesFiles");
            if (propVal != null)
            {
                StringTokenizer st = new StringTokenizer(propVal, ",");
                while (st.hasMoreTokens())
                {
                    String conProp = st.nextToken().trim();
                    connectorPropsFiles.add(conProp);
                }
            }
        }
        if (transmissionRulesFile == null)
            transmissionRulesFile = System.getProperty(
                    "welredex.qa.server.transmissionRulesFile");
    }

    private void parseArgs(String[] argv)
    {
        for (int i = 0; i < argv.length; i++)
            if (argv[i].substring(0, 1).equals("@"))
                serverPropsFile = argv[i].substring(1);
            else if (argv[i].equals("-cf") && i + 1 < argv.length)
                connectorPropsFiles.add(argv[++i]);
            else if (argv[i].equals("-sf") && i + 1 < argv.length)
                serverPropsFile = argv[++i];
            else if (argv[i].equals("-xf") && i + 1 < argv.length)
                transmissionRulesFile = argv[++i];
            else
                usage();
    }

    private void adjustSchema() {
        // On SQL Anywhere, try to add the QA indexes; failures (e.g. an existing index) are ignored
        Connection c = null;
        try {
            c = env.getDataSource().getConnection();
            // The check is a case-sensitive substring test on the product name. Any other database
            // returns without changes, and the connection is still closed in finally.
            if (c.getMetaData().getDatabaseProductName().indexOf("Anywhere") == -1)
                return;
            // Each statement has its own try, so one failed index creation does not stop the rest.
            // The message prints only after execute succeeds.
            try (Statement s = c.createStatement()) {
                s.execute("create index ml_qa_delivery_address on dbo.ml_qa_delivery ( address )");
                System.out.println("Adding index on ml_qa_delivery address column");
            } catch (SQLException e) {
            }
            try (Statement s = c.createStatement()) {
                s.execute("create index ml_qa_repository_originator on dbo.ml_qa_repository ( originator )");
                System.out.println("Adding index on ml_qa_repository originator column");
            } catch (SQLException e) {
            }
            try (Statement s = c.createStatement()) {
                s.execute("create index ml_qa_repository_staging_mluser on dbo.ml_qa_repository_staging ( mluser )");
                System.out.println("Adding index on ml_qa_repository_staging mluser column");
            } catch (SQLException e) {
            }
            try (Statement s = c.createStatement()) {
                s.execute("create index ml_qa_status_staging_mluser on dbo.ml_qa_status_staging ( mluser )");
                System.out.println("Adding index on ml_qa_status_staging mluser column");
            } catch (SQLException e) {
            }
            try (Statement s = c.createStatement()) {
                s.execute("create index ml_qa_delivery_download on dbo.ml_qa_delivery ( client, syncstatus, status )");
                System.out.println("Adding index on ml_qa_delivery client, syncstatus, and status columns");
            } catch (SQLException e) {
            }
        } catch (SQLException e) {
            // A failure to get a connection or its metadata is only logged, so launching continues
            // without the indexes.
            logger.error(e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Prints the options and ends the JVM with status 0, so no launch follows.
     */
    private void usage()
    {
        PrintStream ps = System.out;
        ps.println("java welredex.message.server.Launcher [options]");
        ps.println("\t@<filename>         Server properties file name");
        ps.println("\t-cf <filename>      Connector properties file name (maybe specified multiple times)");
        ps.println("\t-sf <filename>      Server properties file name");
        ps.println("\t-xf <filename>      Message transmission rules file name");
        System.exit(0);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * need no throws clause.
     */
    static Class classForName(String classname)
    {
        try
        {
            return Class.forName(classname);
        } catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Carries every setup failure, with a message, a cause or both. MLEnvironment throws it too.
     */
    public static class LauncherException
    extends Exception
    {
        public LauncherException()
        {
        }

        public LauncherException(String s)
        {
            super(s);
        }

        public LauncherException(Throwable t)
        {
            super(t);
        }

        public LauncherException(String s, Throwable t)
        {
            super(s, t);
        }
    }
}
