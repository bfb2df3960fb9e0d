/*
 * Keeps string properties per client in a table keyed on CLIENT and NAME, reading and writing rows
 * through the inherited dr. Each method that changes rows first fires a vetoable ChangeEvent. A
 * veto is rethrown as ObjectRepositoryException before anything is written; otherwise the same
 * event is fired again as a change notice after the write. set and the three-argument update both
 * go through add or update(PropertyBean), so every write passes these event steps. Lookups copy
 * the Object[] results into PropertyBean[].
 */
package welredex.message.repository;

import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * The mobile sync global properties repository.
 *
 */
public class PropertyRepositoryBean
        extends BaseRepositoryImpl
        implements PropertiesDBBean, PropertyRepository, RepositoryConfigProperties
{
  /**
   * The first instance resolves PropertyBean by name into the static cache, and later instances
   * reuse it. A missing class surfaces as NoClassDefFoundError from the constructor.
   */
  private Class beanClass = (cachedPropertyBeanClass == null) ?
                    (cachedPropertyBeanClass = loadClass("welredex.message.repository.PropertyBean")) : cachedPropertyBeanClass;
  /**
   * Because this field is static, it is already initialized when the instance initializer above
   * reads it, even though it is declared later.
   */
  static Class cachedPropertyBeanClass;

  public void initialize(DataSource ds, Properties properties)
                               throws ObjectRepositoryInitializationException
  {
    // The fallback literal equals GLOBAL_PROP_REPOS_TABNAME_DEFAULT. The key columns CLIENT and
    // NAME are the pair that update and remove pass, in this order.
    super.initialize(properties.getProperty(GLOBAL_PROP_REPOS_TABNAME, "ml_qa_global_props"), name, beanClass,
                     emptySet, emptySet, properties, ds,
                     new String[] {"CLIENT", "NAME"});
  }


  public void set(String client, String name, String value)
                        throws ObjectRepositoryException
  {
    // Read then write: an existing row only gets its value changed (PROP_UPDATE), and a missing
    // one is built and added (PROP_ADD).
    PropertyBean prop = getByName(client, name);
    if (prop == null) {
      prop = new PropertyBean();
      prop.setClient(client);
      prop.setName(name);
      prop.setValue(value);
      add(prop);
    }
    else {
      prop.setValue(value);
      update(prop);
    }
  }


  public void update(String client, String name, String value)
            throws ObjectRepositoryException
  {
    PropertyBean prop = new PropertyBean();
    prop.setClient(client);
    prop.setName(name);
    prop.setValue(value);
    try {
      // Update comes first, and only ObjectNotInRepositoryException falls back to add, so
      // listeners then see a vetoable PROP_UPDATE followed by PROP_ADD. A veto, wrapped as a plain
      // ObjectRepositoryException, is not caught and propagates.
      update(prop);
    }
    catch (ObjectNotInRepositoryException e) {
      add(prop);
    }
  }

  public void add(PropertyBean propBean)
                        throws ObjectRepositoryException
  {
    ChangeEvent event = new ChangeEvent(this, PROP_ADD, propBean);
    // One event object serves both the veto check and the later notice.
    try {
      fireVetoableChange(event);
    }
    catch(ChangeVetoException e) {
      throw new ObjectRepositoryException(e);
    }

    dr.add(propBean);
    fireChange(event);
  }



  public PropertyBean[] getByClient(String client)
                        throws ObjectRepositoryException
  {
    Object[] props;
    // A null client drops the condition and returns the rows of every client.
    if (client == null)
      props = dr.getByCondition(null, null, new String[] {"client", "name"}, -1);
    else
      props = dr.getByCondition("client = ?", new Object[] {client}, new String[] {"name"}, -1);
    // The result is null only when dr gives null. An empty result comes back as an empty array,
    // unlike the prefix and value lookups, which return null for it.
    if (props == null)
      return null;
    PropertyBean[] returnProps = new PropertyBean[props.length];
    // arraycopy checks each element's type, so an element that is not a PropertyBean raises
    // ArrayStoreException here rather than a bad cast later.
    System.arraycopy(props, 0, returnProps, 0, props.length);
    return returnProps;
  }

  public PropertyBean getByName(String client, String name)
                        throws ObjectRepositoryException
  {
    Object[] props = dr.getByCondition("client = ? and name = ?", new Object[] {client, name}, null, 1);
    if (props == null || props.length == 0)
      return null;
    return (PropertyBean) props[0];
  }


  public PropertyBean[] getByNamesBeginningWith(String client, String prefix)
          throws ObjectRepositoryException
  {
    Object[] props;

    // prefix + "%" turns "sync." into "sync.%" for LIKE, so any % or _ inside the prefix also acts
    // as a wildcard, and a null prefix becomes "null%".
    if (client == null)
      props = dr.getByCondition("name like ?", new Object[] {prefix + "%"}, new String[] {"client", "name"}, -1);
    else
      props = dr.getByCondition("client = ? and name like ?", new Object[] {client, prefix + "%"}, new String[] {"name"}, -1);
    if (props != null && props.length != 0) {
      PropertyBean[] returnProps = new PropertyBean[props.length];
      System.arraycopy(props, 0, returnProps, 0, props.length);
      return returnProps;
    }
    else
      return null;
  }


  public PropertyBean[] getByValue(String propName)
                        throws ObjectRepositoryException
  {
    // Matches on name alone, returning that property's row for every client.
    Object[] props = dr.getByCondition("name = ?", new Object[] {propName}, new String[] {"client"}, -1);
    if (props != null && props.length != 0) {
      PropertyBean[] returnProps = new PropertyBean[props.length];
      System.arraycopy(props, 0, returnProps, 0, props.length);
      return returnProps;
    }
    else
      return null;
  }


  public PropertyBean[] getByValue(String propName, String propVal)
                        throws ObjectRepositoryException
  {
    Object[] props = dr.getByCondition("name = ? and value = ?", new Object[] {propName, propVal}, new String[] {"client"}, -1);
    if (props != null && props.length != 0) {
      PropertyBean[] returnProps = new PropertyBean[props.length];
      System.arraycopy(props, 0, returnProps, 0, props.length);
      return returnProps;
    }
    else
      return null;
  }


  public void update(PropertyBean propBean)
                        throws ObjectRepositoryException
  {
    ChangeEvent event = new ChangeEvent(this, PROP_UPDATE, propBean);
    try {
      fireVetoableChange(event);
    }
    catch(ChangeVetoException e) {
      throw new ObjectRepositoryException(e);
    }

    // The row is found by the bean's client and name, so only its value can change. Moving
    // properties to another client needs updateClient.
    dr.update(new Object[] {propBean.getClient(), propBean.getName()}, propBean);
    fireChange(event);
  }


  // Pass in the client, then the client expected after the update
  public void updateClient(String oldClient, String newClient)
                        throws ObjectRepositoryException
  {
    // The event carries a two-element array of the old and new client instead of a bean.
    ChangeEvent event = new ChangeEvent(this, CLIENT_PROP_UPDATE, new String[] {oldClient, newClient});
    try {
      fireVetoableChange(event);
    }
    catch(ChangeVetoException e) {
      throw new ObjectRepositoryException(e);
    }

    dr.update(new String[] {"CLIENT"}, new Object[] {oldClient}, new String[] {"CLIENT"}, new Object[] {newClient});
    fireChange(event);
  }


  public void remove(PropertyBean propBean)
                        throws ObjectRepositoryException
  {
    ChangeEvent event = new ChangeEvent(this, PROP_DELETE, propBean);
    try {
      fireVetoableChange(event);
    }
    catch(ChangeVetoException e) {
      throw new ObjectRepositoryException(e);
    }

    // Only client and name pick the row; the bean's value is ignored.
    dr.delete(new Object[] {propBean.getClient(), propBean.getName()});
    fireChange(event);
  }

  public void removeByClient(String client)
                        throws ObjectRepositoryException
  {
    ChangeEvent event = new ChangeEvent(this, CLIENT_PROP_DELETE, client);
    try {
      fireVetoableChange(event);
    }
    catch(ChangeVetoException e) {
      throw new ObjectRepositoryException(e);
    }

    // Deletes every property row whose CLIENT equals client.
    dr.delete(new String[] {"CLIENT"}, new Object[] {client});
    fireChange(event);
  }

  /**
   * Wraps ClassNotFoundException in an unchecked error so that it can run inside a field
   * initializer with no throws clause.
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
