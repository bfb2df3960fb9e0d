/*
 * A ResourceBundle whose entries are Resource objects, each holding a default value under a string
 * key. It is filled from getContents or, when that returns null, by reflection over the class's
 * public static Resource fields. A Resource localizes itself by loading the bundle named after its
 * master's outermost class for the wanted locale, looking up its key there, and falling back to
 * its default value. Message and its argument-count subclasses use the localized text as a
 * MessageFormat pattern. LocalizableMessage keeps a message with its arguments so the text can be
 * produced later for any locale, as ChainedException does.
 */
package welredex.common;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

abstract public class DefaultResourceBundle extends ResourceBundle
{
	/**
	 * Maps each key to its Resource object, not to the Resource's value; a later entry with the
	 * same key replaces an earlier one.
	 */
	private Map	_map = new HashMap();

	//
	// Constructor(s)
	//
	protected DefaultResourceBundle()
	{
		// getContents runs during construction, before a subclass's own instance fields are
		// initialized, so an override must build its array from static data.
		Resource[] resources = getContents();
		if (resources != null)
			for (int i = 0; i < resources.length; i++)
			{
				Resource resource = resources[i];
				_map.put(resource.getKey(), resource);
			}
		else
			loadContents(_map);
	}

	//
	// Accessor methods
	//
	
	public void addKeys(Collection set)
	{
		// Adds only this bundle's own keys, leaving out any parent's.
		for (Iterator i = _map.keySet().iterator(); i.hasNext(); )
			set.add(i.next());
	}

	//
	// Overriden method(s)
	//
	public Enumeration getKeys() 
	{
		// Copy, since the map's key set view does not support adding
		Set set = new HashSet(_map.keySet());
		// A DefaultResourceBundle parent is read through its getKeys, which includes its own
		// ancestors. Other parents are read through getKeys.
		if (parent != null)
		{
			if (parent instanceof DefaultResourceBundle)
				set.addAll(Collections.list(parent.getKeys()));
			else
			{
				for (Enumeration e = parent.getKeys(); e.hasMoreElements(); )
					set.add((String)e.nextElement());
			}
		}
		return Collections.enumeration(set);
	}

	/**
	 * Looks up the resource stored under <i>key</i> in this bundle.
	 */
	protected Object handleGetObject(String key)
	{
		// Returns the Resource itself, so ResourceBundle.getObject yields a Resource, which
		// getLocalizedObject unwraps.
		return _map.get(key);
	}

	//
	// Supporting methods
	//

	public Object getResource(String key)
	{
		return handleGetObject(key);
	}

	/**
	 * This method should be overridden by those subclasses that cannot use the automatic population facilities.
	 */
	protected Resource[] getContents()
	{
		return null;
	}
	
	/**
	 * This method uses reflection to fill the bundle from the public static Resource fields of this class.
	 */
	protected void loadContents(Map map)
	{
		try
		{
			// getFields lists public fields, inherited ones included. Instance fields make
			// get(null) throw NullPointerException and non-Resource values are ignored, so only
			// public static Resource fields are stored.
			Field[] fields = getClass().getFields();
			for (int i = 0; i < fields.length; i++)
			{
				Field field = fields[i];
				try
				{
					Object o = field.get(null);
					if (o instanceof Resource)
					{
						Resource resource = (Resource)o;
						map.put(resource.getKey(), resource);
					}
				}
				catch (IllegalArgumentException iae) { }
				catch (IllegalAccessException iae) { }
				catch (NullPointerException npe) { }
			}
		}
		catch (Exception e) { }
	}
	
	//
	// Inner class(es)
	//
	public static class LocalizableMessage
	{
		private Message msg;
		/**
		 * The array is kept as passed, not copied, and formatting happens only when toString is
		 * called, so it reflects the array's contents at that time.
		 */
		private Object[] args;

		public LocalizableMessage(Message msg, Object[] args)
		{
			this.msg = msg;
			this.args = args;
		}

		public String toString()
		{
			// Uses the default locale at the time of the call.
			return msg.format(args);
		}

		public String toString(Locale locale)
		{
			return msg.format(locale, args);
		}

		public final Object[] getArgs()
		{
			return args;
		}

		public final Message getMessage()
		{
			return msg;
		}
	}
	
	static public class Resource
	{
		/**
		 * Either a String key or a master Resource whose key this one shares.
		 */
		private Object		_key;
		private Object		_object;
		
		//
		// Constructor(s)
		//
		public Resource(Object object)
		{
			// The String cast picks the String-key constructor, since a bare null would match both
			// the String and Resource forms.
			this(object, (String)null);
		}
		
		public Resource(Object object, String key)
		{
			_object = object;
			_key = key;
			if (_key == null)
				assignUniqueKey();
		}
		
