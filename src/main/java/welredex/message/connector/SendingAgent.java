package welredex.message.connector;

import welredex.message.StatusResult;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

/**
 * A <code>SendingAgent</code> delivers outbound messages to the native system.
 */

public interface SendingAgent extends Agent {

    /**
     * Sends one message. The last known status of the returned <code>MessageInfo</code> is the
     * result of the send; a failure may also be thrown as a <code>StatusResult</code>.
     *
     * @param msg message to send
     * @return information on the sent message
     */
    public MessageInfo send(QAMessage msg)
        throws QAMessageException, StatusResult, GatewayException;
}
