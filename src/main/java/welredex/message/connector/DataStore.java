package welredex.message.connector;

/**
 * Common contract of the connector's stores. A store is closed when the gateway shuts down; closing
 * declares no checked exceptions.
 */
public interface DataStore
{
    public void close();
}
