/*
 * Object repository that maps instances of one bean class to a table. The constructor first stores
 * the bean class, the read and write method exclude sets and the table and correlation names,
 * because the protected factory methods read those fields. It then builds a single BeanSQLHelper
 * and shares it between the schema helper and the object SQL helper before handing both to the
 * inherited initialize call.
 */
package welredex.objrepos.dbbean;

import welredex.common.Logger;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.db.KeyedObjectRepositoryDB;
import welredex.objrepos.db.ObjectSQLHelper;
import welredex.objrepos.db.SchemaHelper;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

public class DBBeanRepository extends KeyedObjectRepositoryDB 
			      implements PropertiesDBBean {

public DBBeanRepository(String tabName,
			String corrName,
			Class beanClass,
			Set readMethodExcludes,
			Set writeMethodExcludes,
			Properties props,
			DataSource ds,
			Logger logger,
			String[] keyNames)
throws ObjectRepositoryInitializationException {

  this.beanClass = beanClass;
  this.readExcept = readMethodExcludes;
  this.writeExcept = writeMethodExcludes;

  this.tabName = tabName;
  this.corrName = corrName;

  // Must come after the field assignments above, since getBeanSQLHelper passes beanClass and the
  // exclude sets to the helper.
  BeanSQLHelper hlp = getBeanSQLHelper(props);

  initialize(props,
	     ds,
	     getSchemaHelper(hlp, props),
	     getObjectSQLHelper(hlp, props),
	     keyNames,
	     logger);
}

/**
 * The three factory methods are protected so a subclass can substitute helpers; they are called
 * from the constructor, so an override runs before the subclass's own field initializers.
 */
protected BeanSQLHelper getBeanSQLHelper(Properties props)
        throws ObjectRepositoryInitializationException {

  return new BeanSQLHelper(props,
			   beanClass,
			   readExcept,
			   writeExcept);
}

protected SchemaHelper getSchemaHelper(BeanSQLHelper hlp, Properties props)
        throws ObjectRepositoryInitializationException {

  return new SchemaHelperDBBean(props, tabName, corrName, hlp);
}

protected ObjectSQLHelper getObjectSQLHelper(BeanSQLHelper hlp, Properties props)
        throws ObjectRepositoryInitializationException {

  return new ObjectSQLHelperDBBean(hlp);
}

protected Class beanClass;
protected Set readExcept;
protected Set writeExcept;

protected String tabName;
protected String corrName;

protected final HashSet emptySet = new HashSet();

}
