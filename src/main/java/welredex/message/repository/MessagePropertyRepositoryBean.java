/*
 * Breaks each message's flattened property bytes into one record per property in a database table
 * and answers single-record lookups. The add path unflattens the bytes, filters names through the
 * optional include and exclude sets, and stores each value as text. When an insert fails because
 * the record already exists, the message-id/name key is kept in a static, memory-sensitive cache,
 * so later adds skip the database trip. Every instance shares that cache, and it is pruned at the
 * end of each add call.
 */
package welredex.message.repository;

import welredex.common.Logger;
import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

public class MessagePropertyRepositoryBean
	extends BaseRepositoryImpl 
	implements PropertiesDBBean, MessagePropertyRepository, RepositoryConfigProperties
{

	private static Class messagePropertyBeanClass;
    /**
     * Loads the bean class once into a static field that all instances share; loadClass turns a
     * missing class into NoClassDefFoundError.
     */
    private Class messagePropertyBean = (messagePropertyBeanClass == null) ?
                                        (messagePropertyBeanClass = loadClass("welredex.message.repository.MessagePropertyBean")) :
                                        messagePropertyBeanClass;
	
	public void initialize(DataSource         ds,
                           Properties         props,
                           Logger             logger)
						throws ObjectRepositoryInitializationException
	{
		this.logger = logger;
		// The table name comes from welredex.qa.db.repository.msgprop, with a default when the key
		// is unset. MSGID and NAME are the columns the lookups and the duplicate check below query
		// by.
		super.initialize(props.getProperty("welredex.qa.db.repository.msgprop",
												"ml_qa_repository_props"),
								MessagePropertyRepositoryBean.name,
                                messagePropertyBean,
                            	BaseRepositoryImpl.emptySet,
                            	BaseRepositoryImpl.emptySet,
                          		props, ds,
                          		new String[]{"MSGID", "NAME"});
	}
	
	public void add(MessagePropertyBean pb) throws ObjectRepositoryException
	{
		dr.add(pb);
	}
	
	public void add(MessageBean msg) throws ObjectRepositoryException
	{
		add(msg, null, null);
	}
	
	public void add(MessageBean msg, HashSet includeSet, HashSet excludeSet) 
						throws ObjectRepositoryException
	{
		
		byte[]	ba = msg.getProps();
		
		// A message with no property bytes, or an empty array, adds no records.
		if(ba == null || ba.length == 0)
			return;
		
		HashMap		hmap = new HashMap();
		
		try
		{
			FlattenPrimitiveHelper.unflattenMappings(ba, hmap);
		}
		catch(FlattenPrimitiveException e)
		{
			throw new ObjectRepositoryException(e.getMessage());
		}
		
		MessagePropertyBean	mpb = new MessagePropertyBean();
		
		mpb.setMsgId(msg.getMsgId());
		
		for(Iterator it = hmap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry   mentry = (Map.Entry)it.next();
			String		name = (String)mentry.getKey();
			
			// Names are compared upper-cased, so the sets must hold upper-case names; for example,
			// include {"COLOR"} keeps a property named "color" and skips "size".
			if(includeSet != null && !includeSet.contains(name.toUpperCase()))
				continue;
			
			if(excludeSet != null && excludeSet.contains(name.toUpperCase()))
				continue;
			
			// Skips a property already known to exist for this message, so no insert is attempted.
			if(isMessagePropertyAdded(msg, name))
				continue;
			
			// One bean is reused for every property: only the msgId is set once, and the name and
			// value are reset on each pass.
			mpb.setName(name);
			// Resetting to null keeps a null map value from inheriting the previous property's
			// value.
			mpb.setValue(null);
			
			Object  oval = mentry.getValue();
			
			if(oval != null)
			{
				// Booleans are stored as "1" or "0"; every other non-null value is stored through
				// its toString.
				if(oval instanceof Boolean)
				{
					boolean		  bval = ((Boolean)oval).booleanValue();
					
					if(bval)
						mpb.setValue("1");
					else
						mpb.setValue("0");
				}
				else
					mpb.setValue(oval.toString());
			}
			
			
			try
			{
				add(mpb);
			}
			catch(ObjectRepositoryException e)
			{
				// det if it's a PK violation
				Object[]	oa = dr.getFieldsByCondition("1", "msgid = ? and name = ?",
												new Object[]{msg.getMsgId(), name}, null, 1);
				
				// The insert failure is treated as a duplicate only when exactly one record with
				// this msgid and name already exists. Any other outcome rethrows the original
				// exception.
				if(oa == null || oa.length != 1)
					throw e;
				
				// it's a PK violation, the connection is not closed and this property has been added by another client
				// cache the properties to avoid this extra trip to the DB in the future
				messagePropertyAdded(msg, name);
			}
		}
		
		// Runs after every add that reaches the loop, including one that ends early on a rethrown
		// error, so cleared cache entries are removed.
		cleanupMessagePropertyKeys();
	}
	
	public MessagePropertyBean getByName(String msgid, String strName)
					throws ObjectRepositoryException
	{
		String      strCond = "msgid = ? and name = ?";
		Object[]    oa = dr.getByCondition(strCond, new Object[]{msgid, strName}, null, 1);
	
		if(oa == null || oa.length == 0)
			return null;
		
		return (MessagePropertyBean)oa[0];
	}
	
	public MessagePropertyBean getByValue(String strName, String strValue)
					throws ObjectRepositoryException
	{
		String        strCond = "name = ? and value = ?";
			
		Object[]    oa = dr.getByCondition(strCond, new Object[]{strName, strValue}, null, 1);
		
		if(oa == null || oa.length == 0)
			return null;
			
		return (MessagePropertyBean)oa[0]; 
	}
	
	private static boolean isMessagePropertyAdded(MessageBean msg, String propertyName)
	{
		return addedProps.containsKey(makeMessagePropertyKey(msg, propertyName));
	}
	
	private static void messagePropertyAdded(MessageBean msg, String propertyName)
	{
		String key = makeMessagePropertyKey(msg, propertyName);
		
		addedProps.put(key, propertyName);
		
		// The soft reference points at a fresh Integer that nothing else holds, so the collector
		// may clear it under memory pressure. The reference is then queued on msgPropKeys, and
		// cleanup drops the key from addedProps.
		cachedRefs.add(new CacheReference(new Integer(1), msgPropKeys, key));
	}
	
	private static String makeMessagePropertyKey(MessageBean msg, String propertyName)
	{
		return msg.getMsgId() + "|" + propertyName;
	}
	
	private static void cleanupMessagePropertyKeys()
	{
		CacheReference cr;
		 
		while(true)
		{
			cr = (CacheReference)msgPropKeys.poll();
			
			if(cr == null)
				break;
			
			// Removing the reference from cachedRefs releases the only strong hold on it once its
			// key is gone.
			cachedRefs.remove(cr);
			addedProps.remove(cr.getMessagePropertyKey());
		}
	}
	
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Carries the cache key alongside the soft reference, so the key can be found again after the
	 * reference is cleared and polled from the queue.
	 */
	static class CacheReference extends SoftReference
	{
		public CacheReference(Object key, ReferenceQueue queue, String msgPropKey)
		{
			super(key, queue);
			this.msgPropKey = msgPropKey;
		}
		
		public String getMessagePropertyKey()
		{
			return msgPropKey;
		}
		
		private String msgPropKey;
	}
	
	/**
	 * The key is "msgId|name", and it is synchronized because every instance and thread shares it.
	 */
	private static Map addedProps = Collections.synchronizedMap(new HashMap());
	/**
	 * Keeps each CacheReference strongly reachable; a reference object that is itself collected
	 * would never be queued.
	 */
	private static Set cachedRefs = Collections.synchronizedSet(new HashSet());
	private static ReferenceQueue msgPropKeys = new ReferenceQueue();
	private Logger    logger;
	
}
