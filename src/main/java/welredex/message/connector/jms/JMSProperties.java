package welredex.message.connector.jms;

/**
 * JMS Gateway specific properties.
 *
 */
public interface JMSProperties
{
    // communication parameters

    /** Address where dead messages are sent. */
    final public String DEAD_MSG_ADDRESS      = "xjms.deadMessageDestination";

    /** 
     * Name of the context to use for JNDI lookup.
     */
    final public String DEFAULT_CONTEXT       = "xjms.jndi.defaultContext";

    /** 
     * Long value with unit milliseconds; default value is 2 seconds.
     * This value is the lower bound of the polling frequency at which the JMS
     * gateway checks for messages.
     */
    final public String INITIAL_POLLING       = "xjms.initialPollingFrequncy";

    /** 
     * Long value that specifies the longest polling frequency 
     * for this agent; default value is 1 minute. 
     */
    final public String MAX_POLLING           = "xjms.maxPollingFrequency";

    /** Client ID of the receiving JMS connection */
    final public String PARAM_JMS_CONN_CLIENT_ID  = "xjms.receiveConnectionClientID";

    /**
     * Password of user that application uses to log into 
     * JMS queue connection factory service.
     */
    final public String PARAM_JMS_QUEUE_CONN_PWD  = "xjms.queueConnectionPassword.e";

    /** 
     * User that application uses to log into 
     * JMS queue connection factory service 
     */
    final public String PARAM_JMS_QUEUE_CONN_UID  = "xjms.queueConnectionAuthName";

    /** Fully qualified JNDI name of JMS queue connection factory */
    final public String PARAM_JMS_QUEUE_FACTORY     = "xjms.queueFactory";

    /**
     * The name of the queue manager to which this queue factory is connected.
     */
    final public String PARAM_JMS_QUEUE_MQ_MGR     = "xjms.queueMQManager";


    /** 
     * The receiveDestination is a JNDI name for a JMS Queue Service.
     */
    final public String PARAM_JMS_REPLY_DEST      = "xjms.receiveDestination";

    /**
     * The client ID used when receiving.
     */
    final public String PARAM_JMS_REPLY_CLIENT_ID      = "xjms.receiveClientID";

    /**
     * Password of user that application uses to log into 
     * JMS topic connection factory service.
     */
    final public String PARAM_JMS_TOPIC_CONN_PWD   = "xjms.topicConnectionPassword.e";

    /**
     * User that application uses to log into 
     * JMS topic connection factory service.
     */
    final public String PARAM_JMS_TOPIC_CONN_UID       = "xjms.topicConnectionAuthName";

    /**
     * Fully qualified JNDI name of JMS topic connection factory
     */
    final public String PARAM_JMS_TOPIC_FACTORY     = "xjms.topicFactory";

    // JNDI parameters

    /** Password of user that application uses to log into JNDI service */
    final public String PARAM_JNDI_PWD        = "xjms.jndi.password.e";

    /** User that application uses to log into JNDI service */
    final public String PARAM_JNDI_UID        = "xjms.jndi.authName";

    /**
     * Fully-qualified name of class that implements JNDI initial context factory
     */
    final public String PARAM_JNDI_FACTORY    = "xjms.jndi.factory";

    /** URL used to look up the name space of the initial context. */
    final public String PARAM_JNDI_URL        = "xjms.jndi.url";


    /**
     * The default value for the INITIAL_POLLING parameter is two second
     * @see #INITIAL_POLLING
     */
    final public String INITIAL_POLLING_DEFAULT = "2000";

    /**
     * The default value for the MAX_POLLING parameter is 1 minute
     * @see #MAX_POLLING
     */
    final public String MAX_POLLING_DEFAULT = "60000";

    /**
     * The default value for the PARAM_JMS_QUEUE_FACTORY parameter is javax.jms.QueueConnectionFactory
     * @see #PARAM_JMS_QUEUE_FACTORY
     */
    final public String PARAM_JMS_QUEUE_FACTORY_DEFAULT = "javax.jms.QueueConnectionFactory";

    /** 
     * The default value for the PARAM_JMS_REPLY_DEST parameter
     * @see #PARAM_JMS_REPLY_DEST
     */
    final public String PARAM_JMS_REPLY_DEST_DEFAULT = "welredex.connector.jms_receive";

    /**
     * The default value for the PARAM_JMS_TOPIC_FACTORY parameter is javax.jms.TopicConnectionFactory
     * @see #PARAM_JMS_TOPIC_FACTORY
     */
    final public String PARAM_JMS_TOPIC_FACTORY_DEFAULT = "javax.jms.TopicConnectionFactory";

    /**
     * The default value for the PARAM_JNDI_FACTORY parameter is com.sybase.jms.InitialContextFactory
     * @see #PARAM_JNDI_FACTORY
     */
    final public String PARAM_JNDI_FACTORY_DEFAULT = "com.sybase.jms.InitialContextFactory";

    /**
     * The default value for the PARAM_JNDI_URL parameter is iiop://0:0
     * @see #PARAM_JNDI_URL
     */
    final public String PARAM_JNDI_URL_DEFAULT = "iiop://0:0";
}
