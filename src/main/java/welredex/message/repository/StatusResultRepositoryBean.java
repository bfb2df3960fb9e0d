/*
 * Stores StatusResultBean records in the status history table keyed on seqno and returns them by
 * any condition. Unlike the property repository, add writes straight through with no change
 * events. A query with no matches gives null.
 */
package welredex.message.repository;

import welredex.message.StatusResultBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * The message status result repository.
 *
 */
public class StatusResultRepositoryBean
        extends BaseRepositoryImpl
        implements PropertiesDBBean, StatusResultRepository, RepositoryConfigProperties
{
  /**
   * The class is resolved once into the static cache. A missing class turns into
   * NoClassDefFoundError at construction.
   */
  private Class beanClass = (cachedStatusResultBeanClass == null) ?
               (cachedStatusResultBeanClass = loadClass("welredex.message.StatusResultBean")) : cachedStatusResultBeanClass;
  /**
   * One set, filled once at class load, serves as both set arguments to initialize. seqno, which
   * is also the key column, is in it.
   */
  static private HashSet except = new HashSet();
  static {
    except.add("seqno");
    except.add("messageInfo");
    except.add("message");
  }
  static Class cachedStatusResultBeanClass;

  public void initialize(DataSource ds, Properties properties)
                               throws ObjectRepositoryInitializationException
  {
    // The table name comes from the status history key and falls back to its default.
    super.initialize(properties.getProperty(MSG_STATUS_HISTORY_REPOS_TABNAME, MSG_STATUS_HISTORY_REPOS_TABNAME_DEFAULT), name, beanClass,
                     except, except, properties, ds,
                     new String[] {"seqno"});
  }


  public void add(StatusResultBean msgStatusBean) throws ObjectRepositoryException
  {
    dr.add(msgStatusBean);
  }


  public StatusResultBean[] getByCondition(String where, Object[] parms, String[] columns)
                            throws ObjectRepositoryException
  {
    Object[] beans = dr.getByCondition(where, parms, columns);
    // Null covers both a null result and an empty one, so callers must test for null before
    // looping.
    if (beans == null || beans.length == 0)
      return null;
    else {
      StatusResultBean[] bds = new StatusResultBean[beans.length];
      System.arraycopy(beans, 0, bds, 0, beans.length);
      return bds;
    }
  }

  /**
   * Converts the checked exception so that the field initializer needs no throws clause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch(java.lang.ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

}
