/*
 * Sets up a delivery table repository on BaseRepositoryImpl with correlation name dr, using the
 * DeliveryBean class resolved once by name.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Delivery repository whose table name comes from "welredex.qa.db.repository.delivery". Rows are
 * keyed by MSGID, ADDRESS and STATUS.
 */
public class ClientDeliveryRepositoryImpl extends DeliveryRepositoryImpl
{
  private Class beanClass;

  /**
   * Passed as both the read and the write exception set, so the client bean property is excepted
   * in both directions.
   */
  private static final HashSet except = new HashSet();
  static {
    except.add("client");
  }

  public ClientDeliveryRepositoryImpl()
  {
    beanClass = getDeliveryBeanClass();
  }

  public void initialize(DataSource ds, Properties props)
    throws ObjectRepositoryInitializationException
  {
    // A null ds makes the base class build its own data source from props.
    super.initialize(props.getProperty("welredex.qa.db.repository.delivery", "ml_qa_delivery"),
      "dr", beanClass, except, except, props,
      ds, new String[] {"MSGID", "ADDRESS", "STATUS"});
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

  static Class deliveryBeanClass;
  private static Class getDeliveryBeanClass()
  {
    // Loaded on first use and cached in a static field; a missing class surfaces as
    // NoClassDefFoundError from classForName.
    if (deliveryBeanClass == null) {
      deliveryBeanClass = classForName("welredex.message.DeliveryBean");
    }

    return deliveryBeanClass;
  }
}
