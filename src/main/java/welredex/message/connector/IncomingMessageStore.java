/*
 * A MessageStore for incoming messages that adds a retry entry point for a message and exposes a
 * second MessageStore used for retries.
 */
package welredex.message.connector;

import welredex.message.qa.QAMessage;

public interface IncomingMessageStore extends MessageStore
{
    public void retryRegular(QAMessage msg);
    
    public MessageStore getRetryStore();
}
