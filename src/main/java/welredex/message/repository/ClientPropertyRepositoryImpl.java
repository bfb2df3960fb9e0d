/*
 * Stores global name/value properties as PropertyBean rows keyed by NAME, on BaseRepositoryImpl
 * with correlation name pr. The per-client entry points accept only a null client id and throw
 * IllegalArgumentException otherwise, and the client-wide operations are unsupported. add, update
 * and remove first fire a vetoable change event, turning a veto into ObjectRepositoryException
 * before the table is touched. They then perform the row operation and fire the change event. set
 * and the three-argument update build on these and choose between add and update.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

public class ClientPropertyRepositoryImpl extends BaseRepositoryImpl
  implements PropertiesDBBean, PropertyRepository, RepositoryConfigProperties
{
  private Class beanClass;

  /**
   * Used as both the read and the write exception set, so the client bean property is excepted.
   */
  private static final HashSet except = new HashSet();
  static {
    except.add("client");
  }

  public ClientPropertyRepositoryImpl()
  {
    beanClass = getPropertyBeanClass();
  }

  public void initialize(DataSource ds, Properties props)
    throws ObjectRepositoryInitializationException
  {
    super.initialize(props.getProperty("welredex.qa.db.repository.globalprop", "ml_qa_global_props"), "pr",
      beanClass, except, except, props, ds, new String[] {"NAME"});
  }

  // Only global properties (a null clientId) are supported
  public void set(String clientId, String name, String value)
    throws ObjectRepositoryException
  {
    if (clientId != null) {
      throw new IllegalArgumentException("No client property");
    }

    // Looks the name up first: a missing name is added, while an existing bean only has its value
    // replaced and is updated, so listeners see PROP_ADD or PROP_UPDATE accordingly.
    PropertyBean bean = getByName(null, name);

    if (bean == null) {
      bean = new PropertyBean();
      bean.setName(name);
      bean.setValue(value);
      add(bean);
    }
    else {
      bean.setValue(value);
      update(bean);
    }
  }

  // Only global properties (a null clientId) are supported
  public void update(String clientId, String name, String value)
    throws ObjectRepositoryException
  {
    if (clientId != null) {
      throw new IllegalArgumentException("No client property");
    }

    // No lookup is done here. The update is tried on a fresh bean, and an
    // ObjectNotInRepositoryException falls back to add. For example, with no row named x,
    // update(null, "x", "1") fires a PROP_UPDATE veto check and then the full PROP_ADD sequence.
    PropertyBean bean = new PropertyBean();
    bean.setName(name);
    bean.setValue(value);

    try {
      update(bean);
    }
    catch (ObjectNotInRepositoryException e) {
      add(bean);
    }
  }

  public void add(PropertyBean bean)
    throws ObjectRepositoryException
  {
    BeanRepository.ChangeEvent ev =
      new BeanRepository.ChangeEvent(this, PROP_ADD, bean);
    try {
      // A veto stops the add here, before the row is written, and no change event is fired.
      fireVetoableChange(ev);
    }
    catch (welredex.objrepos.bean.BeanRepository.ChangeVetoException e) {
      throw new ObjectRepositoryException(e);
    }

    dr.add(bean);
    // Listeners are notified only after the row write succeeded.
    fireChange(ev);
  }

  // Only global properties (a null clientId) are supported
  public PropertyBean[] getByClient(String clientId)
    throws ObjectRepositoryException
  {
    if (clientId == null) {
      // All rows ordered by name, with -1 as the limit where getByName passes 1. A null result
      // gives null, but an empty one gives a zero-length array, whereas the other finders return
      // null in both cases.
      Object[] objs = dr.getByCondition(null, null, new String[] {"name"}, -1);
      if (objs == null) return null;

      PropertyBean[] props = new PropertyBean[objs.length];
      // arraycopy into PropertyBean[] throws ArrayStoreException if a returned object is not a
      // PropertyBean.
      System.arraycopy(objs, 0, props, 0, objs.length);

      return props;
    }
    else {
      throw new IllegalArgumentException("No client property");
    }
  }

  // Only global properties (a null clientId) are supported
  public PropertyBean getByName(String clientId, String name)
    throws ObjectRepositoryException
  {
    if (clientId == null) {
      Object[] objs = dr.getByCondition("name = ?", new Object[] {name}, null, 1);

      // Null when there is no match; since NAME is the key, the limit of 1 takes the single row.
      return (objs == null || objs.length == 0) ? null : (PropertyBean)objs[0];
    }
    else {
      throw new IllegalArgumentException("No client property");
    }
  }

  // Only global properties (a null clientId) are supported
  public PropertyBean[] getByNamesBeginningWith(String clientId, String name)
    throws ObjectRepositoryException
  {
    if (clientId == null) {
      // The prefix becomes a LIKE pattern, so "mail." matches every name starting with mail., and
      // any % or _ inside the prefix also acts as a wildcard. Results are ordered by name, and no
      // match returns null.
      Object[] objs = dr.getByCondition("name like ?",
        new Object[] {name + "%"}, new String[] {"name"}, -1);
      if (objs == null || objs.length == 0) return null;

      PropertyBean[] props = new PropertyBean[objs.length];
      System.arraycopy(objs, 0, props, 0, objs.length);

      return props;
    }
    else {
      throw new IllegalArgumentException("No client property");
    }
  }

  public PropertyBean[] getByValue(String value)
    throws ObjectRepositoryException
  {
    Object[] objs = dr.getByCondition("name = ?", new Object[] {value}, null, -1);
    if (objs == null || objs.length == 0) return null;

    PropertyBean[] props = new PropertyBean[objs.length];
    System.arraycopy(objs, 0, props, 0, objs.length);

    return props;
  }

  public PropertyBean[] getByValue(String name, String value)
    throws ObjectRepositoryException
  {
    // Matches rows whose name and value both equal the arguments; returns null when none do.
    Object[] objs = dr.getByCondition("name = ? and value = ?", new Object[] {name, value}, null, -1);
    if (objs == null || objs.length == 0) return null;

    PropertyBean[] props = new PropertyBean[objs.length];
    System.arraycopy(objs, 0, props, 0, objs.length);

    return props;
  }


  public void update(PropertyBean bean)
    throws ObjectRepositoryException
  {
    BeanRepository.ChangeEvent ev =
      new BeanRepository.ChangeEvent(this, PROP_UPDATE, bean);

    try {
      fireVetoableChange(ev);
    }
    catch (welredex.objrepos.bean.BeanRepository.ChangeVetoException e) {
      throw new ObjectRepositoryException(e);
    }

    // The row is addressed by the bean's name, the NAME key, so a bean whose name was changed
    // targets a different row.
    dr.update(new Object[] {bean.getName()}, bean);
    fireChange(ev);
  }

  /**
   * Always throws, since properties here carry no client.
   */
  public void updateClient(String origClient, String newClient)
    throws ObjectRepositoryException
  {
    throw new UnsupportedOperationException();
  }

  public void remove(PropertyBean bean)
    throws ObjectRepositoryException
  {
    BeanRepository.ChangeEvent ev =
      new BeanRepository.ChangeEvent(this, PROP_DELETE, bean);
    try {
      fireVetoableChange(ev);
    }
    catch (welredex.objrepos.bean.BeanRepository.ChangeVetoException e) {
      throw new ObjectRepositoryException(e);
    }

    // Deletes by name only; the bean's value is not consulted.
    dr.delete(new Object[] {bean.getName()});
    fireChange(ev);
  }
  public void removeByClient(String clientId)
    throws ObjectRepositoryException
  {
    throw new UnsupportedOperationException();
  }

  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class propertyBeanClass;

  private static Class getPropertyBeanClass()
  {
    if (propertyBeanClass == null) {
      propertyBeanClass =
        classForName("welredex.message.repository.PropertyBean");
    }

    return propertyBeanClass;
  }
}
