/*
 * Declares the server's catalogue of log and error messages as shared static constants. Each
 * constant pairs a default English text with an id string that repeats the field's name. Texts
 * carry numbered slots such as {0} and {1} for caller-supplied values. The nested Keys interface
 * re-exposes the constants under the same names by reading the outer fields, so both paths reach
 * one shared instance rather than a copy. The small NoArg, OneArg, TwoArg, ThreeArg and ManyArgs
 * subclasses only forward text and id to their base message classes. Their package-private
 * constructors mean new entries can only be created from inside this package.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/**
 * The message bundle for QAnywhere
 * 
 */
public class MessageResources extends DefaultResourceBundle {

	/** Unlocalized pass-through message */
	public static final OneArgMessage UNLOCALIZED = new OneArg("{0}",
			"UNLOCALIZED");

	/** Java VM out of memory */
	public static final OneArgMessage JAVA_VM_OUT_OF_MEMORY = new OneArg(
			"The Java VM has thrown an OutOfMemoryError. It is possible this can be resolved by restarting the QAnywhere server with a larger maximum memory allocation limit. For example, to set the maximum memory allocation size to 512M, add the following to the command line: -sl java '{' -Xmx 512M '}'",
			"JAVA_VM_OUT_OF_MEMORY");

	/** Cannot determine DBMS * */
	public static final NoArgMessage UNDETERMINED_DBMS = new NoArg(
			"Cannot determine the database vendor or version of the consolidated database.",
			"UNDETERMINED_DBMS");

	/** Cannot determine DBMS, problem * */
	public static final OneArgMessage PROBLEM_DETERMINING_DBMS = new OneArg(
			"There was a problem determining the database vendor or version of the consolidated database: {0}",
			"PROBLEM_DETERMINING_DBMS");

	/** Unsupported DBMS * */
	public static final TwoArgMessage UNSUPPORTED_DBMS = new TwoArg(
			"The consolidated database vendor and/or version is unsupported: {0} {1}",
			"UNSUPPORTED_DBMS");

	/** native connection class not specified */
	public static final NoArgMessage NATIVE_CONN_CLASS_NOT_SPECIFIED = new NoArg(
			"Cannot construct native connection: native connection class name not specified",
			"NATIVE_CONN_CLASS_NOT_SPECIFIED");

	/** native connection class not found */
	public static final OneArgMessage NATIVE_CONN_CLASS_NOT_FOUND = new OneArg(
			"Cannot construct native connection: native connection class not found: {0}",
			"NATIVE_CONN_CLASS_NOT_FOUND");

	/** native connection class instantiation prob */
	public static final OneArgMessage NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM = new OneArg(
			"Cannot construct native connection: there was a problem instantiating native connection class: {0}",
			"NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM");

	/** starting polling agent */
	public static final NoArgMessage STARTING_POLLING_AGENT = new NoArg(
			"Starting polling agent", "STARTING_POLLING_AGENT");

	/** stopping polling agent */
	public static final NoArgMessage STOPPING_POLLING_AGENT = new NoArg(
			"Stopping polling agent", "STOPPING_POLLING_AGENT");

	/** starting connector */
	public static final OneArgMessage STARTING_GATEWAY = new OneArg(
			"Starting connector \"{0}\"", "STARTING_GATEWAY");

	/** started connector */
	public static final OneArgMessage STARTED_GATEWAY = new OneArg(
			"Connector \"{0}\" started", "STARTED_GATEWAY");

	/** paused connector */
	public static final OneArgMessage PAUSED_GATEWAY = new OneArg(
			"Connector \"{0}\" paused", "PAUSED_GATEWAY");

	/** resumed connector */
	public static final OneArgMessage RESUMED_GATEWAY = new OneArg(
			"Connector \"{0}\" resumed", "RESUMED_GATEWAY");

	/** stopped connector */
	public static final OneArgMessage CLOSED_GATEWAY = new OneArg(
			"Connector \"{0}\" stopped", "CLOSED_GATEWAY");

	/** Gateway parameters title */
	public static final OneArgMessage GATEWAY_PARAMS_TITLE = new OneArg(
			"Parameters for connector \"{0}\"", "GATEWAY_PARAMS_TITLE");

	/** Gateway parameter */
	public static final TwoArgMessage GATEWAY_PARAM = new TwoArg("\t{0}: {1}",
			"GATEWAY_PARAM");;

	/** Creating message stores */
	public static final NoArgMessage GW_CONSTRUCTING_MSG_STORES = new NoArg(
			"Constructing message stores", "GW_CONSTRUCTING_MSG_STORES");

	/** Creating agents */
	public static final NoArgMessage GW_CONSTRUCTING_AGENTS = new NoArg(
			"Constructing agents", "GW_CONSTRUCTING_AGENTS");

	/** gateway initialization problem */
	public static final OneArgMessage GW_INIT_PROB = new OneArg(
			"There was a problem initializing the connector {0}",
			"GW_INIT_PROB");

	/** server file not found */
	public static final OneArgMessage SERVER_PROPS_FILE_NOT_FOUND = new OneArg(
			"Server properties file {0} not found",
			"SERVER_PROPS_FILE_NOT_FOUND");

	/** server file load problem */
	public static final TwoArgMessage PROBLEM_LOADING_SERVER_PROPS_FILE = new TwoArg(
			"Problem loading server properties file {0}: {1}",
			"PROBLEM_LOADING_SERVER_PROPS_FILE");

	/** connector properties file not found */
	public static final OneArgMessage CONNECTOR_PROPS_FILE_NOT_FOUND = new OneArg(
			"Connector properties file {0} not found",
			"CONNECTOR_PROPS_FILE_NOT_FOUND");

	/** connector properties file load problem */
	public static final TwoArgMessage PROBLEM_LOADING_CONNECTOR_PROPS_FILE = new TwoArg(
			"Problem loading connector properties file {0}: {1}",
			"PROBLEM_LOADING_CONNECTOR_PROPS_FILE");

	/** Rules file not found */
	public static final OneArgMessage XMIT_RULES_FILE_NOT_FOUND = new OneArg(
			"Transmission rules file {0} not found",
			"XMIT_RULES_FILE_NOT_FOUND");

	/** Problem loading transmission rules file */
	public static final TwoArgMessage PROBLEM_LOADING_XMIT_RULES_FILE = new TwoArg(
			"Problem loading transmission rules file {0}: {1}",
			"PROBLEM_LOADING_XMIT_RULES_FILE");

	/** Message received with the specified QA address */
	public static final TwoArgMessage RECEIVED_MSG = new TwoArg(
			"Incoming message received with QA address \"{0}\". Assigned message id {1}.",
			"RECEIVED_MSG");