		public Resource(Object object, Resource master)
		{
			_object = object;
			// A master is stored in the key field; a null master falls back to a generated key.
			_key = master;
			if (_key == null)
				assignUniqueKey();
		}
		
		private void assignUniqueKey()
		{
			// The key is the runtime class name, "@", and the identity hash in hex. For example, a
			// Message with identity hash 0x1f gets
			// "welredex.common.DefaultResourceBundle$Message@1f". It differs between runs.
			_key = new StringBuffer(getClass().getName()).append("@").append(Integer.toHexString(System.identityHashCode(this))).toString();
		}
		
		//
		// Accessor methods
		//
		public String getBaseName()
		{
			// For example, "a.b.Msgs$1" gives "a.b.Msgs", and a plain Message gives
			// "welredex.common.DefaultResourceBundle".
			String name = getMaster().getClass().getName();
			// Derive the base name of the bundle, which is the name of this class (or
			// the enclosing class if this class is an inner class).
			int i = name.indexOf('$');
			if (i != -1)
				name = name.substring(0, i);
			return name;
		}
		
		/**
		 * Returns this resource's key, or the master's key if this resource has a master.
		 */
		public final String getKey()
		{
			// Follows master links recursively, so a chain of masters ends at the first String
			// key.
			return (_key instanceof Resource) ? ((Resource)_key).getKey() : (String)_key;
		}
		
		public final Resource getMaster()
		{
			// Returns only the direct master, not the end of a chain.
			return (_key instanceof Resource) ? (Resource)_key : this;
		}
		
		public final Object getObject()
		{
			return _object;
		}
		
		public final Object getLocalizedObject()
		{
			return getLocalizedObject(Locale.getDefault());
		}
		
		public Object getLocalizedObject(Locale locale)
		{
			try
			{
				// getBundle searches the locale's fallbacks and throws MissingResourceException
				// when no bundle exists; getObject throws it when the key is absent there and in
				// its parents. Either case returns the default value below.
				ResourceBundle bundle = ResourceBundle.getBundle(getBaseName(), locale);
				Object object = bundle.getObject(getKey());
				// Entries from a DefaultResourceBundle are Resources, so the value inside is
				// returned; other bundles' values are returned as they are.
				if (object instanceof Resource)
					object = ((Resource)object).getObject();
				return object;
			}
			catch (MissingResourceException mre)
			{
				return getObject();
			}
		}
		
		public final String toString()
		{
			return toString(Locale.getDefault());
		}
		
		public String toString(Locale locale)
		{
			Object object = getLocalizedObject(locale);
			// A null value prints as the text "null".
			return (object != null) ? object.toString() : "null";
		}
	}

	static public class Message extends Resource
	{
		public Message(String message)
		{
			super(message);
		}

		public Message(String message, String key)
		{
			super(message, key);
		}

		public Message(String message, Message master)
		{
			super(message, master);
		}

		public final String format(Object[] args)
		{
			return format(Locale.getDefault(), args);
		}
		
		public String format(Locale locale, Object[] args)
		{
			// The localized entry must be a String, or the cast in getLocalizedString throws
			// ClassCastException.
			String message = getLocalizedString(locale);
			// The text is always parsed as a MessageFormat pattern, so a literal apostrophe must
			// be written as two and braces mark placeholders. For example, "File {0} missing" with
			// args { "a.txt" } gives "File a.txt missing".
			MessageFormat formatter = new MessageFormat(message);
			formatter.setLocale(locale);
			return formatter.format(args);
		}

		public final String getString()
		{
			// Returns the default text as given, without MessageFormat processing.
			return (String)getObject();
		}

		public final String getLocalizedString()
		{
			return (String)getLocalizedObject(Locale.getDefault());
		}

		public String getLocalizedString(Locale locale)
		{
			return (String)getLocalizedObject(locale);
		}

		public final String toString(Locale locale)
		{
			// With no arguments, each placeholder such as {0} is printed unchanged.
			return format(locale, null);
		}
	}

	static public class NoArgMessage extends Message
	{
		public NoArgMessage(String message)
		{
			super(message);
		}

		public NoArgMessage(String message, String key)
		{
			super(message, key);
		}

		public NoArgMessage(String message, NoArgMessage master)
		{
			super(message, master);
		}

		public final LocalizableMessage toLocalizable()
		{
			// The message carries no arguments, so formatting it later passes null to format.
			return new LocalizableMessage(this, null);
		}
	}

	static public class OneArgMessage extends Message
	{
		public OneArgMessage(String message)
		{
			super(message);
		}

		public OneArgMessage(String message, String key)
		{
			super(message, key);
		}

		public OneArgMessage(String message, OneArgMessage master)
		{
			super(message, master);
		}

