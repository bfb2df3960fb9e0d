/*
 * Reads a user table to check whether a user row exists and to list listening users by name. The
 * table name is set only in initialize, so that call must come before contains or iterator.
 */
package welredex.message.server;

import welredex.message.repository.BaseRepositoryImpl;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.Iterator;
import java.util.Properties;

import javax.sql.DataSource;

public class UserRepositoryBean extends BaseRepositoryImpl implements UserRepository, 
RepositoryConfigProperties {

    /**
     * The first instance resolves the bean class by name and caches it in the static field; later
     * instances reuse it. A missing class surfaces as NoClassDefFoundError.
     */
    private Class beanClass = userBeanClass == null ? userBeanClass = classForName("welredex.message.server.UserRepositoryBean$UserBean") : userBeanClass;

    public UserRepositoryBean() {
    }

    public void initialize(DataSource ds, Properties props)
    throws ObjectRepositoryInitializationException {
        // The table comes from welredex.qa.db.repository.userAddress, with ml_listening as the
        // default, keyed by ml_user.
        super.initialize(props.getProperty("welredex.qa.db.repository.userAddress", "ml_listening"), "ur",
                beanClass, emptySet, emptySet, props, ds, new String[] { "ml_user" });
    }

    /**
     * Only a missing row turns into false; any other ObjectRepositoryException from the lookup
     * still propagates.
     */
    public boolean contains(String user) throws ObjectRepositoryException {
        try {
            dr.get(user);
            return true;
        }catch(ObjectNotInRepositoryException onrie) {
            return false;
        }
    }

    public Iterator iterator() throws ObjectRepositoryException {
        // In LIKE the underscore matches any single character, so this skips every name that
        // starts with "ias" and has at least four characters, not just those with a literal
        // underscore.
        final Object[] objs = dr.getByCondition("listening = 'y' and source = 'tracking' and ml_user not like 'ias_%'", null, null);

        // The rows are fetched once, when iterator is called, so later table changes are not seen;
        // removal is rejected.
        return new Iterator() {
            int index = 0;
            public boolean hasNext() {
                return index < objs.length;
            }

            public Object next() {
                return ((UserBean)objs[index++]).getMl_user();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
    static Class userBeanClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Maps the ml_user column through setMl_user and getMl_user; toString returns that name, which
     * is null until it is set.
     */
    public static class UserBean {
        private String name;
        public void setMl_user(String name) {
            this.name = name;
        }

        public String getMl_user() {
            return name;
        }

        public String toString() {
            return name;
        }
    }
}