	/** Ignoring redelivery of message */
	public static final OneArgMessage REDELIVERED_MSG_IGNORED = new OneArg(
			"Ignoring redelivery of message: \"{0}\"",
			"REDELIVERED_MSG_IGNORED");

	/** Sending message with id and qa address */
	public static final TwoArgMessage SENDING_MSG = new TwoArg(
			"Connector sending message: \"{0}\" to \"{1}\"", "SENDING_MSG");

	/** Sending message with embedded status query */
	public static final NoArgMessage SENDING_MSG_SQ = new NoArg(
			"Message includes embedded status query", "SENDING_MSG_SQ");

	/** Checking status of message */
	public static final OneArgMessage CHECKING_MSG_STATUS = new OneArg(
			"Checking status of message with id {0}", "CHECKING_MSG_STATUS");

	/** Status of message unchanged */
	public static final OneArgMessage STATUS_UNCHANGED = new OneArg(
			"Status of message with id {0} is unchanged", "STATUS_UNCHANGED");

	/** Queuing message for retry */
	public static final TwoArgMessage QUEUING_MSG_FOR_RETRY = new TwoArg(
			"Queuing message with id \"{0}\" for retry because of a problem sending the message: {1}",
			"QUEUING_MSG_FOR_RETRY");

	/** invalid property value */
	public static final TwoArgMessage INVALID_PROPERTY_VALUE = new TwoArg(
			"Problem with the component property \"{0}\" value \"{1}\"",
			"INVALID_PROPERTY_VALUE");

	/** invalid property */
	public static final OneArgMessage INVALID_PROPERTY = new OneArg(
			"Problem with the component property \"{0}\"", "INVALID_PROPERTY");

	/** Total status requests processed */
	public static final OneArgMessage TOTAL_STATUS_REQUESTS_QUEUED = new OneArg(
			"Total status requests processed: {0}", "TOTAL_STATUS_REQUESTS_QUEUED");

	/** Problem receiving message */
	public static final OneArgMessage RECEIVE_PROB = new OneArg(
			"Problem receiving message: {0}", "RECEIVE_PROB");

	/** Problem sending message */
	public static final OneArgMessage SEND_PROB = new OneArg(
			"Problem sending message: {0}", "SEND_PROB");

	/** Unreachable QA address */
	public static final OneArgMessage FORBIDDEN_DESTINATION = new OneArg(
			"The QA address \"{0}\" is a restricted address and may not be targetted from this connector.",
			"FORBIDDEN_DESTINATION");

	/** Invalid dead message address */
	public static final TwoArgMessage INVALID_DEAD_MESSAGE_ADDR = new TwoArg(
			"The value \"{0}\" specified in the connector property {1} is not a valid QAnywhere address.",
			"INVALID_DEAD_MESSAGE_ADDR");

	/** Cannot receive message */
	public static final OneArgMessage MSG_RECEIVE_CONFLICT = new OneArg(
			"The message with id {0} could not be received probably because another receiver is processing the message.",
			"MSG_RECEIVE_CONFLICT");

	/** failed to stop active connector refresher task */
	public static final NoArgMessage PROBLEM_STOPPING_LIVE_CONNECTORS_TASK = new NoArg(
			"There was a problem stopping the connector liveness refresher task. You should restart the QAnywhere server.",
			"PROBLEM_STOPPING_LIVE_CONNECTORS_TASK");

	/** problem reading connector liveness data **/
	public static final TwoArgMessage CONNECTOR_LIVENESS_TS_READ_PROBLEM = new TwoArg(
			"There was a problem reading the liveness information for connector {0}: {1}",
			"CONNECTOR_LIVENESS_TS_READ_PROBLEM");

	/** removing stale connectors **/
	public static final TwoArgMessage REMOVING_DEAD_CONNECTOR_LIVENESS = new TwoArg(
			"Removing the liveness data for the connector {0}. The connector has not updated its liveness data since {1}.",
			"REMOVING_DEAD_CONNECTOR_LIVENESS");

	/** connector liveness data changed **/
	public static final OneArgMessage CONNECTOR_LIVENESS_CHANGE = new OneArg(
			"The liveness data for connector {0} has changed.", "CONNECTOR_LIVENESS_CHANGE");

	/** liveness data summary **/
	public static final OneArgMessage CONNECTOR_LIVENESS_DATA = new OneArg(
			"\t{0}", "CONNECTOR_LIVENESS_DATA");

	/** outbound process time **/
	public static final OneArgMessage CONNECTOR_OUTBOUND_PROCESS_TIME = new OneArg(
			"Outbound process time: {0} ms.", "CONNECTOR_OUTBOUND_PROCESS_TIME");

	/** inbound process time **/
	public static final OneArgMessage CONNECTOR_INBOUND_PROCESS_TIME = new OneArg(
			"Inbound process time: {0} ms.", "CONNECTOR_INBOUND_PROCESS_TIME");

	/** an outgoing msg had an unexpected runtime error */
	public static final OneArgMessage CONNECTOR_OUTBOUND_RUNTIME_ERROR = new OneArg(
			"There was an unexpected runtime error while processing an outbound message: {0}.", "CONNECTOR_OUTBOUND_RUNTIME_ERROR");
	
	/** a general problem with processing an outbound message */
	public static final OneArgMessage PROBLEM_PROCESSING_OUTBOUND_MESSAGE = new OneArg(
			"There was a general problem processing an outgoing message: {0}", "PROBLEM_PROCESSING_OUTBOUND_MESSAGE");
	
	/** an attempt to mark a succesfully sent outbound message as sent failed and will be retried */
	public static final OneArgMessage OUTBOUND_ACK_PROBLEM = new OneArg(
			"There was a problem marking a successfully sent outbound message as successfully sent. Marking we be re-attempted after a short delay. Problem detail: {0}.", "OUTBOUND_ACK_PROBLEM");
	
	/** an attempt to mark a succesfully sent outbound message has failed but won't be retried */
	public static final OneArgMessage OUTBOUND_ACK_FAILURE = new OneArg(
			"There was a problem marking a successfully sent outbound message as successfully sent. Marking will no longer be re-attempted. This may cause this outbound message to be re-sent at a later time. Problem detail: {0}.", "OUTBOUND_ACK_FAILURE");

	/*
	 * Message status names.
	 */

	/** Pending status */
	public static final NoArgMessage PENDING = new NoArg("Pending", "PENDING");

	/** Receiving status */
	public static final NoArgMessage RECEIVING = new NoArg("Receiving",
			"RECEIVING");

	/** Expired status */
	public static final NoArgMessage EXPIRED = new NoArg("Expired", "EXPIRED");

