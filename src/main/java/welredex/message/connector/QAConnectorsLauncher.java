/*
 * Runs one connector's gateway from the settings of a MessageEnvironment. The constructor reads
 * the id, address, log level and startup type. open builds an outbound gateway and an optional
 * receive listener through a GatewayComponentFactoryImpl and starts them. An integer state gates
 * each call: it is 2 after construction and close, 1 after a successful open or resume, and 3
 * after pause. setState also tries to write each change to the property repository under the
 * connector's key. Console appenders are added on construction and on each open, and removed on
 * close.
 */
package welredex.message.connector;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.MessageResources.Keys;
import welredex.message.connector.base.GatewayComponentFactoryImpl;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.varia.LevelRangeFilter;

public class QAConnectorsLauncher implements Connector, GatewayParameterNames, MessageResources.Keys, ConnectorStartupType
{
	private Properties props;
	private MessageEnvironment menv;
	private Logger logger;
	private DataSource ds;
	private GatewayComponentFactory gwFactory;
	private OutboundGateway outbound;
	private ReceiveListenerAgent receivingListener;
	/**
	 * Read once in the constructor; 3 makes open return without starting anything, and 3 is also
	 * used when the configured text is not a number.
	 */
	private int startupType;
	private int state;
	private String key; //id of the client in the property repository
	private String readableName; // a name to be used in log messages
	private String addr;

	public QAConnectorsLauncher(String key, ExecutionEnvironment execEnv) throws ObjectRepositoryException
	{
		super();

		menv = new MessageEnvironment(execEnv);
		props =  menv.getProperties();
		ds = menv.getDataSource();
		this.key = key;
		// The id must be read before initLogger, which names the logger after it.
		this.readableName = props.getProperty("welredex.connector.id");
		this.addr = props.getProperty("welredex.connector.address");
		//Create the logger
		initLogger(props) ;

		//Set the startup type
		try{
			// A missing property parses the default "1"; text such as "abc" is logged as invalid
			// (the logger already exists) and falls back to 3, which leaves open inert.
			startupType = Integer.parseInt(props.getProperty("welredex.connector.startupType", "1"));
		}catch (NumberFormatException ex){
			logger.error(Keys.INVALID_PROPERTY_VALUE.toLocalizable("welredex.connector.startupType", props.getProperty("welredex.connector.startupType" , "1")));
			startupType = 3;
		}

		setState(2);
	}

	public String getKey()
	{
		return key;
	}

	public int getStartupType()
	{
		return startupType;
	}
	/** String representation of the address used for this connector */
	public String getAddress(){
		return props.getProperty("welredex.connector.address");
	}
	public synchronized void open()
	{
		// Opening acts only from state 2, so a second open, or an open while paused, does nothing.
		if (state != 2  || startupType == 3){
				return;
		}

		// A close removed the console appenders.
		initLogger(props);
		initGateway();
	}

	public synchronized void close()
	{
		// From 1 or 3 the gateway is released; from 2 nothing is running, so it returns at once.
		if(state == 2){return;}

		closeGateway();
		logger.info(Keys.CLOSED_GATEWAY.toString(readableName));
		// Appenders are removed last so the closed message above still reaches the console.
		closeLogger();
		setState(2);
	}

	public synchronized void pause(){
		// Pausing acts only from state 1, which initGateway reaches only after creating outbound,
		// so outbound is not null-checked here.
		if (this.state !=1)
			return;
		outbound.stop();
		if (receivingListener != null)
		{
			receivingListener.stop();
		}
		logger.info(Keys.PAUSED_GATEWAY.toString(readableName));
		this.setState(3);
	}

	public synchronized void resume(){
	   if (this.state !=3)
		 return;

	   // Resume restarts in the reverse order of pause: the listener first, then the outbound
	   // gateway.
	   if (receivingListener != null)
		 {
		   receivingListener.start();
		 }
	   outbound.start();
	   logger.info(Keys.RESUMED_GATEWAY.toString(readableName));
	   setState(1);
	}

	public void notifySender()
	{
		if (this.state !=1)
			return;
		// This method takes no lock, so the field is copied first; a close that nulls it between
		// the check and the call cannot cause a NullPointerException.
		OutboundGateway current = outbound;
		if (current != null)
			current.notifySender();
	}

	// -----------   private and package private methods

