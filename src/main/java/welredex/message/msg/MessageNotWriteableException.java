package welredex.message.msg;

/**
 * This exception must be thrown when a message is written while it is read-only.
 *
 * @see welredex.message.msg.MessageException
 */
public class MessageNotWriteableException extends MessageException
{
    /**
     * Constructs a MessageNotWriteableException with the specified reason.
     *
     * @param reason a description of the exception
     */
    public MessageNotWriteableException(String reason)
    {
        super(reason);
    }
}