	/** Unreceivable status */
	public static final NoArgMessage UNRECEIVABLE = new NoArg("Unreceivable",
			"UNRECEIVABLE");

	/** Cancelled status */
	public static final NoArgMessage CANCELLED = new NoArg("Cancelled",
			"CANCELLED");

	/** Received status */
	public static final NoArgMessage RECEIVED = new NoArg("Received",
			"RECEIVED");

	/** Problem determining state */
	public static final OneArgMessage UNKNOWN_STATE = new OneArg(
			"Unknown state: {0}", "UNKNOWN_STATE");

	/** Forwarding message to the forwarding address */
	public static final NoArgMessage FORWARDING_MSG = new NoArg(
			"Forwarding message to forwarding address", "FORWARDING_MSG");

	/** Native address missing */
	public static final NoArgMessage NATIVE_ADDR_NOT_SPECIFIED = new NoArg(
			"Message missing the native address", "NATIVE_ADDR_NOT_SPECIFIED");

	/** Missing dest name */
	public static final NoArgMessage MISSING_DEST_NAME = new NoArg(
			"QA address in incoming native message could not be determined",
			"MISSING_DEST_NAME");

	/** Malformed message */
	public static final NoArgMessage MALFORMED_MSG = new NoArg(
			"Incoming native message cannot be converted to a QA message",
			"MALFORMED_MSG");

	/** Incoming message cannot be sent */
	public static final NoArgMessage SEND_MSG_FAILED = new NoArg(
			"Incoming native message cannot be sent.", "SEND_MSG_FAILED");

	/** Message prop prob */
	public static final TwoArgMessage MSG_PROP_PROB = new TwoArg(
			"Problem reading message property \"{0}\": {1}", "MSG_PROP_PROB");

	/** db object flatten problem */
	public static final TwoArgMessage DB_OBJ_FLATTEN_PROB = new TwoArg(
			"Problem flattening object \"{0}\" of class \"{1}\"",
			"DB_OBJ_FLATTEN_PROB");

	/** msg flatten problem */
	public static final OneArgMessage DB_MSG_FLATTEN_PROB = new OneArg(
			"Problem flattening message content: {0}", "DB_MSG_FLATTEN_PROB");

	/** msg unflatten problem */
	public static final OneArgMessage DB_MSG_UNFLATTEN_PROB = new OneArg(
			"Problem unflattening message content: {0}",
			"DB_MSG_UNFLATTEN_PROB");

	/** status result creation problem */
	public static final NoArgMessage PROBLEM_CREATING_STATUS_RESULT = new NoArg(
			"Problem creating StatusResult", "PROBLEM_CREATING_STATUS_RESULT");

	/** status result send problem */
	public static final OneArgMessage PROBLEM_SENDING_STATUS_RESULT = new OneArg(
			"Problem sending StatusResult for message with id {0}",
			"PROBLEM_SENDING_STATUS_RESULT");

	/** Status request missing a correlation id */
	public static final NoArgMessage SR_MISSING_CORRELATION_ID = new NoArg(
			"Status request missing correlation id", "SR_MISSING_CORRELATION_ID");

	/** Status request missing a reply-to address */
	public static final OneArgMessage SR_MISSING_REPLY_DEST = new OneArg(
			"Status request missing a reply-to address. Either the property {0} must be set or the ReplyTo header property is used.",
			"SR_MISSING_REPLY_DEST");

	/** Status request for an unknown message id */
	public static final OneArgMessage SR_UNKNOWN_MESSAGE_ID = new OneArg(
			"Status request for unknown message id \"{0}\"",
			"SR_UNKNOWN_MESSAGE_ID");

	/** Invalid status request frequency */
	public static final OneArgMessage SR_INVALID_FREQ = new OneArg(
			"Invalid status request frequency \"{0}\"", "SR_INVALID_FREQ");

	/** Adding status request to be performed later */
	public static final TwoArgMessage ADDING_STATUS_REQUEST = new TwoArg(
			"Adding request for status of message with id {0} with frequency {1}",
			"ADDING_STATUS_REQUEST");

	/** Storing status */
	public static final TwoArgMessage STORING_STATUS = new TwoArg(
			"Storing status for message with id {0}. Reported status is {1}",
			"STORING_STATUS");

	/** Received status query */
	public static final TwoArgMessage RECEIVED_STATUS_REQUEST = new TwoArg(
			"Received a status query for message with id {0} with frequency {1}",
			"RECEIVED_STATUS_REQUEST");

	/** Embedded status query */
	public static final TwoArgMessage EMBEDDED_STATUS_REQUEST = new TwoArg(
			"Message with id {0} contained an embedded status query with frequency {1}",
			"EMBEDDED_STATUS_REQUEST");

	/** problem determining status */
	public static final NoArgMessage PROBLEM_DETERMINING_STATUS = new NoArg(
			"An error occurred while attempting to determine message status",
			"PROBLEM_DETERMINING_STATUS");

	/** problem determining status */
	public static final TwoArgMessage PROBLEM_DETERMINING_STATUS_VERBOSE = new TwoArg(
			"An error occurred while attempting to determine the status of message with id {0} with frequency {1}",
			"PROBLEM_DETERMINING_STATUS_VERBOSE");

	/** Status summary */
	public static final OneArgMessage STATUS_SUMM = new OneArg(
			"Status summary: {0}", "STATUS_SUMM");

	/** JMS receive destination missing */
	public static final OneArgMessage CANNOT_FIND_RECEIVE_DEST = new OneArg(
			"Cannot find the JMS Destination {0} in the JNDI context",
			"CANNOT_FIND_RECEIVE_DEST");

	/** JMS dead message dest missing */
	public static final OneArgMessage CANNOT_FIND_DEAD_MSG_DEST = new OneArg(
			"Cannot find the JMS Destination {0} in the JNDI context",
			"CANNOT_FIND_DEAD_MSG_DEST");

	/** JMS topic factory missing */
	public static final OneArgMessage CANNOT_FIND_TOPIC_FACTORY = new OneArg(
			"Cannot find the JMS Topic Factory {0} in the JNDI context",
			"CANNOT_FIND_TOPIC_FACTORY");

	/** JMS queue factory missing */
	public static final OneArgMessage CANNOT_FIND_QUEUE_FACTORY = new OneArg(
			"Cannot find the JMS Queue Factory {0} in the JNDI context",
			"CANNOT_FIND_QUEUE_FACTORY");

	/** problem getting destination */
	public static final OneArgMessage CANNOT_CREATE_DEST = new OneArg(
			"Could not connect to the JMS Destination {0}: no appropriate connection factory", "CANNOT_CREATE_DEST");