	private void initGateway() {

		try
		{
			//Trace the parameters
			dumpParameters(this.readableName);
			logger.info(Keys.STARTING_GATEWAY, readableName);

			//create the gateway factory
			logger.info(Keys.GW_CONSTRUCTING_MSG_STORES);
			logger.info(Keys.GW_CONSTRUCTING_AGENTS);

			// Copies the connector's compression level into welredex.qa.compressionLevel in the
			// shared Properties, defaulting to "0", before the factory is built from menv.
			props.setProperty("welredex.qa.compressionLevel", props.getProperty("welredex.connector.compressionLevel", "0"));
    		gwFactory = new GatewayComponentFactoryImpl(menv, key);

			//instanciate the agents
			outbound = gwFactory.createOutboundGateway();
			// The factory may return no listener; each later use checks for null.
			receivingListener = gwFactory.createReceiveListenerAgent();

			//start the agents
			outbound.start();
			if (receivingListener != null)
			{
				receivingListener.start();
			}
			logger.info(Keys.STARTED_GATEWAY.toString(readableName));

			// State becomes 1 only after both agents have started; an exception before this leaves
			// it at 2, so open can be retried.
			setState(1);

		}catch(Exception e)
			{
				logger.error(Keys.GW_INIT_PROB.toString( e.getMessage()) );
				logger.error(e);
				// Releases whatever was built before the failure, so a later open starts from null
				// fields.
				closeGateway();
			}

	}

	/**
	 * Closes whichever of the outbound gateway, the listener and the factory were built, in that
	 * order. A listener failure is only logged, so the factory is still closed.
	 */
	private void closeGateway()
	{
		if (outbound != null)
		{
			outbound.close();
			// Nulling each field makes a repeated closeGateway harmless and lets initGateway build
			// fresh components.
			outbound = null;
		}
		if (receivingListener != null)
		{
			try
			{
				receivingListener.close();
			} catch (GatewayException e)
			{
				logger.error(e);
			}
			receivingListener = null;
		}
		if (gwFactory != null)
		{
			gwFactory.close();
			gwFactory = null;
		}
	}

	private void closeLogger()
	{
		logger.removeAppender("stdout");
		logger.removeAppender("stderr");

	}

	private void initLogger(Properties props) {
		// Runs in the constructor and again on each open, so each console appender is removed by
		// name before it is added back.
		logger = Logger.getLocalizedLogger(readableName, props, "welredex.connector.logLevel");

		logger.removeAppender("stdout");
		// The anonymous PrintStream ignores close, so closing the writer or appender does not
		// close System.out.
		PrintWriter out = new PrintWriter(new PrintStream(System.out) {

			public void close()
			{
				// noop
			}});
		Appender appender = new WriterAppender(new PatternLayout("[%c] %m%n"),
				out);
		LevelRangeFilter filter = new LevelRangeFilter();
		// With only a maximum set, stdout takes every level up to WARN; ERROR and above go to the
		// stderr appender below.
		filter.setLevelMax(Level.WARN);
		appender.addFilter(filter);
		appender.setName("stdout");
		logger.addAppender(appender);

		logger.removeAppender("stderr");
		out = new PrintWriter(new PrintStream(System.err) {

			public void close()
			{
				// noop
			}});
		appender = new WriterAppender(new PatternLayout("[%c] %m%n"),
				out);
		filter = new LevelRangeFilter();
		filter.setLevelMin(Level.ERROR);
		appender.addFilter(filter);
		appender.setName("stderr");
		logger.addAppender(appender);

		// Sharing the logger with menv lets setState report repository errors through it.
		menv.setLogger(logger);
	}


	void setState(int state)
	{
		try
		{
			// Without a key there is nothing to persist; the finally block still sets the state.
			if (key == null)
			{
				return;
			}
			// The property is stored with the client key, the name welredex.connector.state and
			// the decimal state as its value, for example "3" after pause.
			PropertyRepository repos = menv.getPropertyRepository();
			PropertyBean prop = new PropertyBean();
			prop.setClient(key);
			prop.setName("welredex.connector.state");
			prop.setModifiers(1);
			prop.setValue(state + "");
			try
			{
				// The property is updated first; if none exists for this client and name, it is
				// added instead.
				repos.update(prop);
			} catch (ObjectNotInRepositoryException e)
			{
				repos.add(prop);
			}
		} catch (ObjectRepositoryException e2)
		{
			// A repository failure is only logged; the finally block still changes the in-memory
			// state.
			menv.getLogger().error(e2);
		} finally
		{
			this.state = state;
		}
	}

	/**
	 * Display the gateway parameters in the trace
	 */
	private void dumpParameters(String client)
	{
		logger.info(Keys.GATEWAY_PARAMS_TITLE, client);
		Iterator it = props.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			String name = entry.getKey().toString();
			String value;
			// Values of keys ending in ".e" are masked as "****" in the trace; every other entry
			// is logged as is.
			if (name.endsWith(".e"))
			{
				value = "****";
			} else
			{
				value = entry.getValue().toString();
			}
			logger.info(Keys.GATEWAY_PARAM, name, value);
		}
	}
}
