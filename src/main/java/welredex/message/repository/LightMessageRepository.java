/*
 * Builds the message repositories as its parent does, then replaces the message body repository
 * with one keyed on msgid whose exception set also includes the content property.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;

import java.util.HashSet;
import java.util.Properties;

public class LightMessageRepository extends MessageBeanRepositoryBean
{

    public LightMessageRepository()
    {
    }

    protected void initRepositories(Properties properties)
        throws ObjectRepositoryInitializationException
    {
        String keyColumns[] = {
            "msgid"
        };
        // The inherited setup runs first, so the assignment below replaces whatever it left in
        // msgBodyRepos.
        super.initRepositories(properties);
        // The set is copied so that adding "content" does not change the inherited
        // msgBodyReposExcept.
        HashSet bodyExcept = new HashSet(msgBodyReposExcept);
        bodyExcept.add("content");
        String tableName = properties.getProperty("welredex.qa.db.repository.messagebody", "ml_qa_repository");
        // The table name comes from a property with a fixed fallback, and the inherited ds and
        // logger are passed through.
        msgBodyRepos = new DBBeanRepository(tableName, "mbr", messageBeanClassCache == null ? (messageBeanClassCache = classForName("welredex.message.MessageBean")) : messageBeanClassCache, emptySet, bodyExcept, properties, ds, logger, keyColumns);
    }

    // cached MessageBean class, resolved on first use
    static Class messageBeanClassCache;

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
}
