package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.AddressHelper;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayHelper;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.IDInfo;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.MessageInfoStore;
import welredex.message.connector.MessageStore;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.OutboundGateway;
import welredex.message.connector.OutboundMessageStore;
import welredex.message.connector.ReceiveListenerAgent;
import welredex.message.connector.SendingAgent;
import welredex.message.connector.StatusAgent;
import welredex.message.connector.StatusStore;
import welredex.message.msg.MAMessageFactory;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qarepository.QANonTransactionalManagerRepository;
import welredex.message.repository.MainMessageRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.MessageRepository;
import welredex.message.repository.NonTransactedMessageRepositoryImpl;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * This class builds the gateway components of one connector instance. It also tracks which other
 * instances of the same connector are live, using timestamp records in the property repository.
 */
public class GatewayComponentFactoryImpl implements GatewayComponentFactory, 
                                        GatewayParameterNames, MessageResources.Keys {

    
	private MessageEnvironment menv;
        
    
    // This should be set to menv.getProperties().
    private Properties props;


    // This should be set to the same data source used in menv.
    private DataSource msgReposDataSource;

    // This should be set to a data source to be used to access
    // connector info records in the shared repository.
    private DataSource msgInfoDataSource;
    

	// This is the native connection object.
	private NativeConnection nativeConn;


	// This is the message repository.
	private MessageRepository msgRepos;

    // This is the logger this uses.
    private Logger logger;


	// This is the QA address where dead messages go.
	private QAAddress deadMsgAddr;

    // The name of this connector.
    private String connectorName;

    // This is the ID used to uniquely identify this receiver instance.
    private String receiverId;

    // This is the gateway helper that we create.
    private GatewayHelper gwHelper;


    // The following variables are used for tracking live connectors:

    // This is a Set of receiver ID Strings of the other connectors that
    // are considered actively live at the moment.
    private Set liveConnectors = Collections.synchronizedSet(new HashSet());


    // This is a Vector of LiveConnectorsChangeListeners.
    private Vector liveConnectorsListeners = new Vector();


    // This is the interval that we will let lapse before we consider a 
    // connector dead when reading timestamps.
    private int connectorGetLivenessIntervalMillis;

    // This is the interval that we wait before setting our liveness timestamp
    // to currentTimeMillis again.  It is half the value of
    // connectorGetLivenessIntervalMillis.
    private int connectorSetLivenessIntervalMillis;

    // This is the task to handle reading and maintaining live connector data,
    // so that clients do not have to poll for this when they want to do work.
    private LiveConnectorsRefresherTask liveConnectorsRefresherTask;


	/**
	 * Order matters here. The liveness intervals must be parsed before the refresher thread starts
	 * waiting on them. The receiver ID must exist before its timestamp record is written and
	 * before refreshLiveConnectors runs, which skips our own ID. Note that the refresher thread
	 * starts before initializeOther, so at that point msgRepos and nativeConn are still null.
	 */
	public GatewayComponentFactoryImpl(MessageEnvironment menv, 
                                       String connectorName) 
                                                throws GatewayInitializationException {
        this.connectorName = connectorName;
        this.menv = menv;
        this.props = menv.getProperties();
        this.logger = menv.getLogger();
        this.msgReposDataSource = menv.getDataSource();

        initConnectorLivenessParameters();

        initializeConnectorRepositoryDataSource();

        setReceiverId();
        setConnectorLiveness();

        startLiveConnectorsRefresher();
        refreshLiveConnectors();

		try {
			initializeOther();
		} catch (GatewayInitializationException e) {
			// No one gets this factory, so its refresher and liveness record go now.
			close();
			throw e;
		}
	}


    /**
     * The refresher is stopped first. Otherwise its updateConnectorLiveness could re-add the
     * record removed below. Removing the record lets peers drop us at once instead of after the
     * timestamp expires. It holds no lock on this factory: a refresher pass holds its task's lock
     * while it waits for this one, and stopping the refresher waits for that pass.
     */
    public void close() {
        // The native connection goes first, so that a reopen can connect again.
        if (nativeConn != null) {
            try {
                nativeConn.close();
            } catch (GatewayException e) {
                menv.getLogger().error(e);
            }
        }
        stopLiveConnectorsRefresher();

        // First, remove our entry from the properties table.
        String receiverId = this.receiverId;
        if (receiverId == null) {
            return;
        }

        try {
            PropertyRepository propertyRepository = menv.getPropertyRepository();
            PropertyBean propertyBean = new PropertyBean();
            propertyBean.setClient(connectorName);
            propertyBean.setName( 
                "welredex.connector.receiverId." + receiverId);
            propertyRepository.remove(propertyBean);
        } catch (ObjectRepositoryException e) {
            menv.getLogger().error(e);
        } finally {
            this.receiverId = null;
        }
    }

	
	public OutboundMessageStore createOutboundMessageStore()
										throws GatewayInitializationException {
		return new OutboundMessageStoreImpl(this, props);
	}


	/**
	 * This returns null when no dead-message address is configured, and callers must allow for
	 * that.
	 */
	public MessageStore createDeadMessageStore() 
										throws GatewayInitializationException {
		if (deadMsgAddr == null) {
			return null;
		}

		return new QAAddressMessageStore(this, props, deadMsgAddr);
	}


	public StatusStore createStatusStore() 
                                throws GatewayInitializationException {
		StatusReportingAgent statusReportingAgent = 
                                    new StatusReportingAgent();

		statusReportingAgent.initialize(this, props);
		
		return statusReportingAgent;
	}


	/**
	 * This returns null when the native connection offers no sending agent.
	 */
	public SendingAgent createSendingAgent() 
                                throws GatewayInitializationException {
		SendingAgent sendingAgent = nativeConn.createSendingAgent();

		if (sendingAgent == null) {
			return null;
		}

		sendingAgent.initialize(this, props, nativeConn);
		
		return sendingAgent;
	}


    /**
     * The listening agent is initialized before it is wrapped, and then the wrapper is
     * initialized.
     */
    public ReceiveListenerAgent createReceiveListenerAgent()
                                throws GatewayInitializationException {
        ListeningAgent listeningAgent = nativeConn.createListeningAgent();

        if (listeningAgent == null) {
            return null;
        }

        listeningAgent.initialize(this, props, nativeConn);
        
        ReceiveListenerAgent receiveListenerAgent =
            new ReceiveListenerAgentImpl(listeningAgent);

        receiveListenerAgent.initialize(this, props);
        return receiveListenerAgent;
    }


    public StatusAgent createStatusAgent()
                                throws GatewayInitializationException
    {
		StatusAgent statusAgent = nativeConn.createStatusAgent();

		if (statusAgent == null) {
			return null;
		}

		statusAgent.initialize(this, props, nativeConn);
		
		return statusAgent;
	}


	private ListeningAgent createListeningAgent()
								throws GatewayInitializationException {
		ListeningAgent listeningAgent = nativeConn.createListeningAgent();

		if (listeningAgent == null) {
			return null;
		}

		listeningAgent.initialize(this, props, nativeConn);
		
		return listeningAgent;
	}


    public MessageInfoStore createMessageInfoStore() 
								throws GatewayInitializationException {
		return new MessageInfoStoreImpl(this, msgInfoDataSource, props);
	}


	/**
	 * This returns the environment's shared logger rather than a new one.
	 */
	public Logger createLogger() throws GatewayInitializationException {
		return logger;
	}


    public MessageEnvironment getEnvironment() {
        return menv;
    }


	public QAMessageFactory createMessageFactory()
                                throws GatewayInitializationException
    {
		return new MAMessageFactory();
	}


    /**
     * This passes the current receiverId, which is null once close() has run.
     */
    public QANonTransactionalManagerRepository createMessageRepository() 
								throws GatewayInitializationException {
        return createMessageRepository(createGatewayHelper().getConnectorId());
    }


    public QANonTransactionalManagerRepository createMessageRepository(String clientId) 
								throws GatewayInitializationException {
        try {
            return new QANonTransactionalManagerRepository(msgRepos, 
                                                props, 
                                                this.logger, 
                                                false,
                                                this,
                                                clientId,
                                                receiverId);
        } catch (QAMessageException e) {
            throw new GatewayInitializationException(e);
        }
	}


    /**
     * A QAMessageException becomes an INTERNAL_SERVER_ERROR status result.
     */
    public MessageInfo createMessageInfo(QAMessage msg,
                                         IDInfo idInfo,
                                         StatusResult statusResult)
                                 throws StatusResult {
        try {
            return new MessageInfo(msg, idInfo, statusResult);
        } catch (QAMessageException e) {
            throw new StatusResult(StatusCodes.INTERNAL_SERVER_ERROR, 0L, e);
        }
    }

    /**
     * The helper is created on the first call and the same instance is returned afterwards.
     */
    public GatewayHelper createGatewayHelper()
                throws GatewayInitializationException {
        if (gwHelper == null) {
            gwHelper = new GatewayHelper(this, props);
        }
        return gwHelper;
    }


    public OutboundGateway createOutboundGateway() 
                throws GatewayInitializationException {
        OutboundGatewayImpl outboundGateway = new OutboundGatewayImpl();
        outboundGateway.initialize(this, props);
        // The thread is a daemon, so it does not keep the JVM alive. Each call starts another
        // gateway thread. Its name uses welredex.connector.id, or an empty string if that is
        // unset.
        Thread thr = new Thread(outboundGateway,
                                "Connector " + props.getProperty("welredex.connector.id",
                                                                 ""));
        thr.setDaemon(true);
        thr.start();

        return outboundGateway;
    }


    // Status requests are persisted unless the persistence property is
    // set to something other than "on".
    public StatusStore createStatusRequestStore() 
                throws GatewayInitializationException {
        // The comparison ignores case, so "ON" also persists. Any other value, including an empty
        // one, gives the passive store.
        String str = props.getProperty("welredex.connector.status.requestPersistence", 
                                                                "on").toLowerCase();

        if (str.equals("on")) {
            StatusRequestStore statReqStore = new StatusRequestStore();
            statReqStore.initialize(this, props); 
            return statReqStore;
        } else {
            return new PassiveStatusStore(this);
        }
    } 


    public String getReceiverId() {
        return receiverId;
    }


    /**
     * This refreshes synchronously before returning. The returned set is the live synchronized
     * set, not a snapshot, so iterating it requires synchronizing on it.
     */
    public Set getLiveConnectors() {
        LiveConnectorsRefresherTask task = liveConnectorsRefresherTask;
        if (task != null) {
            task.checkNow();
        }
        return liveConnectors;
    }


    public synchronized void addLiveConnectorsChangeListener(
                                            LiveConnectorsChangeListener l) {
        liveConnectorsListeners.add(l);
    }


    public synchronized void removeLiveConnectorsChangeListener(
                                            LiveConnectorsChangeListener l) {
        liveConnectorsListeners.remove(l);
    }


    // Private Implementation

	private NativeConnection createNativeConnection() 
                                throws GatewayInitializationException {
		// The class named by this property needs a public no-argument constructor, because
		// Class.newInstance is used to create it.
		if (!props.containsKey("welredex.connector.nativeConnection")) {
			throw new GatewayInitializationException(
						NATIVE_CONN_CLASS_NOT_SPECIFIED.toLocalizable());
		}

		String connClassName = props.getProperty("welredex.connector.nativeConnection");


		try {
			return (NativeConnection)Class.forName(connClassName).newInstance();
		}
		catch (ClassNotFoundException e) {
			throw new GatewayInitializationException(
					NATIVE_CONN_CLASS_NOT_FOUND.toLocalizable(connClassName));
		}
		catch (InstantiationException e) {
			throw new GatewayInitializationException(
					NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM.toLocalizable(
																connClassName),
					e);
		}
		catch (IllegalAccessException e) {
			throw new GatewayInitializationException(
					NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM.toLocalizable(
																connClassName),
					e);
		}
	}


	/**
	 * The dead-message address is optional. When one is given, it must resolve to a native
	 * address. The native connection is created and initialized last, and receives this factory.
	 */
	private void initializeOther()
								throws GatewayInitializationException {
								
		try {
            MainMessageRepository mainMsgRepos = new MainMessageRepository();
            mainMsgRepos.initialize(msgReposDataSource, props, logger);
            msgRepos = new NonTransactedMessageRepositoryImpl(msgReposDataSource, 
                                                     props, 
                                                     logger, 
                                                     mainMsgRepos,
                                                     false); 
		} catch (ObjectRepositoryException e) {
			throw new GatewayInitializationException(e);
		} 


		deadMsgAddr = AddressHelper.extractAddressProperty(props,
            "welredex.connector.outgoing.deadMessageAddress", null);

		if (deadMsgAddr != null && deadMsgAddr.getNativeAddress() == null) {
			throw new GatewayInitializationException(
												INVALID_DEAD_MESSAGE_ADDR
													.toLocalizable(
														deadMsgAddr.toString(),
														"welredex.connector.outgoing.deadMessageAddress"));
		}
		
		nativeConn = createNativeConnection();

		nativeConn.initialize(this, props);
	}


    // Right now this just sets the connector info records to use
    // our one data source.
    private void initializeConnectorRepositoryDataSource() 
                throws GatewayInitializationException 
    {
        msgInfoDataSource = this.msgReposDataSource;
    }


    /**
     * The configured value is the write interval, and peers are judged with twice that value. The
     * default "60000" gives 60000 and 120000. A value of 0 makes run() wait until stop() notifies
     * it. A negative value makes wait() throw IllegalArgumentException.
     */
    private void initConnectorLivenessParameters() 
                throws GatewayInitializationException {
        String intervalStr = menv.getProperties().getProperty("welredex.connector.livenessInterval",
                                                    "60000");
        try {
            connectorSetLivenessIntervalMillis = Integer.parseInt(intervalStr);
        } catch (NumberFormatException e) {
            throw new GatewayInitializationException(INVALID_PROPERTY_VALUE.toLocalizable(
                                                        "welredex.connector.livenessInterval",
                                                        intervalStr));
        }

        connectorGetLivenessIntervalMillis = 2 * connectorSetLivenessIntervalMillis;
    }


    /**
     * The ID is the decimal value of (currentTimeMillis XOR hashCode) followed directly by the
     * decimal value of abs(random int), with no separator. For example, 5 and 42 give "542". This
     * may only be called once per instance.
     */
    private synchronized void setReceiverId() {
        if (receiverId != null) {
            throw new IllegalStateException();
        }

        // We first XOR the object's hashCode onto the number of ms since
        // the epoch.  That gives us a number that has a very high chance
        // of being unique.  We then generate a random number, and then
        // string them together.

        StringBuffer buf = new StringBuffer();
        buf.append(String.valueOf(System.currentTimeMillis() ^ hashCode()));
        buf.append(String.valueOf(Math.abs((new Random()).nextInt())));

        receiverId = buf.toString();
    }


    /**
     * A failure here is only logged, so construction continues. The refresher's update will add
     * the record later if it is missing.
     */
    private void setConnectorLiveness() {
        // Having gotten the receiverId, we now want to set the client liveness
        // value.

        if (receiverId == null) {
            throw new IllegalStateException();
        }

        try {
            PropertyRepository propertyRepository = menv.getPropertyRepository();
            PropertyBean propertyBean = new PropertyBean();
            propertyBean.setClient(connectorName);
            propertyBean.setName( 
                "welredex.connector.receiverId." + receiverId);
            propertyBean.setModifiers(1);
            propertyBean.setValue(String.valueOf(System.currentTimeMillis()));
            propertyRepository.add(propertyBean);
        } catch (ObjectRepositoryException e) {
            menv.getLogger().error(e);
        }
    }


    /**
     * Another connector removes records it judges expired. If ours is gone, it is added again so
     * that we reappear as live.
     */
    private void updateConnectorLiveness() {
        PropertyRepository propertyRepository = menv.getPropertyRepository();

        PropertyBean propertyBean = new PropertyBean();

        try {
            propertyBean.setClient(connectorName);
            propertyBean.setName( 
                "welredex.connector.receiverId." + receiverId);
            propertyBean.setModifiers(1);
            propertyBean.setValue(String.valueOf(System.currentTimeMillis()));
            propertyRepository.update(propertyBean);
        } catch (ObjectNotInRepositoryException e) {
            menv.getLogger().error(e);
            try {
                propertyRepository.add(propertyBean);
            } catch (ObjectRepositoryException e2) {
                menv.getLogger().error(e2);
            }
        } catch (ObjectRepositoryException e) {
            menv.getLogger().error(e);
        }
    }


    // We hold a lock on liveConnectors while we're updating it.
    private synchronized void refreshLiveConnectors() {
        HashSet newLiveConnectors = new HashSet();

        try {
            PropertyRepository propertyRepository =
                menv.getPropertyRepository();
    
            PropertyBean[] propertyBeans =
                propertyRepository.getByNamesBeginningWith(
                        connectorName,
                        "welredex.connector.receiverId.");
            
            // A null array from the repository is treated as no records.
            for (int i = 0; propertyBeans != null && i < propertyBeans.length; i++) {
                // Get the name minus prefix.
                String receiverId = propertyBeans[i].getName()
                        .substring("welredex.connector.receiverId.".length());

                // Our own record is never counted as a live peer, and it is never removed here.
                if (receiverId.equals(this.receiverId)) {
                    continue;
                }
                if (isStillAlive(propertyRepository, propertyBeans[i])) {
                    newLiveConnectors.add(receiverId);
                }
            }
        } catch (ObjectRepositoryException e) {
            menv.getLogger().error(e);
            return;
        }

        // Now, we have a dataset.  Compare with old and notify if necessary.
        synchronized (liveConnectors) {
            if (liveConnectors.equals(newLiveConnectors)) {
                return;
            }
    
            // It is different.  We need to alert people.
            liveConnectors.clear();
            liveConnectors.addAll(newLiveConnectors);
        }

        menv.getLogger().info(CONNECTOR_LIVENESS_CHANGE.toLocalizable(
                                                        connectorName));

        for (Iterator i = newLiveConnectors.iterator(); i.hasNext(); ) {
            String id = (String)i.next();
            menv.getLogger().info(MessageResources.Keys.CONNECTOR_LIVENESS_DATA.toLocalizable(id.toString()));
        }


        // Now we alert people.
        LiveConnectorsChangeEvent liveConnectorsChangeEvent =
            new LiveConnectorsChangeEvent(this, liveConnectors);

        for (Iterator i = liveConnectorsListeners.iterator(); i.hasNext(); ) {
            LiveConnectorsChangeListener l = (LiveConnectorsChangeListener)i.next();
            l.liveConnectorsChanged(liveConnectorsChangeEvent);
        }
    }


    /**
     * A peer is alive while its stored timestamp plus the get interval is still in the future.
     * Example: written at 1000000 with an interval of 120000, it stays alive until 1120000. A null
     * value takes the same path as an unparsable one, so the record is logged and then removed.
     */
    private boolean isStillAlive(PropertyRepository propertyRepository,
                                 PropertyBean propertyBean) {
        try {
            if (propertyBean.getValue() == null) { 
                throw new NumberFormatException("null");
            }
            long liveConnectorTimestamp =
                Long.parseLong(propertyBean.getValue()) 
                    + connectorGetLivenessIntervalMillis;

            if (liveConnectorTimestamp > System.currentTimeMillis()) {
                return true;
            }
        } catch (NumberFormatException e) {
            menv.getLogger().error(CONNECTOR_LIVENESS_TS_READ_PROBLEM.toLocalizable(
                                            propertyBean.getName(),
                                            e.getMessage()),
                                   e);
        }

        // The timestamp is expired or unreadable, so the record is removed.
        removeDeadConnector(propertyRepository, propertyBean);

        return false;
    }


    private void removeDeadConnector(PropertyRepository propertyRepository,
                                     PropertyBean propertyBean) {
        menv.getLogger().info(REMOVING_DEAD_CONNECTOR_LIVENESS.toLocalizable(
                                propertyBean.getName(),
                                String.valueOf(propertyBean.getValue())));

        try {
            propertyRepository.remove(propertyBean);
        } catch (ObjectRepositoryException e) {
            menv.getLogger().error(e);
        }
    }


    private void startLiveConnectorsRefresher() {
        liveConnectorsRefresherTask = new LiveConnectorsRefresherTask();

        String threadName = connectorName + ": Live Connectors Refresher";
        (new Thread(liveConnectorsRefresherTask, threadName)).start();
    }


    private void stopLiveConnectorsRefresher() {
        LiveConnectorsRefresherTask task = liveConnectorsRefresherTask;
        if (task == null) {
            return;
        }
        task.stop();
        liveConnectorsRefresherTask = null;
    }



    private class LiveConnectorsRefresherTask implements Runnable {
        public boolean shouldStop = false;
        private boolean stopped = false;
        private Object stopLock = new Object();

        /**
         * shouldStop is set under the task lock, and notify wakes run() out of its wait. The
         * stopped flag is checked under stopLock before waiting, so a run() that has already
         * finished is not waited on forever.
         */
        public void stop() {
            synchronized (this) {
                shouldStop = true;
                notify();
            }

            synchronized (stopLock) {
                if (stopped) {
                    return;
                }
                try {
                    stopLock.wait();
                } catch (InterruptedException e) {
                    // We will handle the case when stopped has been set to
                    // true, but otherwise we just log something.
                    if (!stopped) {
                        menv.getLogger().error(
                            PROBLEM_STOPPING_LIVE_CONNECTORS_TASK.toLocalizable(), e);
                    }
                }
            }
        }

        /**
         * Holding the task lock keeps this refresh from interleaving with the one in run().
         */
        public void checkNow() {
            synchronized (this) {
                refreshLiveConnectors();
            }
        }

        /**
         * Each pass refreshes the live set once and rewrites our timestamp twice, waiting the set
         * interval after each write. With the default 60000, peers are re-read every 120000 ms and
         * our record is rewritten every 60000 ms. A record therefore goes stale only after two
         * missed writes. shouldStop is checked between steps so stop() takes effect without
         * finishing the pass, and wait() releases the task lock so checkNow() and stop() can run
         * meanwhile.
         */
        public void run() {
            while (true) {
                synchronized (this) {
                    if (shouldStop) {
                        break;
                    }
    
                    try {
                        refreshLiveConnectors();
                        updateConnectorLiveness();
                    } catch (RuntimeException e) {
                        menv.getLogger().error(e);
                    }
    
                    if (shouldStop) {
                        break;
                    }
    
                    try {
                        wait(connectorSetLivenessIntervalMillis);
                    } catch (InterruptedException e) {
                        // No need to do anything. 
                    }
    
                    if (shouldStop) {
                        break;
                    }
                    try {
                        updateConnectorLiveness();
                    } catch (RuntimeException e) {
                        menv.getLogger().error(e);
                    }
    
                    if (shouldStop) {
                        break;
                    }
    
                    try {
                        wait(connectorSetLivenessIntervalMillis);
                    } catch (InterruptedException e) {
                        // No need to do anything. 
                    }
                }
            }

            synchronized (stopLock) {
                stopped = true;
                stopLock.notifyAll();
            }
        }
    }
}