	/** problem finishing jms init */
	public static final OneArgMessage JMS_INITIALIZATION_PROBLEM = new OneArg(
			"Problem completing JMS initialization: {0}",
			"JMS_INITIALIZATION_PROBLEM");

	/** sending external jms message */
	public static final OneArgMessage JMS_SEND = new OneArg(
			"Sending external JMS message to Destination {0}", "JMS_SEND");

	/** JMS Gateway missing props */
	public static final TwoArgMessage JMS_GW_MISSING_PROPS = new TwoArg(
			"At least one of the connector properties {0} and {1} must be specified",
			"JMS_GW_MISSING_PROPS");

	/** problem connecting to external jms provider */
	public static final OneArgMessage JMS_GW_INIT_PROB = new OneArg(
			"There was a problem connecting to the external JMS provider: {0}",
			"JMS_GW_INIT_PROB");

	/** Unsupported JMS message type */
	public static final OneArgMessage JMS_UNSUPPORTED_JMS_TYPE = new OneArg(
			"Unsupported JMS message type: {0}", "JMS_UNSUPPORTED_JMS_TYPE");

	/** Problem evaluating rules for user */
	public static final TwoArgMessage PROBLEM_EVALUATING_RULES_FOR_USER = new TwoArg(
			"Problem evaluating transmission rules for user {0}: {1}",
			"PROBLEM_EVALUATING_RULES_FOR_USER");

	/** Evaluating rule message */
	public static final TwoArgMessage EVALUATING_RULE = new TwoArg(
			"Evaluating transmission rule for user {0}: {1}", "EVALUATING_RULE");

	/** Problem initializing rule engine */
	public static final OneArgMessage NOTIFIER_MGR_INIT_PROB = new OneArg(
			"Problem initializing the transmission rules engine: {0}",
			"NOTIFIER_MGR_INIT_PROB");

	/** Rule engine is using the default rules */
	public static final NoArgMessage USING_DEFAULT_XMIT_RULES = new NoArg(
			"Using default transmission rules.", "USING_DEFAULT_XMIT_RULES");

	/** The rule engine is adding a notification for a user */
	public static final OneArgMessage NOTIFICATION_FOR_USER = new OneArg(
			"Adding notification for user {0}", "NOTIFICATION_FOR_USER");

	/** The rule engine is clearing the notification for a user */
	public static final OneArgMessage CLEARING_NOTIFICATION_FOR_USER = new OneArg(
			"Clearing notification for user {0}", "CLEARING_NOTIFICATION_FOR_USER");

	/** Problem staging messages from a user */
	public static final TwoArgMessage PROBLEM_STAGING_MSGS = new TwoArg(
			"Problem staging message from user {0}: {1}", "PROBLEM_STAGING_MSGS");

	/** Problem staging a single message */
	public static final TwoArgMessage PROBLEM_STAGING_MSG = new TwoArg(
			"Problem staging message with id {0}: {1}", "PROBLEM_STAGING_MSG");

	/** Uninitialized rule engine */
	public static final NoArgMessage UNINITIALIZED_RULE_ENGINE = new NoArg(
			"Rule engine is not initialized", "UNINITIALIZED_RULE_ENGINE");

	/**
	 * Referencing message or global properties from a rule
	 * is unsupported on this DBMS.
	 */
	public static final NoArgMessage PROP_REF_UNSUPPORTED = new NoArg(
			"Referencing message or global properties from a rule is unsupported on this DBMS",
			"PROP_REF_UNSUPPORTED");

	/** QAnywhere Notifier not ready to send notifications */
	public static final NoArgMessage NOTIFIER_NOT_READY = new NoArg(
			"QAnywhere Notifier not ready to send notifications", "NOTIFIER_NOT_READY");


	/** download preparation time */
	public static final OneArgMessage FILTER_MESSAGES_TIME = new OneArg(
			"Download preparation time: {0} ms.", "FILTER_MESSAGES_TIME");

	/** download status preparation time */
	public static final OneArgMessage FILTER_STATUS_TIME = new OneArg(
			"Download status preparation time: {0} ms.", "FILTER_STATUS_TIME");

	/** upload process time */
	public static final OneArgMessage UPLOAD_PROCESS_TIME = new OneArg(
			"Upload process time: {0} ms.", "UPLOAD_PROCESS_TIME");

	/** download confirmation time */
	public static final OneArgMessage MSG_CONF_TIME = new OneArg(
			"Download confirmation time: {0} ms.", "MSG_CONF_TIME");

	/** download cleanup time */
	public static final OneArgMessage DOWNLOAD_CLEANUP_TIME = new OneArg(
			"Download cleanup time: {0} ms.", "DOWNLOAD_CLEANUP_TIME");

	/** expire messages time */
	public static final OneArgMessage MSG_EXPIRE_TIME = new OneArg(
			"Expire messages time: {0} ms.", "MSG_EXPIRE_TIME");

	/** delete messages time */
	public static final OneArgMessage MSG_DELETE_TIME = new OneArg(
			"Delete messages time: {0} ms.", "MSG_DELETE_TIME");

	/** total notification evaluation time */
	public static final OneArgMessage NOTIFICATION_TIME = new OneArg("Notification evaluation time: {0} ms.", "NOTIFICATION_TIME");

	/** Bad token in rule expression */
	public static final TwoArgMessage UNEXPECTED_TOKEN = new TwoArg(
			"Unexpected token {0} in expression {1}", "UNEXPECTED_TOKEN");

	/** Unexpected end of input in rule expression */
	public static final OneArgMessage UNEXPECTED_EOI = new OneArg(
			"Unexpected end of input in expression {0}", "UNEXPECTED_EOI");

	/** Unterminated string in rule expression */
	public static final OneArgMessage UNTERMINATED_STR = new OneArg(
			"Unterminated string in expression {0}", "UNTERMINATED_STR");

	/** Badly formatted time string */
	public static final ThreeArgMessage BAD_TIME = new ThreeArg(
			"Time {0} in schedule {1} cannot be parsed. The time format must match the pattern {2}",
			"BAD_TIME");

	/** Badly formatted date string */
	public static final ThreeArgMessage BAD_DATE = new ThreeArg(
			"Date {0} in schedule {1} cannot be parsed. The date format must match the pattern {2}",
			"BAD_DATE");

	/**
	 * Message field missing security password
	 */
	public static final NoArgMessage MSG_SERVER_AUTH_MISSING = new NoArg(
			"The message received by the QAnywhere Server Manager was missing a value for the authentication property ias_ServerPassword", "MSG_SERVER_AUTH_MISSING");

	/**
	 * Message field failed security password
	 */
	public static final NoArgMessage MSG_SERVER_AUTH_FAILURE = new NoArg(
			"The message received by the QAnywhere Server Manager failed to be authenticated. The authentication message property ias_ServerPassword must match the Server property welredex.qa.server.password", "MSG_SERVER_AUTH_FAILURE");

