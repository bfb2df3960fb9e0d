/*
 * Defines the user contract with its standard attribute names and nests AuthenticatedUserImpl, a
 * user with no authenticator. Its name-and-password constructors make read-only users. Its copy
 * constructor rebuilds a writable user from another one, copies only Serializable attributes, and
 * then takes on the source's read-only state.
 */
package welredex.common;

import java.io.Serializable;
import java.util.Iterator;

public interface AuthenticatedUser extends Serializable
{
	// Standard attribute names
	static public final String	NAME_ATTRIBUTE = "name";
	static public final String	PASSWORD_ATTRIBUTE = "password";
	static public final String	KEY_ATTRIBUTE = "key";

	public String			getName();
	public String			getPassword();
	public Object			getKey();
	public Authenticator	getAuthenticator();
	public Object			getAttribute(String name);
	public Iterator			getAttributeNames();
	public String			getAttributeString(String name);
	public boolean			isReadOnly();
	public boolean			isReadOnly(String name);
	public boolean			isValid();
	public void				logout();
	public Object			setAttribute(String name, Object value) throws AuthenticatorException;

	static public class AuthenticatedUserImpl extends AbstractAuthenticatedUser
	{
		public AuthenticatedUserImpl(String name, String password)
		{
			this(name, password, name);	// The name is used as the key.
		}

		public AuthenticatedUserImpl(String name, String password, Object key)
		{
			super(name, password, key, true);
		}

		public AuthenticatedUserImpl(AuthenticatedUser user)
		{
			super(user.getName(), user.getPassword(), user.getKey(), false);

			// Copy over the serializable attributes
			for (Iterator i = user.getAttributeNames(); i.hasNext(); )
			{
				String name = (String)i.next();
				Object value = user.getAttribute(name);
				// Null values fail instanceof and are skipped too; password and key were already
				// set through the constructor.
				if (!(value instanceof Serializable))
					continue;
				try
				{
					// Attributes that cannot be set (e.g. the name) are skipped.
					super.setAttribute(name, value);
					if (user.isReadOnly(name))
						super.setReadOnly(name, true);
				}
				catch (Exception e) { }
			}
			// Done last, since a read-only user would make every setAttribute above throw.
			super.setReadOnly(user.isReadOnly());
		}

		public Authenticator getAuthenticator()
		{
			return null;
		}
	}
}
