package welredex.message.msg;

/**
 * This exception must be thrown when a message is read while it is write-only.
 *
 * @see welredex.message.msg.MessageException
 */
public class MessageNotReadableException extends MessageException
{
    /**
     * Constructs a MessageNotReadableException with the specified reason.
     *
     * @param reason a description of the exception
     */
    public MessageNotReadableException(String reason)
    {
        super(reason);
    }
}
