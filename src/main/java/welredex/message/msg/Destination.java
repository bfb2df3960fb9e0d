package welredex.message.msg;

/**
 * Properties of the destination in which agents interact with the
 * message server.
 */
public interface Destination
{
}
