/*
 * Implements DestinationBeanRepository on the inherited base repository with NAME as the only key
 * column, so each operation passes the bare destination name to dr instead of a key array. Both
 * constructors run initialize at once, so an instance is ready when construction returns. One
 * constructor passes no DataSource and leaves that case to the inherited setup.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.Properties;

import javax.sql.DataSource;

public class DestinationBeanRepositoryImpl extends BaseRepositoryImpl implements PropertiesDBBean, DestinationBeanRepository, RepositoryConfigProperties
{

    public DestinationBeanRepositoryImpl(Properties properties)
        throws ObjectRepositoryInitializationException
    {
        // beanClass is already set here, because instance initializers run after the superclass
        // constructor and before this body; the same empty set fills both exception-set arguments.
        initialize(properties.getProperty("welredex.qa.db.repository.destination", "DESTINATIONREPOSITORY"), "dbr", beanClass, emptySet, emptySet, properties, null, new String[] {
            "NAME"
        });
    }

    public DestinationBeanRepositoryImpl(DataSource datasource, Properties properties)
        throws ObjectRepositoryInitializationException
    {
        // The table property and fallback match the one-argument constructor, so both forms
        // address the same table.
        initialize(properties.getProperty("welredex.qa.db.repository.destination", "DESTINATIONREPOSITORY"), "dbr", beanClass, emptySet, emptySet, properties, datasource, new String[] {
            "NAME"
        });
    }

    public void add(DestinationBean destinationbean)
        throws ObjectRepositoryException
    {
        dr.add(destinationbean);
    }

    public void update(String destinationName, DestinationBean destinationbean)
        throws ObjectRepositoryException
    {
        // destinationName selects the row to replace.
        dr.update(destinationName, destinationbean);
    }

    public void delete(String destinationName)
        throws ObjectRepositoryException
    {
        dr.delete(destinationName);
    }

    public DestinationBean get(String destinationName)
        throws ObjectRepositoryException
    {
        return (DestinationBean)dr.get(destinationName);
    }

    private Class beanClass;

    // cached DestinationBean class, resolved on first use
    static Class destinationBeanClassCache;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    
    {
        // Assigns the cache only when it is empty; later instances reuse the resolved Class.
        beanClass = destinationBeanClassCache != null ? destinationBeanClassCache : (destinationBeanClassCache = classForName("welredex.message.repository.DestinationBean"));
    }
}
