/*
 * Stores ContentBean objects keyed by message id and sequence number by handing them to the
 * repository that the inherited initialize sets up, reached here as dr. Callers must call
 * initialize before add, delete or get, because those calls go straight to dr.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.Properties;

import javax.sql.DataSource;

public class ContentBeanRepositoryBean extends BaseRepositoryImpl implements PropertiesDBBean, ContentBeanRepository, RepositoryConfigProperties
{

    public ContentBeanRepositoryBean()
    {
    }

    public void initialize(DataSource datasource, Properties properties)
        throws ObjectRepositoryInitializationException
    {
        // The table name comes from a property with a fixed fallback, and MSGID then SEQNO are the
        // key columns.
        super.initialize(properties.getProperty("welredex.qa.db.repository.content", "ml_qa_repository_content"), "cbr", beanClass, readExcept, writeExcept, properties, datasource, new String[] {
            "MSGID", "SEQNO"
        });
    }

    public void add(ContentBean contentbean)
        throws ObjectRepositoryException
    {
        dr.add(contentbean);
    }

    public void delete(String msgId, int seqNo)
        throws ObjectRepositoryException
    {
        // Key values go in the same order as the key column list given to initialize, with the int
        // boxed.
        dr.delete(new Object[] {
            msgId, new Integer(seqNo)
        });
    }

    public ContentBean get(String msgId, int seqNo)
        throws ObjectRepositoryException
    {
        return (ContentBean)dr.get(new Object[] {
            msgId, new Integer(seqNo)
        });
    }

    private Class beanClass;

    // cached ContentBean class, resolved on first use
    static Class contentBeanClassCache;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // A missing class becomes an unchecked error, so the instance initializer can call
            // this without declaring a checked exception.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    
    {
        beanClass = contentBeanClassCache != null ? contentBeanClassCache : (contentBeanClassCache = classForName("welredex.message.repository.ContentBean"));
    }
}
