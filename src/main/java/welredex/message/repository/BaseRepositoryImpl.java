/*
 * Shared base for the QA repositories. initialize copies the welredex.qa.db. settings into a
 * separate Properties and builds a BeanSQLHelper. It passes that helper to the schema and object
 * SQL helpers, then creates and initializes a KeyedObjectRepositoryDB that all later calls go
 * through. Subclasses supply the table name, correlation name, bean class, exception sets and key
 * columns, and may override the three helper hooks. A data source is built from the copied
 * properties only when the caller passes none. The dr field is set only by initialize, so close,
 * callFunction and callProcedure need initialize to have run first.
 */
package welredex.message.repository;

import welredex.common.Logger;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepositoryImpl;
import welredex.objrepos.db.KeyedObjectRepositoryDB;
import welredex.objrepos.db.ObjectSQLHelper;
import welredex.objrepos.db.SchemaHelper;
import welredex.objrepos.dbbean.BeanSQLHelper;
import welredex.objrepos.dbbean.ObjectSQLHelperDBBean;
import welredex.objrepos.dbbean.PropertiesDBBean;
import welredex.objrepos.dbbean.SchemaHelperDBBean;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

public abstract class BaseRepositoryImpl extends BeanRepositoryImpl
  implements PropertiesDBBean, RepositoryConfigProperties
{
  protected KeyedObjectRepositoryDB dr;
  /**
   * Shared and never filled here; subclasses pass it when no bean property names are to be
   * excepted for reading or writing.
   */
  protected static final HashSet emptySet = new HashSet();
  protected Class beanClass;
  protected Set readExcept;
  protected Set writeExcept;
  protected String tabName;
  protected String corrName;


  public void initialize(String tabName, String corrName, Class beanClass,
    Set readExcept, Set writeExcept, Properties props, DataSource ds,
    String[] pkeys)
    throws ObjectRepositoryInitializationException
  {
    // These fields must be stored before the helper hooks run, because the default hooks read
    // beanClass, readExcept, writeExcept, tabName and corrName.
    this.beanClass = beanClass;
    this.readExcept = readExcept;
    this.writeExcept = writeExcept;
    this.tabName = tabName;
    this.corrName = corrName;

    Properties dbProps = new Properties();
    Logger logger = Logger.logger("QA");

    // Copy the "welredex.qa.db." properties, both as given and shortened
    // to their "db." form.
    for (java.util.Iterator iter = props.entrySet().iterator();
      iter.hasNext();)
    {
      Map.Entry mapEntry = (Map.Entry)iter.next();
      String key = (String)mapEntry.getKey();

      // Keys without this prefix are not copied, so the helpers and DataSourceHelper see only QA
      // database settings.
      if (key.startsWith("welredex.qa.db.")) {
        // Cutting at prefix length minus three keeps "db.": "welredex.qa.db.url" (prefix length
        // 16, cut at 13) also appears as "db.url".
        dbProps.setProperty(key.substring("welredex.qa.db.".length() - 3),
          (String)mapEntry.getValue());
        // The full key is kept as well, so full names such as welredex.qa.db.repository.delivery
        // still resolve in dbProps.
        dbProps.setProperty(key, (String)mapEntry.getValue());
      }
    }

    // The bean helper is built first because both other helpers are constructed from it.
    BeanSQLHelper beanHelper = getBeanSQLHelper(dbProps);
    SchemaHelper schemaHelper = getSchemaHelper(beanHelper, dbProps);
    ObjectSQLHelper osqlHelper = getObjectSQLHelper(beanHelper, dbProps);

    // A caller-supplied data source is used as is; otherwise one is created from the copied
    // properties, and an SQLException there becomes an initialization exception.
    if (ds == null) {
      ds = createDataSource(dbProps);
    }

    this.dr = new KeyedObjectRepositoryDB();
    this.dr.initialize(dbProps, ds, schemaHelper, osqlHelper, pkeys, logger);
  }

  public void close()
    throws ObjectRepositoryException
  {
    dr.close();
  }

  protected Object callFunction(String name, Object[] params)
    throws ObjectRepositoryException
  {
    return dr.callFunction(name, params);
  }

  protected void callProcedure(String name, Object[] params)
    throws ObjectRepositoryException
  {
    dr.callProcedure(name, params);
  }

  // Hook for subclasses.
  protected BeanSQLHelper getBeanSQLHelper(Properties dbProps)
    throws ObjectRepositoryInitializationException
  {
    return new BeanSQLHelper(dbProps, beanClass, readExcept, writeExcept);
  }

  // Hook for subclasses.
  protected SchemaHelper getSchemaHelper(BeanSQLHelper helper,
    Properties dbProps)
    throws ObjectRepositoryInitializationException
  {
    return new SchemaHelperDBBean(dbProps, tabName, corrName, helper);
  }

  // Hook for subclasses.
  protected ObjectSQLHelper getObjectSQLHelper(BeanSQLHelper helper,
    Properties dbProps)
    throws ObjectRepositoryInitializationException
  {
    return new ObjectSQLHelperDBBean(helper);
  }

  private static DataSource createDataSource(Properties dbProps)
    throws ObjectRepositoryInitializationException
  {
    try {
      return DataSourceHelper.create(dbProps);
    }
    catch (SQLException e) {
      // Only the message is carried over; the SQLException itself is not chained as a cause.
      throw new ObjectRepositoryInitializationException(e.getMessage());
    }
  }
}
