/*
 * Keeps connectors in memory, indexed both by key and by address, and reports each change to
 * BeanRepository listeners. Each wrapped lifecycle call fires a vetoable event, then acts on the
 * inner connector, then fires a change event; the wrapper, not the original, is what the maps hold
 * and what callers get back. Both indexes are updated together under the repository's monitor in
 * add, in close and when an existing key is replaced. add(String, Properties) builds a
 * QAConnectorsLauncher from merged properties and registers it through add(Connector).
 */
package welredex.message.connector;

import welredex.common.ExecutionEnvironment;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.server.MLEnvironment;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.bean.BeanRepositoryImpl;

import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class ConnectorRepositoryImpl
    extends BeanRepositoryImpl
    implements ConnectorRepository
{

    /**
     * Maps each key to its wrapper, so there is at most one connector per key.
     */
    private HashMap connectors = new HashMap();
    /**
     * Maps each address to a Vector of the wrappers registered under it; an address is present
     * only while its Vector is non-empty.
     */
    private HashMap connectorsByAddress = new HashMap();
    private MessageEnvironment menv;
    /**
     * Inside the anonymous wrapper 'this' means the wrapper, so this field supplies the repository
     * as the source of the events the wrapper fires.
     */
    private Object thiz = this;

    public ConnectorRepositoryImpl( ExecutionEnvironment env )
        throws ObjectRepositoryInitializationException
    {
        // Built once; its properties, property repository and logger are used by add and by the
        // wrappers.
        menv = new MessageEnvironment( env );
    }
    
    public synchronized Connector add( Connector conn )
        throws ObjectRepositoryException
    {
        // The ADD event carries the unwrapped connector; a veto aborts before anything is stored.
        final BeanRepository.ChangeEvent ce = new BeanRepository.ChangeEvent( this, ConnectorRepository.CONN_ADD, conn );
        try{
            fireVetoableChange( ce );
        }
        catch( BeanRepository.ChangeVetoException e )
        {
            throw new ObjectRepositoryException( e );
        }
            
        final Connector connector = conn;
        // wrap the connector so that control operations fire repository change events
        conn = new Connector( )
        {
            public int getStartupType()
            {
                return connector.getStartupType();
            }
  
            public void notifySender(){
                connector.notifySender();
            }

            public String getAddress(){
                return connector.getAddress();
            }
              
            public String getKey(){
                return connector.getKey();
            }
            
            // A veto is logged and the method returns normally, so the caller cannot tell the
            // pause did not happen; resume, open and close behave the same way.
            public void pause(){
                final BeanRepository.ChangeEvent ce = new BeanRepository.ChangeEvent( thiz, ConnectorRepository.CONN_PAUSE, connector );
                try{
                    fireVetoableChange( ce );
                }
                catch( BeanRepository.ChangeVetoException e )
                {
                    menv.getLogger().error( e );
                    return;
                }
                                
                connector.pause();

                // Listeners get the same event object in both phases, the second only after the
                // inner connector has acted.
                fireChange( ce );
            }
            
            public void resume()            
            {
                final BeanRepository.ChangeEvent ce = new BeanRepository.ChangeEvent( thiz, ConnectorRepository.CONN_RESUME, connector );
                try{
                    fireVetoableChange( ce );
                }
                catch( BeanRepository.ChangeVetoException e )
                {
                    menv.getLogger().error( e );
                    return;
                }
                                
                connector.resume();
                fireChange( ce );
            }
            
            public void open()
            {
                final BeanRepository.ChangeEvent ce = new BeanRepository.ChangeEvent( thiz, ConnectorRepository.CONN_OPEN, connector );
                try{
                    fireVetoableChange( ce );
                }
                catch( BeanRepository.ChangeVetoException e )
                {
                    menv.getLogger().error( e );
                    return;
                }
                                
                connector.open();

                fireChange( ce );
            }

            public void close()
            {
                final BeanRepository.ChangeEvent ce = new BeanRepository.ChangeEvent( thiz, ConnectorRepository.CONN_CLOSE, connector );
                try{
                    fireVetoableChange( ce );
                }
                catch( BeanRepository.ChangeVetoException e )
                {
                    menv.getLogger().error( e );
                    return;
                }
                                
                connector.close();

                fireChange( ce );
            }
        };                    

        // A connector whose key already exists overwrites the entry in this map. The replaced
        // wrapper is also dropped from the address index and closed.
        Connector old = (Connector)connectors.put( conn.getKey(), conn );
        // old.close() runs while this method still holds the monitor and goes through the old
        // wrapper, so its vetoable CLOSE event can stop the close but not the replacement.
        if( old != null )
        {
            removeFromAddressIndex( old );
            old.close();
        }

        // The bucket is created on first use, so connectors sharing an address share one Vector.
        Vector addressConnectors = (Vector)connectorsByAddress.get( conn.getAddress() );
        if( addressConnectors == null )
        {
            addressConnectors = new Vector();
            connectorsByAddress.put( conn.getAddress(), addressConnectors );
        }            

        addressConnectors.add( conn );
            
        // The wrapper is returned; lifecycle calls made on the argument itself fire no events.
        fireChange( ce );
        return conn;
    }

    /**
     * Later sources override earlier ones: environment properties, then the stored properties for
     * this key, then props. For example x=1 in the environment, x=2 stored and x=3 in props gives
     * x=3.
     */
    public synchronized Connector add( String keyName, Properties props ) 
        throws ObjectRepositoryException
    {
        Properties newProps = new Properties();
            
        newProps.putAll( menv.getProperties() );

        PropertyBean[] pbs = menv.getPropertyRepository().getByClient( keyName );

        // Null stored values become empty strings because Properties, being a Hashtable, rejects
        // null values.
        if(pbs != null )
            for( int i = 0; i < pbs.length; i++)
                if( pbs[i].getValue() == null )                
                    newProps.setProperty(pbs[i].getName(), "");
                else
                    newProps.setProperty( pbs[i].getName(),
                                          pbs[i].getValue() );
        
        if( props != null )
            newProps.putAll( props );
       
        // This local shadows the field; this.menv is passed as the parent environment.
        MLEnvironment menv = new MLEnvironment( newProps, this.menv );
            
        QAConnectorsLauncher launcher = new QAConnectorsLauncher( keyName, menv );            
        return add( launcher );
    }
            
    public void close( String key )
        throws ObjectRepositoryException
    {
        Connector conn;
            
        synchronized( this )
        {
            // An unknown key throws ObjectNotInRepositoryException here, before any event fires.
            conn = get( key );
            final BeanRepository.ChangeEvent ce = new BeanRepository.ChangeEvent( this, ConnectorRepository.CONN_DELETE, conn );
            try{
                fireVetoableChange( ce );
            }
            catch( BeanRepository.ChangeVetoException e )
            {
                // On veto the connector stays in both indexes.
                throw new ObjectRepositoryException( e );
            }
                            
                                
            connectors.remove( key );
            removeFromAddressIndex( conn );

            fireChange( ce );
        }

        // Closed after the lock is released, so the wrapper's CLOSE events and the connector's own
        // close run without holding the repository monitor.
        conn.close();
    }

    private void removeFromAddressIndex( Connector conn )
    {
        Vector addressConnectors = (Vector)connectorsByAddress.get( conn.getAddress() );
        if( addressConnectors != null )
        {                    
            // Removal uses equals, which the anonymous wrapper does not override, so only that
            // exact wrapper object is removed.
            addressConnectors.remove( conn );
            // Dropping the empty bucket makes existsByAddress false once the last connector at
            // that address is gone.
            if( addressConnectors.size() == 0 )
                connectorsByAddress.remove( conn.getAddress() );
        }
    }
            
    public void closeAll()
        throws ObjectRepositoryException
    {
        // Closes each wrapper from a snapshot without removing it, so the connectors stay
        // registered and get still finds them; each close may be vetoed on its own.
        Connector conns[] = getAll();
        for( int i = 0; conns != null && i < conns.length; i++ )
            conns[i].close();
    }
            
    public synchronized Connector[] getAll()
    {
        // A fresh array is built on each call, so changing it does not change the repository.
        Object[] objs = this.connectors.values().toArray();
        Connector conns[] = new Connector[objs.length];
        System.arraycopy( objs, 0, conns, 0, conns.length );
        return conns;            
    }

    public synchronized boolean existsByAddress( String appName )
        throws ObjectRepositoryException
    {
        return connectorsByAddress.containsKey( appName );
    }

    public synchronized boolean exists( String key )
        throws ObjectRepositoryException
    {
        return connectors.containsKey( key );
    }
            
    public synchronized Connector[] getByAddress( String address )
        throws ObjectRepositoryException
    {
        Vector addressConnectors = (Vector)connectorsByAddress.get( address );
        // An unknown address yields an empty array, not null.
        if( addressConnectors == null )
            return new Connector[0];

        Object[] objs = addressConnectors.toArray();
        Connector cs[] = new Connector[objs.length];
        System.arraycopy( objs, 0, cs, 0, cs.length );
        return cs;
    }
            
    public synchronized Connector get( String key )
        throws ObjectRepositoryException   
    {
        Connector conn = (Connector)connectors.get( key );
            
        // A missing key throws instead of returning null; exists tests for it without throwing.
        if( conn == null )
            throw new ObjectNotInRepositoryException( key );
        return conn;
    }
}
