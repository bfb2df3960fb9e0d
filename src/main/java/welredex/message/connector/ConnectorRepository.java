/*
 * Declares a repository of Connector objects that can be added, closed, listed and looked up by
 * key or by address, along with the integer codes of the change events its implementation fires.
 */
package welredex.message.connector;

import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.util.Properties;

public interface ConnectorRepository
    extends BeanRepository {

    /**
     * Event type codes, 1 to 6, carried in BeanRepository.ChangeEvent for add, delete, close,
     * open, pause and resume.
     */
    public static final int CONN_ADD = 1;
    public static final int CONN_DELETE = 2;
    public static final int CONN_CLOSE = 3;
    public static final int CONN_OPEN = 4;
    public static final int CONN_PAUSE = 5;
    public static final int CONN_RESUME = 6;
    
    public Connector add( Connector connector)
        throws ObjectRepositoryException;

    /**
     * Builds the connector for the key from properties instead of taking a ready-made one.
     */
    public Connector add( String key, Properties props )
        throws ObjectRepositoryException;
    
    public void close( String key )
        throws ObjectRepositoryException;

    public void closeAll()
        throws ObjectRepositoryException;

    public Connector[] getAll()
        throws ObjectRepositoryException;

    public Connector[] getByAddress( String address )
        throws ObjectRepositoryException;

    public Connector get( String key )
        throws ObjectRepositoryException;

    public boolean existsByAddress( String address )
        throws ObjectRepositoryException;

    public boolean exists( String key )
        throws ObjectRepositoryException;
}
