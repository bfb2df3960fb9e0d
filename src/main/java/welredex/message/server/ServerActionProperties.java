package welredex.message.server;

/**
 * Marks a component that handles the server actions listed in
 * <code>ServerActionTags</code>.
 */
public interface ServerActionProperties
{
}
