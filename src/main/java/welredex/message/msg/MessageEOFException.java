package welredex.message.msg;

/**
 * This exception must be thrown when the end of a message body is reached while reading.
 *
 * @see welredex.message.msg.MessageException
 */
public class MessageEOFException extends MessageException
{
    /**
     * Constructs a MessageEOFException with the specified reason.
     *
     * @param reason a description of the exception
     */
    public MessageEOFException(String reason)
    {
        super(reason);
    }
}