		public final String toString(int n)
		{
			return toString(Locale.getDefault(), n);
		}

		public final String toString(Locale locale, int n)
		{
			// Boxed as a Number, so MessageFormat formats it for the locale; for example, 1234
			// with Locale.US gives "1,234" in a {0} placeholder.
			return format(locale, new Object[] { new Integer(n)} );
		}

		public final String toString(long l)
		{
			return toString(Locale.getDefault(), l);
		}

		public final String toString(Locale locale, long l)
		{
			// Boxed as a Long and formatted for the locale like the int form.
			return format(locale, new Object[] { new Long(l)} );
		}

		public final String toString(Object o)
		{
			return toString(Locale.getDefault(), o);
		}

		public final String toString(Locale locale, Object o)
		{
			return format(locale, new Object[] { o } );
		}

		public final LocalizableMessage toLocalizable(Object o)
		{
			return new LocalizableMessage(this, new Object[] { o });
		}
	}

	static public class TwoArgMessage extends Message
	{
		public TwoArgMessage(String message)
		{
			super(message);
		}

		public TwoArgMessage(String message, String key)
		{
			super(message, key);
		}

		public TwoArgMessage(String message, TwoArgMessage master)
		{
			super(message, master);
		}

		public final String toString(int n1, int n2)
		{
			return toString(Locale.getDefault(), n1, n2);
		}

		public final String toString(int n, long l)
		{
			return toString(Locale.getDefault(), n, l);
		}

		public final String toString(int n, Object o)
		{
			return toString(Locale.getDefault(), n, o);
		}

		public final String toString(Locale locale, int n1, int n2)
		{
			// Arguments fill {0} and {1} in the order given.
			return format(locale, new Object[] { new Integer(n1), new Integer(n2) } );
		}

		public final String toString(Locale locale, int n, long l)
		{
			return format(locale, new Object[] { new Integer(n), new Long(l) } );
		}

		public final String toString(Locale locale, int n, Object o)
		{
			return format(locale, new Object[] { new Integer(n), o } );
		}

		public final String toString(long l1, long l2)
		{
			return toString(Locale.getDefault(), l1, l2);
		}

		public final String toString(long l, int n)
		{
			return toString(Locale.getDefault(), l, n);
		}

		public final String toString(long l, Object o)
		{
			return toString(Locale.getDefault(), l, o);
		}

		public final String toString(Locale locale, long l1, long l2)
		{
			return format(locale, new Object[] { new Long(l1), new Long(l2) } );
		}

		public final String toString(Locale locale, long l, int n)
		{
			return format(locale, new Object[] { new Long(l), new Integer(n) } );
		}

		public final String toString(Locale locale, long l, Object o)
		{
			return format(locale, new Object[] { new Long(l), o } );
		}

		public final String toString(Object o1, Object o2)
		{
			return toString(Locale.getDefault(), o1, o2);
		}

		public final String toString(Object o, int n)
		{
			return toString(Locale.getDefault(), o, n);
		}

		public final String toString(Object o, long l)
		{
			return toString(Locale.getDefault(), o, l);
		}

		public final String toString(Locale locale, Object o1, Object o2)
		{
			return format(locale, new Object[] { o1, o2 } );
		}

		public final String toString(Locale locale, Object o, int n)
		{
			return format(locale, new Object[] { o, new Integer(n) } );
		}

		public final String toString(Locale locale, Object o, long l)
		{
			return format(locale, new Object[] { o, new Long(l) } );
		}

		/**
		 * Both argument objects are kept as references and formatted only when the
		 * LocalizableMessage is turned into text.
		 */
		public final LocalizableMessage toLocalizable(Object o1, Object o2)
		{
			return new LocalizableMessage(this, new Object[] { o1, o2 } );
		}
	}

	static public class ThreeArgMessage extends Message
	{
		public ThreeArgMessage(String message)
		{
			super(message);
		}

		public ThreeArgMessage(String message, String key)
		{
			super(message, key);
		}

		public ThreeArgMessage(String message, ThreeArgMessage master)
		{
			super(message, master);
		}

		public final String toString(Object o1, Object o2, Object o3)
		{
			return toString(Locale.getDefault(), o1, o2, o3);
		}

		public final String toString(Locale locale, Object o1, Object o2, Object o3)
		{
			// Fills {0}, {1} and {2}; any higher placeholder prints unchanged.
			return format(locale, new Object[] { o1, o2, o3 } );
		}

		public final LocalizableMessage toLocalizable(Object o1, Object o2, Object o3)
		{
			// Packs the three objects into a new array for deferred formatting.
			return new LocalizableMessage(this, new Object[] { o1, o2, o3 } );
		}
	}
}
