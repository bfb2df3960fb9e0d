package welredex.message.connector;

/**
 * States of a connector, kept in <code>welredex.connector.state</code>:
 * 1 running, 2 not running, 3 paused.
 */
public interface ConnectorState
{
}
