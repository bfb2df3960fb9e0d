/*
 * Keeps a user's attributes in a map seeded with name, password and key. Writes are guarded by a
 * user-wide read-only flag, a per-name read-only list and the authenticator's own flag. When an
 * authenticator exists, each write passes through it, and it may replace the value before it is
 * stored. Logout drops everything but the name, and prepareForSerialization strips values that are
 * not Serializable or that canSerialize rejects. Methods that read or change the map are
 * synchronized on the user.
 */
package welredex.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractAuthenticatedUser implements AuthenticatedUser
{
	private Map				_attributes = new HashMap();
	private boolean			_isValid = true;
	private boolean			_readOnly;
	private List			_roList;

	//
	// Constructor(s)
	//
	protected AbstractAuthenticatedUser(String name, String password, Object key, boolean readOnly)
	{
		if ((name == null))
			throw new NullPointerException();
		_readOnly = readOnly;
		_attributes.put(NAME_ATTRIBUTE, name);
		_attributes.put(PASSWORD_ATTRIBUTE, password);
		_attributes.put(KEY_ATTRIBUTE, key);
	}
	
	/**
	 * An AuthenticatedUser constructed using this constructor must contain a "name".
	 */
	protected AbstractAuthenticatedUser(Map userAttributes, boolean readOnly)
	{
		if ((userAttributes == null) || (userAttributes.get(NAME_ATTRIBUTE) == null))
			throw new NullPointerException();
		_readOnly = readOnly;
		// The caller's entries are copied into this user's own map, so later changes to the
		// caller's map do not reach this user.
		_attributes.putAll(userAttributes);
	}
	
	/**
	 * Subclasses may override this to exclude Serializable attributes from serialization.
	 */
	protected boolean canSerialize(String name, Object value)
	{
		return true;
	}
	
	abstract public Authenticator getAuthenticator();
	
	//
	// Interface implementation: AuthenticatedUser
	//
	public synchronized Object getAttribute(String name)
	{
		return _attributes.get(name);
	}

	public synchronized Iterator getAttributeNames()
	{
		// Returns an iterator over the map's live key set view rather than over a copy.
		return _attributes.keySet().iterator();
	}

	public String getAttributeString(String name)
	{
		Object value = getAttribute(name);
		return (value != null) ? value.toString() : null;
	}

	public Object getKey()
	{
		return getAttribute(KEY_ATTRIBUTE);
	}

	public String getName()
	{
		return getAttributeString(NAME_ATTRIBUTE);
	}

	public String getPassword()
	{
		return getAttributeString(PASSWORD_ATTRIBUTE);
	}

	public boolean isReadOnly()
	{
		// The user's own flag wins; otherwise the authenticator's flag decides, and with no
		// authenticator the user is writable.
		if (_readOnly)
			return true;
		Authenticator auth = getAuthenticator();
		return (auth != null) ? auth.isReadOnly() : false;
	}

	public synchronized boolean isReadOnly(String name)
	{
		// An empty or null name and the name attribute are always reported read-only, whatever the
		// flags say.
		if ((name == null) || (name.length() == 0))
			return true;
		if (name.equals(NAME_ATTRIBUTE))
			return true;
		if (isReadOnly())
			return true;
		// A user-wide read-only flag has already returned true above, so the list only matters for
		// writable users.
		if (_roList != null)
			return _roList.contains(name);
		return false;
	}

	public boolean isValid()
	{
		return _isValid;
	}

	public synchronized void logout()
	{
		// A second logout is a no-op, so the name saved the first time stays.
		if (_isValid)
		{
			// Only the name is kept after logout
			String name = getAttributeString(NAME_ATTRIBUTE);
			_attributes.clear();
			_attributes.put(NAME_ATTRIBUTE, name);
			_isValid = false;
		}
	}
	
	public synchronized void prepareForSerialization()
	{
		// Names are gathered first and removed after the loop, since removing from the map while
		// iterating its key set would throw ConcurrentModificationException.
		Iterator i = _attributes.keySet().iterator();
		LinkedList nonSerializable = new LinkedList();
		while (i.hasNext())
		{
			String name = (String)i.next();
			Object value = _attributes.get(name);
			if (value == null)
				// null is always serializable
				continue;
			if (value instanceof Serializable)
			{
				if (!canSerialize(name, value))
					// Object is Serializable, but for some reason it says it can't be
					nonSerializable.add(name);
			}
			else
				nonSerializable.add(name);
		}
		// Remove non-serializable attributes
		for (i = nonSerializable.iterator(); i.hasNext(); )
			_attributes.remove((String)i.next());
	}

	public synchronized Object setAttribute(String name, Object value) throws AuthenticatorException
	{
		// Each failing check throws, so the authenticator is consulted only for a writable name.
		if ((name == null) || (name.length() == 0))
			throwException("invalid attribute");
		else if (isReadOnly())
			throwException("all attributes are read-only");
		else if (isReadOnly(name))
			throwException("attribute " + name + " is read-only");
		Authenticator auth = getAuthenticator();
		if (auth != null)
			value = auth.setAuthenticatedUserAttribute(this, name, value);
		_attributes.put(name, value);
		return value;
	}

	protected void setReadOnly(boolean isReadOnly)
	{
		_readOnly = isReadOnly;
	}

	protected synchronized void setReadOnly(String name, boolean isReadOnly)
	{
		// Marking adds a name at most once; unmarking on a user with no list does nothing.
		if (isReadOnly)
		{
			if (_roList == null)
			{
				_roList = new LinkedList();
				_roList.add(name);
			}
			else if (!_roList.contains(name))
				_roList.add(name);
		}
		else if (_roList != null)
			_roList.remove(name);
	}

	protected void throwException(String message) throws AuthenticatorException
	{
		// For example, user "ann" and message "invalid attribute" give "User ann: invalid
		// attribute".
		throw new AuthenticatorException("User " + getName() + ": " + message);
	}

	public String toString()
	{
		return getName();
	}
}
