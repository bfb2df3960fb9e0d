/*
 * Declares authentication by name, password and context, or by a credentials map keyed by the
 * LOGIN_ constants, plus attribute writes and logout. NullAuthenticator either accepts everyone,
 * returning a new read-only user with a null key, or rejects everyone. getInstance hands out one
 * shared instance for each mode.
 */
package welredex.common;

import java.io.Serializable;
import java.util.Map;

public interface Authenticator extends Serializable
{
	public final static String	LOGIN_NAME = "name";
	public final static String	LOGIN_PASSWORD = "password";
	public final static String	LOGIN_CONTEXT = "context";
	
	public boolean isReadOnly();
	public AuthenticatedUser login(String name, String password, Object loginContext);
	public AuthenticatedUser login(Map credentials);
	public boolean validate(AuthenticatedUser user, String name, String password, Object loginContext);
	public boolean validate(AuthenticatedUser user, Map credentials);
	public Object setAuthenticatedUserAttribute(AuthenticatedUser user, String name, Object value) throws AuthenticatorException;
	public void logout(AuthenticatedUser user);

	static public class NullAuthenticator extends AbstractAuthenticator
	{
		private boolean _allowAll;
		
		static private final NullAuthenticator _singletonAllowAll = new NullAuthenticator(true);
		static private final NullAuthenticator _singletonAllowNone = new NullAuthenticator(false);

		public NullAuthenticator()
		{
			this(false);
		}

		public NullAuthenticator(boolean allowAll)
		{
			super();
			_allowAll = allowAll;
		}

		static public NullAuthenticator getInstance(boolean allowAll)
		{
			return allowAll ? _singletonAllowAll : _singletonAllowNone;
		}
		
		public AuthenticatedUser login(Map creds) 
		{
			if (_allowAll)
			{
				// Both values must be Strings or null, or the cast throws ClassCastException.
				String name = (String)creds.get(LOGIN_NAME);
				String pw = (String)creds.get(LOGIN_PASSWORD);
				// The user built here is read-only and reports no authenticator, so setAttribute
				// on it throws before any authenticator is consulted.
				return new AuthenticatedUser.AuthenticatedUserImpl(name, pw, null);
			}
			return null;
		}
		
		public boolean validate(AuthenticatedUser user, Map creds) 
		{
			// Credentials are ignored; any non-null user passes in allow-all mode.
			if (_allowAll && (user != null))
				return true;
			return false;
		}

		public Object setAuthenticatedUserAttribute(AuthenticatedUser user, String name, Object value) throws AuthenticatorException
		{
			// Throws in both modes.
			throw new AuthenticatorException("setAuthenticatedUserAttribute is not supported by NullAuthenticator");
		}

		public void logout(AuthenticatedUser user)
		{
			if (user != null)
				user.logout();
		}
	}
}
