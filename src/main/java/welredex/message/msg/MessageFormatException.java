package welredex.message.msg;

/**
 * This exception must be thrown when a value has the wrong type for the requested conversion.
 *
 * @see welredex.message.msg.MessageException
 */
public class MessageFormatException extends MessageException
{
    /**
     * Constructs a MessageFormatException with the specified reason.
     *
     * @param reason a description of the exception
     */
    public MessageFormatException(String reason)
    {
        super(reason);
    }
}