	/**
	 * Message sent to stop a non-started connector
	 */
	public static final OneArgMessage CONN_STOP_FAILURE_MISSING = new OneArg(
			"A request to stop the connector {0} failed because the connector has not been started", "CONN_STOP_FAILURE_MISSING");

	/**
	 * the transmission rules for a client have been refreshed
	 */
	public static final OneArgMessage RULES_RESTARTING = new OneArg(
			"The transmission rules for client {0} are being refreshed", "RULES_RESTARTING");

	/**
	 * the server XML parser could not be created
	 */
	public static final OneArgMessage PROBLEM_CREATING_XML_PARSER = new OneArg(
			"Server XML parser could not be created: {0}", "PROBLEM_CREATING_XML_PARSER");

	
	/*
	 * All keys are also defined in Keys.
	 */
	/** Keys into the error dictionary */
	public interface Keys {

		/**
		 * Assigned from the outer field instead of building a new OneArg, so Keys.UNLOCALIZED and
		 * MessageResources.UNLOCALIZED are one object and identity checks match on either path.
		 * Reading Keys first is fine: evaluating MessageResources.UNLOCALIZED runs the outer
		 * class's static initialization, which assigns that field before this one copies it.
		 */
		public static final OneArgMessage UNLOCALIZED = MessageResources.UNLOCALIZED;

		/**
		 * The template wraps its braces in single quotes. Under java.text.MessageFormat-style
		 * quoting, the -Xmx example then prints with literal braces around it rather than being
		 * read as a placeholder. Keep those quotes if the text is edited.
		 */
		public static final OneArgMessage JAVA_VM_OUT_OF_MEMORY = MessageResources.JAVA_VM_OUT_OF_MEMORY;

		/**
		 * A bare statement with no detail. Compare PROBLEM_DETERMINING_DBMS just below, which
		 * carries the underlying problem text in its one slot.
		 */
		public static final NoArgMessage UNDETERMINED_DBMS = MessageResources.UNDETERMINED_DBMS;

		/**
		 * The single slot follows a colon, so the detail from the failed check reads as the tail
		 * of the sentence.
		 */
		public static final OneArgMessage PROBLEM_DETERMINING_DBMS = MessageResources.PROBLEM_DETERMINING_DBMS;

		/**
		 * Two slots separated by one space. A vendor "X" and version "9" read as "...is
		 * unsupported: X 9". Pass the vendor first so the output keeps that order.
		 */
		public static final TwoArgMessage UNSUPPORTED_DBMS = MessageResources.UNSUPPORTED_DBMS;

		/**
		 * The first of three native-connection messages sharing the "Cannot construct native
		 * connection:" prefix. Only the next two take the class name as an argument.
		 */
		public static final NoArgMessage NATIVE_CONN_CLASS_NOT_SPECIFIED = MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED;

		/**
		 * Slot {0} receives the class name that could not be found. The class is reported rather
		 * than any lookup detail.
		 */
		public static final OneArgMessage NATIVE_CONN_CLASS_NOT_FOUND = MessageResources.NATIVE_CONN_CLASS_NOT_FOUND;

		/**
		 * Same argument as NATIVE_CONN_CLASS_NOT_FOUND. The text only distinguishes a failure to
		 * instantiate from a failure to find.
		 */
		public static final OneArgMessage NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM = MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM;

		/**
		 * Carries no argument, so the log line does not say which agent is starting.
		 */
		public static final NoArgMessage STARTING_POLLING_AGENT = MessageResources.STARTING_POLLING_AGENT;

		/**
		 * The counterpart of STARTING_POLLING_AGENT, likewise without an argument.
		 */
		public static final NoArgMessage STOPPING_POLLING_AGENT = MessageResources.STOPPING_POLLING_AGENT;

		/**
		 * Connector lifecycle messages wrap the name in double quotes. A name c1 gives: Starting
		 * connector "c1".
		 */
		public static final OneArgMessage STARTING_GATEWAY = MessageResources.STARTING_GATEWAY;

		/**
		 * Same single-slot pattern as STARTING_GATEWAY: the connector name, printed in quotes.
		 */
		public static final OneArgMessage STARTED_GATEWAY = MessageResources.STARTED_GATEWAY;

		public static final OneArgMessage PAUSED_GATEWAY = MessageResources.PAUSED_GATEWAY;

		/**
		 * Same quoting as the other lifecycle messages, so log searches for a quoted connector
		 * name find every state change.
		 */
		public static final OneArgMessage RESUMED_GATEWAY = MessageResources.RESUMED_GATEWAY;

		/**
		 * The id and field say CLOSED, while the text reports the connector as "stopped".
		 */
		public static final OneArgMessage CLOSED_GATEWAY = MessageResources.CLOSED_GATEWAY;

		/**
		 * A heading line for a connector's parameters. GATEWAY_PARAM supplies one indented line
		 * per parameter under it.
		 */
		public static final OneArgMessage GATEWAY_PARAMS_TITLE = MessageResources.GATEWAY_PARAMS_TITLE;

		/**
		 * The text starts with a tab, so each line indents under GATEWAY_PARAMS_TITLE. Name comes
		 * first, then value: name poll and value 5 give a tab followed by "poll: 5".
		 */
		public static final TwoArgMessage GATEWAY_PARAM = MessageResources.GATEWAY_PARAM;

		public static final NoArgMessage GW_CONSTRUCTING_MSG_STORES = MessageResources.GW_CONSTRUCTING_MSG_STORES;

		public static final NoArgMessage GW_CONSTRUCTING_AGENTS = MessageResources.GW_CONSTRUCTING_AGENTS;

		/**
		 * No colon precedes {0}, so whatever is passed is appended after a single space to the
		 * sentence.
		 */
		public static final OneArgMessage GW_INIT_PROB = MessageResources.GW_INIT_PROB;

		/**
		 * Takes only the file path. PROBLEM_LOADING_SERVER_PROPS_FILE is the variant that adds a
		 * cause.
		 */
		public static final OneArgMessage SERVER_PROPS_FILE_NOT_FOUND = MessageResources.SERVER_PROPS_FILE_NOT_FOUND;

		/**
		 * Path first, then the problem detail after the colon. The same order is used by the
		 * connector and transmission-rules file messages.
		 */
		public static final TwoArgMessage PROBLEM_LOADING_SERVER_PROPS_FILE = MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE;

		public static final OneArgMessage CONNECTOR_PROPS_FILE_NOT_FOUND = MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND;

