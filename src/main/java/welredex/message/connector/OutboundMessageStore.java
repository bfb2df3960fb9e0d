package welredex.message.connector;

/**
 * The store that takes the connector's outbound messages and sends them through the
 * <code>SendingAgent</code>.
 */
public interface OutboundMessageStore extends MessageStore
{
}
