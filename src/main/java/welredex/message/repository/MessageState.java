package welredex.message.repository;

/**
 * Marks users of the message state codes: 1 pending, 10 receiving, then the final states from
 * 20 on: 30 expired, 40 cancelled, 50 unreceivable, 60 received.
 */
public interface MessageState
{
}
