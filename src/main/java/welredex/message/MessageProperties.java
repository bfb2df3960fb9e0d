package welredex.message;

/**
 * Contains the well-known message property names.
 */
public interface MessageProperties {
	/** Prefix for all properties. */
	public static final String PROP_PREFIX = "ias_";

	/** Suffix for shortened properties. */
	public static final String SHORT_SUFFIX = "_short";

	/** Suffix for long properties. */
	public static final String LONG_SUFFIX = "_long";

	/** The native ID of the message. */
	public static final String OLD_NATIVE_MSG_ID = PROP_PREFIX + "NativeID";

	/** The native ID of an inbound message. */
	public static final String INATIVE_MSG_ID = PROP_PREFIX + "IncomingNativeID";

	/** The native ID of an outbound message. */
	public static final String ONATIVE_MSG_ID = PROP_PREFIX + "OutgoingNativeID";

	/** The type of the message. */
	public static final String MSG_TYPE = PROP_PREFIX + "MessageType";

	/** The desired frequency of status for the message. */
	public static final String STATUS_REPORT_FREQ = PROP_PREFIX + "StatusReportFrequency";

	/** The address that is the originator for the message. */
	public static final String ORIGINATOR = PROP_PREFIX + "Originator";

	/** Where to send the message. */
	public static final String TO_ADDR = PROP_PREFIX + "ToAddress";

	/** Reply address for the message. */
	public static final String REPLY_ADDR = PROP_PREFIX + "ReplyToAddress";

	/** Reply address for the message used by Queue Agent. */
	public static final String QA_REPLY_ADDR = "QAReplyToAddress";

	/** Status reply address for the message. */
	public static final String STATUS_ADDR = PROP_PREFIX + "StatusAddress";

	/** The From address of the message. */
	public static final String FROM_ADDR = PROP_PREFIX + "FromAddress";

	/** The server's password. */
	public static final String SYSTEM_PWD = PROP_PREFIX + "ServerPassword";

	/** The original To address of the message. */
	public static final String ORIG_ADDR = PROP_PREFIX + "OriginalToAddress";

	/** The internal ID of the message. */
	public static final String MSG_ID = PROP_PREFIX + "MessageID";

	/** The in-reply-to ID used by Queue Agent. */
	public static final String QA_IN_REPLY_TO_ID = "QAInReplyToID";

	/** The correlation ID of the message. */
	public static final String IN_REPLY_TO_ID = PROP_PREFIX + "InReplyToID";

	/** The ID of the parent message. */
	public static final String PARENT_ID = PROP_PREFIX + "ParentID";

	/** The native headers of the message. */
	public static final String NATIVE_HEADERS = PROP_PREFIX + "Headers";

	/** Prefix of native header properties. */
	public static final String NATIVE_HEADER_PREFIX = PROP_PREFIX + "Hdr_";

	/** The MIME type of the message. */
	public static final String MIME_TYPE = PROP_PREFIX + "MimeType";

	/** The string encoding to use for the message. */
	public static final String STRING_ENCODING = PROP_PREFIX + "StringEncoding";

	/** The gateway to send the message to. */
	public static final String TO_GATEWAY = PROP_PREFIX + "ToGateway";

	/** The number of times a message can be retried.                         */
	public static final String RETRY_MAX = PROP_PREFIX + "RetryMax";

	/** The amount of time between retries.                                   */
	public static final String RETRY_TIMEOUT = PROP_PREFIX + "RetryTimeout";

	/** The absolute retry timeout.                                           */
	public static final String ABS_RETRY_TIMEOUT = PROP_PREFIX + "AbsRetryTimeout";

	/** See message dead-lettering.                                           */
	public static final String RETRY_FAILED = PROP_PREFIX + "RetryFailed";

	/** See message dead-lettering.                                           */
	public static final String RETRY_FAILED_ADDR = PROP_PREFIX + "RetryFailedAddress";

	/** See message dead-lettering.                                           */
	public static final String RETRY_FAILED_PRIORITY = PROP_PREFIX + "RetryFailedPriority";

	/** The Message Agent's message ID.                                        */
	public static final String MA_MSG_ID = PROP_PREFIX + "MAMessageID";

	/** The timestamp of the original message.                                */
	public static final String MA_TIMESTAMP = PROP_PREFIX + "MATimestamp";

	/** The redelivered flag of the original message.                         */
	public static final String MA_REDELIVERED = PROP_PREFIX + "MARedelivered";

	/** Priority of the outbound messages that will carry the status.         */
	public static final String STATUS_REPORT_PRIORITY = PROP_PREFIX + "StatusPriority";

	/** Persistence of the outbound messages that will carry the status.      */
	public static final String STATUS_RESP_PERSISTENCE = PROP_PREFIX + "StatusResponsePersist";

	/** Time-to-live for outbound messages that will carry status info.       */
	public static final String STATUS_RESP_TTL = PROP_PREFIX + "StatusTtl";

	/** The recipient of the message's forward message.                       */
	public static final String FORWARD_ADDR = PROP_PREFIX + "ForwardAddress";

	/** The priority of the message's forward message.                        */
	public static final String FORWARD_PRIORITY = PROP_PREFIX + "ForwardPriority";

	/** Time-to-live of the message's forward message.                        */
	public static final String FORWARD_TTL = PROP_PREFIX + "ForwardTtl";

	/** Whether the message should only be forwarded.                         */
	public static final String FORWARD_ONLY = PROP_PREFIX + "ForwardOnly";

	/** Additional status code.                                               */
	public static final String STATUS_CODE = PROP_PREFIX + "StatusCode";

	/** Subject of the message.                                               */
	public static final String SUBJECT = PROP_PREFIX + "Subject";

	/** Short version of the subject of the message.                          */
	public static final String SUBJECT_SHORT = PROP_PREFIX + "Subject" + SHORT_SUFFIX;

	/** Long version of the subject of the message.                           */
	public static final String SUBJECT_LONG = PROP_PREFIX + "Subject" + LONG_SUFFIX;

	/** URL of the message.                                                   */
	public static final String URL = PROP_PREFIX + "URL";

	/** Short version of the URL of the message.                              */
	public static final String URL_SHORT = PROP_PREFIX + "URL" + SHORT_SUFFIX;

	/** Long version of the URL of the message.                               */
	public static final String URL_LONG = PROP_PREFIX + "URL" + LONG_SUFFIX;

	/** User of the message.                                                  */
	public static final String USER = PROP_PREFIX + "User";

	/** Policy name to use for converting the address.                        */
	public static final String ADDRESS_POLICY = PROP_PREFIX + "AddressPolicy";

	/** Whether the message is compressed.                                    */
	public static final String COMPRESSED = PROP_PREFIX + "Compressed";

}
