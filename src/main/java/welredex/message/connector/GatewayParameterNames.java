/*
 * Defines the configuration key names read by the connector, all under the "welredex.connector."
 * prefix, together with default values for many of them. A default is the constant with the same
 * name plus a _DEFAULT suffix. Not every key has one: INCOMING_ADDRESS, the repository driver, URL
 * and DSN keys, and the dead-message addresses have none. Every value is declared as a String,
 * including numbers, intervals and flags, so any code reading them must convert the text itself.
 * Because interface fields are implicitly public static final, a class that implements this
 * interface can use the constants without qualifying them.
 */
package welredex.message.connector;

public interface GatewayParameterNames
{
    /**
     * Identity and addressing keys for the connector instance; each key in this group has a "##"
     * default further down.
     */
    String ENV_ID = "welredex.connector.id";
    String CONN_STATE = "welredex.connector.state";
    String ENV_QUEUE = "welredex.connector.address";
    String NATIVE_CONN_CLASS = "welredex.connector.nativeConnection";
    String NATIVE_ADDR_DELIM = "welredex.connector.nativeAddressDelimiter";    
    String MY_DOMAIN = "welredex.connector.myDomain";    
    String LOG_LEVEL = "welredex.connector.logLevel";

    String DEFAULT_INCOMING_ADDRESS = "welredex.connector.incoming.defaultAddress";

    /**
     * This dead-message key sits under a "jms" segment, unlike the incoming and outgoing
     * dead-message keys that follow it.
     */
    String JMS_DEAD_MSG_ADDRESS = "welredex.connector.jms.deadMessageDestination";
    String INCOMING_PRIORITY = "welredex.connector.incoming.priority";
    String INCOMING_TTL = "welredex.connector.incoming.ttl";
    String INCOMING_ADDRESS = "welredex.connector.incoming.address";
    String INCOMING_DEAD_MSG_ADDRESS = "welredex.connector.incoming.deadMessageAddress";
    String OUTGOING_ADDR_POLICY = "welredex.connector.outgoing.addressingPolicy";
    String OUTGOING_DEAD_MSG_ADDRESS = "welredex.connector.outgoing.deadMessageAddress";
    String FORWARD_ONLY = "welredex.connector.forward.only";
    String FORWARD_ADDR = "welredex.connector.forward.address";
    String FORWARD_PRIORITY = "welredex.connector.forward.priority";
    String FORWARD_TTL = "welredex.connector.forward.ttl";
    String STATUS_REPORT_FREQ = "welredex.connector.status.defaultFrequency";
    String STATUS_REPORT_ADDR = "welredex.connector.status.address";
    String STATUS_DISABLE = "welredex.connector.status.disable";
    String STATUS_REQ_PERSISTENCE = "welredex.connector.status.requestPersistence";
    String STATUS_POLL_FREQ = "welredex.connector.status.pollingFrequency";
    String STATUS_RESP_PRIORITY = "welredex.connector.status.priority";
    String STATUS_RESP_TTL = "welredex.connector.status.ttl";
    /**
     * Only this key ends in a dot, so it is used as the start of a family of key names rather than
     * as a complete key.
     */
    String RECEIVER_ID_PREFIX = "welredex.connector.receiverId.";
    String RECOGNIZE_REPLIES = "welredex.connector.replies";    
    String RETRY_MAX = "welredex.connector.outgoing.retry.max";
    String RETRY_TIMEOUT = "welredex.connector.outgoing.retry.timeout";
    String RETRY_FAILED_ADDR = "welredex.connector.outgoing.retry.failedAddress";
    String RETRY_FAILED_PRIORITY = "welredex.connector.outgoing.retry.failedPriority";
    
    /**
     * Pairs with RETRY_DELAY_DEFAULT, which is given in milliseconds.
     */
    String RETRY_DELAY = "welredex.connector.outgoing.retry.delay";
    String IN_RETRY_MAX = "welredex.connector.incoming.retry.max";
    String IN_RETRY_TIMEOUT = "welredex.connector.incoming.retry.timeout";
    
//polling interval for gateway to check if there are new messages in the message
//database
    String POLLING_INTERVAL = "welredex.connector.pollingFrequency";

//interval for sending a liveness notice to peer gateways
    String CONNECTOR_LIVENESS_INTERVAL_MILLIS = "welredex.connector.livenessInterval";

// repository setting
    String REPOS_CACHE_NAME = "welredex.connector.repository.db.cacheName";    
    /**
     * Repository database keys; of these, only the prepared statement cache size and the
     * connection policy have defaults.
     */
    String REPOS_CONN_POLICY = "welredex.connector.repository.db.connPolicy";
    String REPOS_DRIVER = "welredex.connector.repository.db.driver";
    String REPOS_DSN = "welredex.connector.repository.db.dataSourceName";
    String REPOS_UID = "welredex.connector.repository.db.uid";
    String REPOS_PWD = "welredex.connector.repository.db.pwd.e";
    String REPOS_PSTMT_CACHE_SIZE = "welredex.connector.repository.db.pstmtCacheSize";
    String REPOS_ON_CONN_SCRIPT = "welredex.connector.repository.db.onConnectScript";
    String REPOS_URL = "welredex.connector.repository.db.url";
    /**
     * This key is not under the repository prefix, even though it is declared among the repository
     * settings.
     */
    String GW_TO_GW_MSG_ALLOWED = "welredex.connector.connectorToConnectorMessagingAllowed";
    String REPOS_USER_TRANS = "welredex.connector.repository.userTransaction";
    String REPOS_JNDI_URL = "welredex.connector.repository.jndi.url";
    String REPOS_JNDI_FACTORY = "welredex.connector.repository.jndi.factory";
    String REPOS_JNDI_UID = "welredex.connector.repository.jndi.authName";
    String REPOS_JNDI_PWD = "welredex.connector.repository.jndi.password.e";
    
