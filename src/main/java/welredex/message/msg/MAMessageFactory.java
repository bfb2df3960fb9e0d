package welredex.message.msg;

import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactoryImpl;
import welredex.message.qa.QATextMessage;

/**
 * Factory that supplies the MA message implementations for the QA binary and text message
 * interfaces.
 */
public class MAMessageFactory extends QAMessageFactoryImpl
{
    /**
    *  Return a binary message instance.
    *
    *  @return A QA binary message.
    */
    public QABinaryMessage createBinaryMessage()
            throws QAMessageException
    {
        // The returned message is write-only until reset() is called on it.
        return new BytesMessageMA();
    }

    /**
    *  Return a text message instance.
    *
    *  @return A QA text message.
    */
    public QATextMessage createTextMessage()
            throws QAMessageException
    {
        return new TextMessageMA();
    }

    public QATextMessage createTextMessage(String aText)
            throws QAMessageException
    {
        QATextMessage msg = new TextMessageMA();
        msg.setText(aText);
        return msg;
    }

    /**
     * Shared instance. The constructor stays public, so separate factories can still be made.
     */
    public static final MAMessageFactory INSTANCE = new MAMessageFactory();
}
