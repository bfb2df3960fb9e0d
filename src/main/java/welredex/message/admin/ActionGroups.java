package welredex.message.admin;

/**
 * Marks the tree nodes whose actions create new configuration entries (the store, connectors and
 * groups).
 */
public interface ActionGroups {
}
