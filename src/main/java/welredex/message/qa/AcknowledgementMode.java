package welredex.message.qa;

/**
 * Marks a queue manager with an acknowledgement mode: 0, messages are acknowledged when received;
 * 1, the client acknowledges each message.
 */
public interface AcknowledgementMode {
}
