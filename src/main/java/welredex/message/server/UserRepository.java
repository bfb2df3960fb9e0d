package welredex.message.server;

/**
 * The users that listen for notifications.
 */
public interface UserRepository {
}
