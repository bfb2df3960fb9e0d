package welredex.message.connector;

/**
 * Class <code>Connector</code> is a generic interface that defines the
 * control operations from the Connector manager (QAConnectorsLauncher).
 */
public interface Connector {
    
    /**
     * Connectors must be maintained with a startup type. The startup type
     * is used during the initial open of connectors.
     * 
     * @return int the preferred startup type
     */
    public int getStartupType();
    
    /**
     * Request the connector to remove any messages for the connector's
     * address that are in the message error log, and attempt to redeliver
     * them. The QAConnectorsLauncher class is responsible for knowing when
     * to call this on the connector.
     */
    public void notifySender();

    /**
     * A wrapper for Connector provided by a Connector manager
     * (e.g., QAConnectorsLauncher) must expose the Connector interface methods.
     * This method exposes the address of the Connector wrapped by the wrapper.
     *
     * @return String address of the Connector
     */
    public String  getAddress();

    /**
     * A wrapper for Connector provided by a Connector manager
     * (e.g., QAConnectorsLauncher) must expose the Connector interface methods.
     * This method exposes the key of the Connector wrapped by the wrapper.
     *
     * @return String key of the Connector
     */
    public String  getKey();

    /**
     * This open method will be called by a connector manager (e.g.,
     * QAConnectorsLauncher) on a Connector Object.
     */
    public void  open();

    /**
     * This close method will be called by a connector manager (e.g.,
     * QAConnectorsLauncher) on a Connector Object.
     */
    public void  close();

    /**
     * This pause method will be called by a connector manager (e.g.,
     * QAConnectorsLauncher) on a Connector Object to block the
     * delivery of messages to this connector.
     */
    public void  pause();

    /**
     * This resume method will be called by a connector manager (e.g.,
     * QAConnectorsLauncher) on a Connector Object to resume the
     * delivery of messages to this connector.
     */
    public void  resume();

}