    /**
     * COMPRESSION_LEVEL and STARTUP_TYPE take their defaults, "0" and "1", from the block below.
     */
    String COMPRESSION_LEVEL = "welredex.connector.compressionLevel";
    String STARTUP_TYPE = "welredex.connector.startupType";
    String SHORT_CIRCUIT_ADDRESSING = "welredex.connector.shortCircuitAddressing";

// proxy host settings; all these default to undefined
    String PARAM_PROXY_HOST = "welredex.connector.proxyHost";
    /**
     * Each proxy key has the "##" default declared at the end, even though the comment above says
     * they default to undefined.
     */
    String PARAM_PROXY_PORT = "welredex.connector.proxyPort";
    String PARAM_PROXY_UID = "welredex.connector.proxyAuthName";
    String PARAM_PROXY_PWD = "welredex.connector.proxyPassword.e";
    
    /**
     * This flag defaults to "true", while most other flags here use "on" or "off", so a reader
     * must accept both spellings.
     */
    String SHORT_CIRCUIT_ADDRESSING_DEFAULT= "true";
    String LOG_LEVEL_DEFAULT = "2";
    String IN_RETRY_MAX_DEFAULT = "-1";
    String IN_RETRY_TIMEOUT_DEFAULT = "5";
    String INCOMING_PRIORITY_DEFAULT = "4";
    String INCOMING_TTL_DEFAULT = "0";
    String RECOGNIZE_REPLIES_DEFAULT = "on";
    String OUTGOING_ADDR_POLICY_DEFAULT = "single";
    String FORWARD_ONLY_DEFAULT = "off";
    /**
     * Priority defaults are written with an explicit sign ("+0"), so a parser of these values must
     * accept a leading plus.
     */
    String FORWARD_PRIORITY_DEFAULT = "+0";
    String FORWARD_TTL_DEFAULT = "0";
    String STATUS_REPORT_FREQ_DEFAULT = "0";
    String STATUS_DISABLE_DEFAULT = "off";
    String STATUS_REQ_PERSISTENCE_DEFAULT = "on";
    String STATUS_POLL_FREQ_DEFAULT = "5000"; 		// in milliseconds
    String STATUS_RESP_PRIORITY_DEFAULT = "+0";
    String STATUS_RESP_TTL_DEFAULT = "0";
    String RETRY_MAX_DEFAULT = "3";
    String RETRY_TIMEOUT_DEFAULT = "-1";
    String RETRY_FAILED_PRIORITY_DEFAULT = "+0";
    String RETRY_DELAY_DEFAULT = "5000";			// in milliseconds

    /**
     * POLLING_INTERVAL and the liveness interval both default to 60000, which is one minute in
     * milliseconds per their comments.
     */
    String STARTUP_TYPE_DEFAULT="1";
    String POLLING_INTERVAL_DEFAULT="60000";		// 1 minute
    String CONNECTOR_LIVENESS_INTERVAL_MILLIS_DEFAULT="60000";  // 1 minute
    String COMPRESSION_LEVEL_DEFAULT = "0";
    /**
     * Defaults for the repository settings above: a prepared statement cache size of "20" and the
     * "pool" connection policy.
     */
    String REPOS_PSTMT_CACHE_SIZE_DEFAULT="20";
    String REPOS_CONN_POLICY_DEFAULT="pool";
    String GW_TO_GW_MSG_ALLOWED_DEFAULT = "on";
    
    String CONN_STATE_DEFAULT = "2";
    /**
     * The same "##" text is the default for several unrelated keys, so comparing against it does
     * not show which key it came from.
     */
    String NATIVE_CONN_CLASS_DEFAULT = "##";
    String NATIVE_ADDR_DELIM_DEFAULT = "\\\\";
    String ENV_ID_DEFAULT = "##";
    String ENV_QUEUE_DEFAULT = "##";

    String PARAM_PROXY_HOST_DEFAULT = "##";
    String PARAM_PROXY_PORT_DEFAULT = "##";
    String PARAM_PROXY_PWD_DEFAULT = "##";
    String PARAM_PROXY_UID_DEFAULT = "##";
}
