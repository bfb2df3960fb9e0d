package welredex.message.connector;

import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

/**
 * Minimal store contract: it takes a QAMessage and may fail with a message or gateway error.
 */
public interface MessageStore extends DataStore
{
    public void add(QAMessage msg) 
    throws QAMessageException, GatewayException;
}
