package welredex.message.connector;

/**
 * A <code>StatusAgent</code> queries the native system for the delivery status of
 * messages.
 */

public interface StatusAgent extends Agent {
}