		/**
		 * Same argument order as the server variant: file path, then detail.
		 */
		public static final TwoArgMessage PROBLEM_LOADING_CONNECTOR_PROPS_FILE = MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE;

		public static final OneArgMessage XMIT_RULES_FILE_NOT_FOUND = MessageResources.XMIT_RULES_FILE_NOT_FOUND;

		/**
		 * Follows the file-path-then-detail order of the other loading messages.
		 */
		public static final TwoArgMessage PROBLEM_LOADING_XMIT_RULES_FILE = MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE;

		/**
		 * The QA address comes first and the assigned id second. SENDING_MSG uses the reverse
		 * order, id then address.
		 */
		public static final TwoArgMessage RECEIVED_MSG = MessageResources.RECEIVED_MSG;

		/**
		 * The single slot is quoted in the output, like the connector names.
		 */
		public static final OneArgMessage REDELIVERED_MSG_IGNORED = MessageResources.REDELIVERED_MSG_IGNORED;

		/**
		 * Id first, destination address second; both are printed inside double quotes.
		 */
		public static final TwoArgMessage SENDING_MSG = MessageResources.SENDING_MSG;

		/**
		 * Takes no argument. It describes a message announced by a neighbouring send log line, not
		 * one it names itself.
		 */
		public static final NoArgMessage SENDING_MSG_SQ = MessageResources.SENDING_MSG_SQ;

		/**
		 * The only argument is the message id, printed without quotes.
		 */
		public static final OneArgMessage CHECKING_MSG_STATUS = MessageResources.CHECKING_MSG_STATUS;

		/**
		 * Takes only the id, like CHECKING_MSG_STATUS.
		 */
		public static final OneArgMessage STATUS_UNCHANGED = MessageResources.STATUS_UNCHANGED;

		/**
		 * The quoted id comes first, then the send problem after the colon.
		 */
		public static final TwoArgMessage QUEUING_MSG_FOR_RETRY = MessageResources.QUEUING_MSG_FOR_RETRY;

		/**
		 * Property name first, then the offending value; both are quoted.
		 * INVALID_DEAD_MESSAGE_ADDR takes its two values in the opposite order.
		 */
		public static final TwoArgMessage INVALID_PROPERTY_VALUE = MessageResources.INVALID_PROPERTY_VALUE;

		/**
		 * The single-argument form of INVALID_PROPERTY_VALUE, for when no value is reported.
		 */
		public static final OneArgMessage INVALID_PROPERTY = MessageResources.INVALID_PROPERTY;

		/**
		 * The argument is a count. The text calls it processed, whatever the key's wording.
		 */
		public static final OneArgMessage TOTAL_STATUS_REQUESTS_QUEUED = MessageResources.TOTAL_STATUS_REQUESTS_QUEUED;

		public static final OneArgMessage RECEIVE_PROB = MessageResources.RECEIVE_PROB;

		public static final OneArgMessage SEND_PROB = MessageResources.SEND_PROB;

		/**
		 * The restricted QA address goes in the single slot, inside quotes.
		 */
		public static final OneArgMessage FORBIDDEN_DESTINATION = MessageResources.FORBIDDEN_DESTINATION;

		/**
		 * The value comes first and the property name second, the reverse of
		 * INVALID_PROPERTY_VALUE. Swapping the arguments prints a property name where the address
		 * belongs.
		 */
		public static final TwoArgMessage INVALID_DEAD_MESSAGE_ADDR = MessageResources.INVALID_DEAD_MESSAGE_ADDR;

		/**
		 * The argument is the message id. The text itself states the likely cause, so callers need
		 * not add it.
		 */
		public static final OneArgMessage MSG_RECEIVE_CONFLICT = MessageResources.MSG_RECEIVE_CONFLICT;

		/**
		 * Carries no detail of the failure, only the advice to restart.
		 */
		public static final NoArgMessage PROBLEM_STOPPING_LIVE_CONNECTORS_TASK = MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK;

		/**
		 * Connector first, then the read problem.
		 */
		public static final TwoArgMessage CONNECTOR_LIVENESS_TS_READ_PROBLEM = MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM;

		/**
		 * Connector first, then the last update time that is printed after "since".
		 */
		public static final TwoArgMessage REMOVING_DEAD_CONNECTOR_LIVENESS = MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS;

		/**
		 * Names only the connector; the changed data itself is printed through
		 * CONNECTOR_LIVENESS_DATA.
		 */
		public static final OneArgMessage CONNECTOR_LIVENESS_CHANGE = MessageResources.CONNECTOR_LIVENESS_CHANGE;

		/**
		 * Prints its argument on a tab-indented line, the same layout trick used by GATEWAY_PARAM.
		 */
		public static final OneArgMessage CONNECTOR_LIVENESS_DATA = MessageResources.CONNECTOR_LIVENESS_DATA;

		/**
		 * The text already ends with " ms.", so pass a bare number. A value of 120 reads "Outbound
		 * process time: 120 ms.".
		 */
		public static final OneArgMessage CONNECTOR_OUTBOUND_PROCESS_TIME = MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME;

		/**
		 * Same bare-number convention as CONNECTOR_OUTBOUND_PROCESS_TIME.
		 */
		public static final OneArgMessage CONNECTOR_INBOUND_PROCESS_TIME = MessageResources.CONNECTOR_INBOUND_PROCESS_TIME;

		/**
		 * The template adds a period after {0}. Detail text that already ends in a period shows
		 * two.
		 */
		public static final OneArgMessage CONNECTOR_OUTBOUND_RUNTIME_ERROR = MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR;

		/**
		 * A wider catch-all than CONNECTOR_OUTBOUND_RUNTIME_ERROR. The detail follows the colon
		 * with no trailing period.
		 */
		public static final OneArgMessage PROBLEM_PROCESSING_OUTBOUND_MESSAGE = MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE;

		/**
		 * Pairs with OUTBOUND_ACK_FAILURE. This one announces another attempt; that one announces
		 * the attempts have ended.
		 */
		public static final OneArgMessage OUTBOUND_ACK_PROBLEM = MessageResources.OUTBOUND_ACK_PROBLEM;

		/**
		 * The text warns that the message may be resent, which matters to anyone deciding when to
		 * log this instead of OUTBOUND_ACK_PROBLEM.
		 */
		public static final OneArgMessage OUTBOUND_ACK_FAILURE = MessageResources.OUTBOUND_ACK_FAILURE;

		/**
		 * The status-name constants from here to RECEIVED take no arguments. Their text is the
		 * display word for the state.
		 */
		public static final NoArgMessage PENDING = MessageResources.PENDING;

		public static final NoArgMessage RECEIVING = MessageResources.RECEIVING;

		public static final NoArgMessage EXPIRED = MessageResources.EXPIRED;

