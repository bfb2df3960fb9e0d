package welredex.message;

/**
 * These are the "published" identifiers of the different frequency with which
 * status messages are sent.
 *
 */
public interface StatusFrequency {
	/** Status messages will not be sent at all. */
	public static final int NO_STATUS = 0;
	/** Status messages will be sent only upon receipt of a status query. */
	public static final int CURRENT_STATUS = 1;
	/** A status message is sent back everytime that the status changes. */
	public static final int STATUS_CHANGES = 2;
	/** A status message is sent back only when the message reaches a "final" state. */
	public static final int FINAL_STATUS = 3;
}
