package welredex.message;

/**
 * These are the "published" identifiers of the different types
 * of messages.
 *
 */
public interface MessageType {
	/** The basic messages.                                                       */
	public static final int REGULAR = 0;
	/** Status query.                                                             */
	public static final int STATUS_QUERY = 1;
	/** Status result.                                                            */
	public static final int STATUS_RESULT = 2;
	/** Cancel a message.                                                         */
	public static final int CANCEL = 3;
	/** Client capabilities query.                                                */
	public static final int CLIENT_CAPABILITIES_QUERY = 4;
	/** Client capabilities response.                                             */
	public static final int CLIENT_CAPABILITIES_RESPONSE = 5;
	/** The service indication.                                                   */
	public static final int SERVICE_INDICATION = 6;
	/**
	 * Values must stay distinct and unchanged, since these identifiers are published. An unset int
	 * field defaults to 0, which reads as REGULAR.
	 */
	public static final int SERVICE_LOADING = 7;
    public static final int CACHE_OPERATION = 8;
    public static final int PING = 9;
    public static final int REGULAR_17_WAY = 10;
    public static final int HTTP_REQUEST = 11;
    public static final int HTTP_RESPONSE = 12;
    public static final int PUSH_NOTIFICATION = 13;
    public static final int NETWORK_STATUS_NOTIFICATION = 14;
}