		public static final NoArgMessage UNRECEIVABLE = MessageResources.UNRECEIVABLE;

		public static final NoArgMessage CANCELLED = MessageResources.CANCELLED;

		/**
		 * The last fixed status word. Any state outside this set is reported through
		 * UNKNOWN_STATE.
		 */
		public static final NoArgMessage RECEIVED = MessageResources.RECEIVED;

		/**
		 * The argument is the unrecognised state value itself.
		 */
		public static final OneArgMessage UNKNOWN_STATE = MessageResources.UNKNOWN_STATE;

		public static final NoArgMessage FORWARDING_MSG = MessageResources.FORWARDING_MSG;

		/**
		 * Takes no argument, so the log does not identify the message that lacked the native
		 * address.
		 */
		public static final NoArgMessage NATIVE_ADDR_NOT_SPECIFIED = MessageResources.NATIVE_ADDR_NOT_SPECIFIED;

		public static final NoArgMessage MISSING_DEST_NAME = MessageResources.MISSING_DEST_NAME;

		public static final NoArgMessage MALFORMED_MSG = MessageResources.MALFORMED_MSG;

		/**
		 * The NoArg counterpart to SEND_PROB, with no detail slot.
		 */
		public static final NoArgMessage SEND_MSG_FAILED = MessageResources.SEND_MSG_FAILED;

		/**
		 * Property name first, quoted, then the read problem.
		 */
		public static final TwoArgMessage MSG_PROP_PROB = MessageResources.MSG_PROP_PROB;

		/**
		 * Object first, then its class name; both are quoted.
		 */
		public static final TwoArgMessage DB_OBJ_FLATTEN_PROB = MessageResources.DB_OBJ_FLATTEN_PROB;

		public static final OneArgMessage DB_MSG_FLATTEN_PROB = MessageResources.DB_MSG_FLATTEN_PROB;

		/**
		 * The reverse-direction twin of DB_MSG_FLATTEN_PROB, with the same single detail slot.
		 */
		public static final OneArgMessage DB_MSG_UNFLATTEN_PROB = MessageResources.DB_MSG_UNFLATTEN_PROB;

		public static final NoArgMessage PROBLEM_CREATING_STATUS_RESULT = MessageResources.PROBLEM_CREATING_STATUS_RESULT;

		/**
		 * Takes the id of the message whose StatusResult failed to send.
		 * PROBLEM_CREATING_STATUS_RESULT names nothing.
		 */
		public static final OneArgMessage PROBLEM_SENDING_STATUS_RESULT = MessageResources.PROBLEM_SENDING_STATUS_RESULT;

		public static final NoArgMessage SR_MISSING_CORRELATION_ID = MessageResources.SR_MISSING_CORRELATION_ID;

		/**
		 * The argument is the name of the property that could supply the reply address. The text
		 * names the ReplyTo header as the other source.
		 */
		public static final OneArgMessage SR_MISSING_REPLY_DEST = MessageResources.SR_MISSING_REPLY_DEST;

		public static final OneArgMessage SR_UNKNOWN_MESSAGE_ID = MessageResources.SR_UNKNOWN_MESSAGE_ID;

		/**
		 * The rejected frequency value is printed inside quotes.
		 */
		public static final OneArgMessage SR_INVALID_FREQ = MessageResources.SR_INVALID_FREQ;

		/**
		 * Message id first, then the frequency. RECEIVED_STATUS_REQUEST and
		 * EMBEDDED_STATUS_REQUEST share this order.
		 */
		public static final TwoArgMessage ADDING_STATUS_REQUEST = MessageResources.ADDING_STATUS_REQUEST;

		/**
		 * Id first, then the reported status.
		 */
		public static final TwoArgMessage STORING_STATUS = MessageResources.STORING_STATUS;

		/**
		 * Same id-then-frequency order as ADDING_STATUS_REQUEST.
		 */
		public static final TwoArgMessage RECEIVED_STATUS_REQUEST = MessageResources.RECEIVED_STATUS_REQUEST;

		/**
		 * Same id-then-frequency order as ADDING_STATUS_REQUEST.
		 */
		public static final TwoArgMessage EMBEDDED_STATUS_REQUEST = MessageResources.EMBEDDED_STATUS_REQUEST;

		public static final NoArgMessage PROBLEM_DETERMINING_STATUS = MessageResources.PROBLEM_DETERMINING_STATUS;

		/**
		 * The detailed form of PROBLEM_DETERMINING_STATUS: id first, then frequency.
		 */
		public static final TwoArgMessage PROBLEM_DETERMINING_STATUS_VERBOSE = MessageResources.PROBLEM_DETERMINING_STATUS_VERBOSE;

		public static final OneArgMessage STATUS_SUMM = MessageResources.STATUS_SUMM;

		/**
		 * Its text is identical to CANNOT_FIND_DEAD_MSG_DEST. Only the id string tells the two
		 * apart.
		 */
		public static final OneArgMessage CANNOT_FIND_RECEIVE_DEST = MessageResources.CANNOT_FIND_RECEIVE_DEST;

		/**
		 * Shares its wording with CANNOT_FIND_RECEIVE_DEST, so a reader of plain text cannot tell
		 * which destination role failed.
		 */
		public static final OneArgMessage CANNOT_FIND_DEAD_MSG_DEST = MessageResources.CANNOT_FIND_DEAD_MSG_DEST;

		/**
		 * The argument is the factory name that was looked up in the JNDI context.
		 */
		public static final OneArgMessage CANNOT_FIND_TOPIC_FACTORY = MessageResources.CANNOT_FIND_TOPIC_FACTORY;

		public static final OneArgMessage CANNOT_FIND_QUEUE_FACTORY = MessageResources.CANNOT_FIND_QUEUE_FACTORY;

		/**
		 * Names the destination only. The text states the cause as a missing connection factory.
		 */
		public static final OneArgMessage CANNOT_CREATE_DEST = MessageResources.CANNOT_CREATE_DEST;

		public static final OneArgMessage JMS_INITIALIZATION_PROBLEM = MessageResources.JMS_INITIALIZATION_PROBLEM;

		public static final OneArgMessage JMS_SEND = MessageResources.JMS_SEND;

		/**
		 * Both slots take property names, and the text asks for at least one of them.
		 */
		public static final TwoArgMessage JMS_GW_MISSING_PROPS = MessageResources.JMS_GW_MISSING_PROPS;

		public static final OneArgMessage JMS_GW_INIT_PROB = MessageResources.JMS_GW_INIT_PROB;

		/**
		 * The argument names the JMS message type that was rejected.
		 */
		public static final OneArgMessage JMS_UNSUPPORTED_JMS_TYPE = MessageResources.JMS_UNSUPPORTED_JMS_TYPE;

