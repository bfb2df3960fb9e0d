package welredex.message.msg;

import welredex.message.qa.QAMessageException;

/**
 * Root of the exceptions thrown by the message implementations: a reason and, optionally, a
 * vendor-specific error code.
 */
public class MessageException extends QAMessageException
{
    private String errorCode;

    /**
     * Constructs a MessageException with the specified reason.
     *
     * @param reason a description of the exception
     */
    public MessageException(String reason)
    {
        super(reason);
    }

    /**
     * Constructs a MessageException with the specified reason and error code.
     *
     * @param reason    a description of the exception
     * @param errorCode a string specifying the vendor-specific error code
     */
    public MessageException(String reason, String errorCode)
    {
        super(reason);
        this.errorCode = errorCode;
    }
}
