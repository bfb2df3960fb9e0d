/*
 * Stores DeliveryBean objects keyed by message id, address and status, with listener notification
 * around adds, a lookup scoped to one message, and pause and resume that move the syncstatus
 * column between fixed values. add first asks listeners through fireVetoableChange, writes through
 * dr only if none vetoes, and then announces the change with fireChange. initialize must run
 * before any other call, since every method works through dr.
 */
package welredex.message.repository;

import welredex.message.DeliveryBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

public class DeliveryRepositoryImpl extends BaseRepositoryImpl implements PropertiesDBBean, DeliveryRepository, RepositoryConfigProperties
{

    public DeliveryRepositoryImpl()
    {
    }

    public void initialize(DataSource datasource, Properties properties)
        throws ObjectRepositoryInitializationException
    {
        // The same static set is passed for both exception-set arguments.
        super.initialize(properties.getProperty("welredex.qa.db.repository.delivery", "ml_qa_delivery"), "dr", beanClass, except, except, properties, datasource, new String[] {
            "MSGID", "ADDRESS", "STATUS"
        });
    }

    public void add(DeliveryBean delivery)
        throws ObjectRepositoryException
    {
        BeanRepository.ChangeEvent event = new BeanRepository.ChangeEvent(this, 1, delivery);
        try
        {
            // A veto aborts before dr.add, so nothing is stored and fireChange is never reached.
            fireVetoableChange(event);
        }
        catch(BeanRepository.ChangeVetoException e)
        {
            throw new ObjectRepositoryException(e);
        }
        dr.add(delivery);
        fireChange(event);
    }

    public DeliveryBean[] getByMessage(String msgId)
        throws ObjectRepositoryException
    {
        Object rows[];
        if(msgId == null)
        {
            // A null msgId drops the condition, so rows for all messages are read.
            rows = dr.getByCondition(null, null, new String[] {
                "address", "status"
            }, -1);
        } else
        {
            rows = dr.getByCondition("msgid = ?", new Object[] {
                msgId
            }, new String[] {
                "address", "status"
            }, -1);
        }
        if(rows == null)
            return null;
        // Copies into a typed array; an element that is not a DeliveryBean would throw
        // ArrayStoreException.
        DeliveryBean deliveries[] = new DeliveryBean[rows.length];
        System.arraycopy(rows, 0, deliveries, 0, rows.length);
        return deliveries;
    }

    public void pause(String msgId)
        throws ObjectRepositoryException
    {
        // Only rows whose syncstatus is not 1 change to 4; resume later returns exactly the rows
        // at 4 to 0.
        dr.updateByCondition("msgid = ? and syncstatus <> 1", new Object[] {
            msgId
        }, new String[] {
            "syncstatus"
        }, new Object[] {
            new Integer(4)
        });
    }

    public void resume(String msgId)
        throws ObjectRepositoryException
    {
        dr.updateByCondition("msgid = ? and syncstatus = 4", new Object[] {
            msgId
        }, new String[] {
            "syncstatus"
        }, new Object[] {
            new Integer(0)
        });
    }

    private Class beanClass;
    private static final HashSet except = new HashSet();

    // cached DeliveryBean class, resolved on first use
    static Class deliveryBeanClassCache;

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
        beanClass = deliveryBeanClassCache != null ? deliveryBeanClassCache : (deliveryBeanClassCache = classForName("welredex.message.DeliveryBean"));
    }

    static 
    {
        // Runs once at class load, so "target" is in the set before any instance calls initialize.
        except.add("target");
    }
}