		/**
		 * User first, then the problem.
		 */
		public static final TwoArgMessage PROBLEM_EVALUATING_RULES_FOR_USER = MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER;

		/**
		 * User first, then the rule being evaluated.
		 */
		public static final TwoArgMessage EVALUATING_RULE = MessageResources.EVALUATING_RULE;

		public static final OneArgMessage NOTIFIER_MGR_INIT_PROB = MessageResources.NOTIFIER_MGR_INIT_PROB;

		public static final NoArgMessage USING_DEFAULT_XMIT_RULES = MessageResources.USING_DEFAULT_XMIT_RULES;

		public static final OneArgMessage NOTIFICATION_FOR_USER = MessageResources.NOTIFICATION_FOR_USER;

		public static final OneArgMessage CLEARING_NOTIFICATION_FOR_USER = MessageResources.CLEARING_NOTIFICATION_FOR_USER;

		/**
		 * Reports a failure for a user. PROBLEM_STAGING_MSG reports one for a single message id.
		 */
		public static final TwoArgMessage PROBLEM_STAGING_MSGS = MessageResources.PROBLEM_STAGING_MSGS;

		/**
		 * Message id first, then the problem.
		 */
		public static final TwoArgMessage PROBLEM_STAGING_MSG = MessageResources.PROBLEM_STAGING_MSG;

		public static final NoArgMessage UNINITIALIZED_RULE_ENGINE = MessageResources.UNINITIALIZED_RULE_ENGINE;

		public static final NoArgMessage PROP_REF_UNSUPPORTED = MessageResources.PROP_REF_UNSUPPORTED;

		public static final NoArgMessage NOTIFIER_NOT_READY = MessageResources.NOTIFIER_NOT_READY;

		/**
		 * The timing messages from here to NOTIFICATION_TIME follow the bare-millisecond
		 * convention: the text supplies " ms.".
		 */
		public static final OneArgMessage FILTER_MESSAGES_TIME = MessageResources.FILTER_MESSAGES_TIME;

		public static final OneArgMessage FILTER_STATUS_TIME = MessageResources.FILTER_STATUS_TIME;

		public static final OneArgMessage UPLOAD_PROCESS_TIME = MessageResources.UPLOAD_PROCESS_TIME;

		public static final OneArgMessage MSG_CONF_TIME = MessageResources.MSG_CONF_TIME;

		public static final OneArgMessage DOWNLOAD_CLEANUP_TIME = MessageResources.DOWNLOAD_CLEANUP_TIME;

		public static final OneArgMessage MSG_EXPIRE_TIME = MessageResources.MSG_EXPIRE_TIME;

		public static final OneArgMessage MSG_DELETE_TIME = MessageResources.MSG_DELETE_TIME;

		/**
		 * The last of the timing messages; pass a bare number as for the others.
		 */
		public static final OneArgMessage NOTIFICATION_TIME = MessageResources.NOTIFICATION_TIME;

		/**
		 * Offending token first, then the whole expression for context.
		 */
		public static final TwoArgMessage UNEXPECTED_TOKEN = MessageResources.UNEXPECTED_TOKEN;

		/**
		 * Only the expression is passed, since there is no token to show.
		 */
		public static final OneArgMessage UNEXPECTED_EOI = MessageResources.UNEXPECTED_EOI;

		public static final OneArgMessage UNTERMINATED_STR = MessageResources.UNTERMINATED_STR;

		/**
		 * Three slots: the time value, the schedule it came from, and the pattern the value must
		 * match.
		 */
		public static final ThreeArgMessage BAD_TIME = MessageResources.BAD_TIME;

		/**
		 * Same three-slot order as BAD_TIME, for dates.
		 */
		public static final ThreeArgMessage BAD_DATE = MessageResources.BAD_DATE;

		/**
		 * Takes no argument; the property it reports missing is named in the text itself.
		 */
		public static final NoArgMessage MSG_SERVER_AUTH_MISSING = MessageResources.MSG_SERVER_AUTH_MISSING;

		/**
		 * The text names both ias_ServerPassword and welredex.qa.server.password directly. They
		 * must match the real property names.
		 */
		public static final NoArgMessage MSG_SERVER_AUTH_FAILURE = MessageResources.MSG_SERVER_AUTH_FAILURE;

		/**
		 * The argument is the connector that was asked to stop but was not running.
		 */
		public static final OneArgMessage CONN_STOP_FAILURE_MISSING = MessageResources.CONN_STOP_FAILURE_MISSING;

		/**
		 * The argument identifies the client whose rules are being refreshed.
		 */
		public static final OneArgMessage RULES_RESTARTING = MessageResources.RULES_RESTARTING;

		/**
		 * The argument is the detail of why the parser could not be built.
		 */
		public static final OneArgMessage PROBLEM_CREATING_XML_PARSER = MessageResources.PROBLEM_CREATING_XML_PARSER;
	}

	/** No  arg type-safe wrapper */
	public static class NoArg extends NoArgMessage {
		/**
		 * Package-private, so only classes in welredex.message can create NoArg instances. Every
		 * no-argument constant above is built through it.
		 */
		NoArg(String text, String id) {
			// Passes text and id through to NoArgMessage unchanged; this subclass adds no state.
			super(text, id);
		}
	}

	/** One arg type-safe wrapper */
	public static class OneArg extends OneArgMessage {
		/**
		 * Package-private like the other wrappers, so single-argument messages can only be created
		 * in this package.
		 */
		OneArg(String text, String id) {
			// Forwards text and id to OneArgMessage unchanged.
			super(text, id);
		}
	}

	/** Two arg type-safe wrapper */
	public static class TwoArg extends TwoArgMessage {
		/**
		 * Package-private constructor for the two-argument constants such as UNSUPPORTED_DBMS and
		 * GATEWAY_PARAM.
		 */
		TwoArg(String text, String id) {
			// Forwards text and id unchanged to TwoArgMessage.
			super(text, id);
		}
	}

	/** Three arg type-safe wrapper */
	public static class ThreeArg extends ThreeArgMessage {
		/**
		 * Package-private constructor behind BAD_TIME and BAD_DATE, the three-argument constants.
		 */
		ThreeArg(String text, String id) {
			// Forwards text and id unchanged to ThreeArgMessage.
			super(text, id);
		}
	}

	/** Many arg type-safe wrapper */
	public static class ManyArgs extends Message {
		/**
		 * Extends Message directly instead of an arity-specific base, so its type fixes no
		 * argument count. Its constructor is package-private like the others.
		 */
		ManyArgs(String text, String id) {
			// Hands text and id straight to Message.
			super(text, id);
		}
	}

}
