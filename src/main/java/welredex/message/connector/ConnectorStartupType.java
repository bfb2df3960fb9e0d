package welredex.message.connector;

/**
 * Startup types of a connector, kept in <code>welredex.connector.startupType</code>:
 * 1 automatic (opened at launch, the default), 2 manual (opened on request),
 * 3 disabled (never opened).
 */
public interface ConnectorStartupType
{
}
