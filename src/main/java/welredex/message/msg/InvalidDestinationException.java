package welredex.message.msg;

/**
 * This exception must be thrown when an invalid destination is given.
 *
 * @see welredex.message.msg.MessageException
 */
public class InvalidDestinationException extends MessageException
{
    /**
     * Constructs an InvalidDestinationException with the specified reason.
     *
     * @param reason a description of the exception
     */
    public InvalidDestinationException(String reason)
    {
        // Carries no error code. Use the two-argument constructor when one is known.
        super(reason);
    }

    /**
     * Constructs an InvalidDestinationException with the specified reason
     * and error code.
     *
     * @param reason    a description of the exception
     * @param errorCode a string specifying the vendor-specific error code
     */
    public InvalidDestinationException(String reason, String errorCode)
    {
        super(reason, errorCode);
    }
}
