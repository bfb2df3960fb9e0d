/*
 * Builds status report messages and reads them back. resultToMessage creates a text message typed
 * STATUS_RESULT and stores the code, the timestamp and the three parts of the localizable message
 * (bundle class, key, args), split out by MessageInfoStoreImpl, as properties. messageToResult
 * treats the code property as the sign that status is present, reads the same properties and has
 * MessageInfoStoreImpl join the three parts again.
 */
package welredex.message.connector.base;

import welredex.common.DefaultResourceBundle;
import welredex.message.MessageProperties;
import welredex.message.MessageType;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QATextMessage;

import java.util.Properties;

/**
 * Converts between a <CODE>StatusResult</CODE> and the status report message that
 * carries it. The code, timestamp and localizable message are kept in properties
 * named after the <CODE>StatusResult</CODE> fields; the text is the description.
 */
public class StatusReportHelper
{
    /**
     * Creates every message that resultToMessage returns.
     */
    private QAMessageFactory msgFactory;

    public StatusReportHelper(GatewayComponentFactory gwFactory, Properties props)
        throws GatewayInitializationException
    {
        msgFactory = gwFactory.createMessageFactory();
    }

    /**
     * Returns a new status result message. A null result gives a message without status.
     */
    public QAMessage resultToMessage(StatusResult result)
        throws QAMessageException
    {
        QATextMessage msg = msgFactory.createTextMessage();
        // The type is set before the null check, so a null result still gives a message marked as
        // a status result.
        msg.setIntProperty(MessageProperties.MSG_TYPE, MessageType.STATUS_RESULT);
        if (result == null) {
            return msg;
        }

        msg.setIntProperty(StatusResult.STATUS_CODE, result.getStatusCode());
        // Stored as a Long object; messageToResult reads it back with getLongProperty.
        msg.setObjectProperty(StatusResult.STATUS_TIMESTAMP,
                              new Long(result.getTimestampAsLong()));
        if (result.getStatusDescription() != null) {
            msg.setText(result.getStatusDescription());
        }

        DefaultResourceBundle.LocalizableMessage lm = result.getLocalizableMessage();
        // Without a localizable message, none of the three resource properties are set.
        if (lm != null) {
            msg.setStringProperty(StatusResult.STATUS_RBUNDLE,
                                  MessageInfoStoreImpl.getLocalizableMessageClassName(lm));
            msg.setStringProperty(StatusResult.STATUS_RKEY,
                                  MessageInfoStoreImpl.getLocalizableMessageKey(lm));
            msg.setStringProperty(StatusResult.STATUS_RARGS,
                                  MessageInfoStoreImpl.getLocalizableMessageArgs(lm));
        }
        return msg;
    }

    /**
     * Inverse of resultToMessage: returns null for a message without status.
     */
    public StatusResult messageToResult(QAMessage msg)
        throws QAMessageException
    {
        // The code property alone marks a message as carrying status, and a message built from a
        // null result has none.
        if (!msg.propertyExists(StatusResult.STATUS_CODE)) {
            return null;
        }

        int code = msg.getIntProperty(StatusResult.STATUS_CODE);
        long timestamp = msg.getLongProperty(StatusResult.STATUS_TIMESTAMP);
        // These three properties were set only when the report carried a localizable message.
        DefaultResourceBundle.LocalizableMessage lm =
            MessageInfoStoreImpl.getLocalizableMessage(
                msg.getStringProperty(StatusResult.STATUS_RBUNDLE),
                msg.getStringProperty(StatusResult.STATUS_RKEY),
                msg.getStringProperty(StatusResult.STATUS_RARGS));
        // The message text is not read back, so the result holds only the code, the timestamp and
        // the localizable message.
        return new StatusResult(code, timestamp, lm);
    }
}
