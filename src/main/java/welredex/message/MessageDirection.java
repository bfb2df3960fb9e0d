package welredex.message;

/**
 * Values that represent the possible message directions.
 */
public interface MessageDirection {
	/**
	 * Zero is also the default of an unset int field.
	 */
	public static final int DIRECTION_UNKNOWN = 0;
	public static final int DIRECTION_OUTBOUND = 1;
	public static final int DIRECTION_INBOUND = 2;
}
