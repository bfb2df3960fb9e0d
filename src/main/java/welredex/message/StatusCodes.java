/*
 * Defines status codes as ints that pack a code number in the low bits with StatusFlags bits in
 * the top six bits. A flag can be tested with a bitwise AND, for example (status &
 * StatusFlags.FINAL) != 0, without knowing the specific code.
 */
package welredex.message;

public interface StatusCodes {
	/**
	 * Each flag is one bit, from bit 31 down to bit 26. ERROR is the sign bit, so every code that
	 * carries it is a negative int; test flags with & rather than numeric comparison. The fields
	 * are not final, so they are not compile-time constants, and the composed codes below take
	 * their values when StatusCodes is initialized.
	 */
	public static class StatusFlags {
		// error bit indicates problem.
		public static int ERROR = 0x80000000;
		// success bit indicates success.
		public static int SUCCESS = 0x40000000;
		// warning bit indicates a warning.
		public static int WARNING = 0x20000000;
		// informative bit indicates additional info.
		public static int INFORMATIVE = 0x10000000;
		// retry bit indicates if retry is possible.
		public static int RETRY = 0x08000000;
		// terminal bit indicates if terminal state is reached.
		public static int FINAL = 0x04000000;
	}

	/**
	 * For example, 0x1 | 0x40000000 | 0x04000000 gives 0x44000001, a final success.
	 */
	public static final int MESSAGE_ACKNOWLEDGED = 0x1 | StatusFlags.SUCCESS | StatusFlags.FINAL;
	public static final int MESSAGE_DELIVERED = 0x2 | StatusFlags.SUCCESS | StatusFlags.FINAL;
	public static final int MESSAGE_SENT = 0x3 | StatusFlags.SUCCESS | StatusFlags.FINAL;
	/**
	 * Shares code number 0x5 with MESSAGE_FORWARDED, and only the INFORMATIVE bit tells the two
	 * apart, so compare whole values rather than masked numbers.
	 */
	public static final int MESSAGE_IN_TRANSIT = 0x5 | StatusFlags.INFORMATIVE | StatusFlags.SUCCESS;
	public static final int MESSAGE_RECEIVED = 0x4 | StatusFlags.SUCCESS;
	public static final int MESSAGE_FORWARDED = 0x5 | StatusFlags.SUCCESS;
	/**
	 * With ERROR and FINAL set, this is 0x80000000 | 0x04000000 | 0x3E9 = 0x840003E9, a negative
	 * int.
	 */
	public static final int UNABLE_TO_SEND_MESSAGE = 0x3E9 | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int RETRYING_TRANSMISSION = 0x3EA | StatusFlags.WARNING;
	public static final int MALFORMED_MESSAGE = 0x3EB | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int FORBIDDEN = 0x3EC | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int ADDRESS_ERROR = 0x3ED | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int MSG_ID_ERROR = 0x3EE | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int CANCELLATION_NOT_POSSIBLE = 0x3EF | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int INTERNAL_SERVER_ERROR = 0x3F0 | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int NOT_SUPPORTED = 0x3F1 | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int NOT_POSSIBLE = 0x3F2 | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int TRANSFORMATION_FAILURE = 0x3F3 | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int DELIVERY_METHOD_NOT_POSSIBLE = 0x3F4 | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int CAPABILITIES_NOT_AVAILABLE = 0x3F5 | StatusFlags.ERROR | StatusFlags.FINAL;
	/**
	 * These two service codes carry RETRY instead of FINAL: SERVICE_FAILURE as a warning and
	 * SERVICE_UNAVAILABLE as an error.
	 */
	public static final int SERVICE_FAILURE = 0x3F6 | StatusFlags.WARNING | StatusFlags.RETRY;
	public static final int SERVICE_UNAVAILABLE = 0x3F7 | StatusFlags.ERROR | StatusFlags.RETRY;
	public static final int OTHER_MSG_ERROR = 0x3F8 | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int OTHER_SERVER_ERROR = 0x3F9 | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int OTHER_DEVICE_ERROR = 0x3FA | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int OTHER_ERROR = 0x3FB | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int MESSAGE_UNDELIVERABLE = 0x3FC | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int MESSAGE_EXPIRED = 0x3FD | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int COMMUNICATION_ERROR = 0x3FE | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int CONNECTION_ERROR = 0x3FF | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int AUTH_ERROR = 0x400 | StatusFlags.ERROR | StatusFlags.FINAL;

	/**
	 * Written in decimal and carrying no flag bits, so every flag test on it is false.
	 */
	public static final int UNKNOWN_STATUS = 2001;

	public static final int AWAITING_TRANSMISSION = 0x7D3 | StatusFlags.INFORMATIVE;

	// MDR status codes
	public static final int MDR_MESSAGE_RECEIVED = 0xBB9 | StatusFlags.SUCCESS | StatusFlags.INFORMATIVE;
	/**
	 * These MDR codes carry FINAL without SUCCESS or ERROR, so a final-state check matches them
	 * but neither outcome check does.
	 */
	public static final int MDR_MESSAGE_DROPPED = 0xBBA | StatusFlags.FINAL;
	public static final int MDR_MESSAGE_DISCARDED_BY_USER = 0xBBB | StatusFlags.FINAL;
	public static final int MDR_MESSAGE_DISCARDED_BY_SYSTEM = 0xBBC | StatusFlags.FINAL;
	public static final int MDR_MESSAGE_SHIPPED = 0xBBD | StatusFlags.SUCCESS | StatusFlags.FINAL;
	public static final int MDR_MESSAGE_NOT_SHIPPED = 0xBBE | StatusFlags.ERROR | StatusFlags.FINAL;
	public static final int MDR_MESSAGE_EXPIRED = 0xBBF | StatusFlags.INFORMATIVE | StatusFlags.FINAL;
	public static final int MDR_MESSAGE_GENERATED_NO_MESSAGES = 0xBC0 | StatusFlags.FINAL;
	public static final int MDR_MESSAGE_GENERATED_MESSAGES = 0xBC1 | StatusFlags.SUCCESS | StatusFlags.FINAL;
}
