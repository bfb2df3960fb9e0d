/*
 * Gives authenticators a read-only flag that their users consult, a slot for another Authenticator
 * reachable by subclasses, and final name-and-password forms of login and validate. Those forms
 * pack their arguments into a credentials map under the LOGIN_ keys and hand it to the map-taking
 * versions that subclasses supply.
 */
package welredex.common;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAuthenticator implements Authenticator
{
	private Authenticator	_authenticator;
	private boolean			_isReadOnly;
	
	//
	// Constructor(s)
	//
	protected AbstractAuthenticator()
	{
		super();
	}
	
	//
	// Accessor methods
	//
	protected Authenticator getAuthenticator()
	{
		return _authenticator;
	}

	public boolean isReadOnly()
	{
		return _isReadOnly;
	}

	//
	// Convenience methods
	//
	public final AuthenticatedUser login(String name, String password, Object loginContext)
	{
		// A null name, password or context is stored as a null value, not left out.
		Map credentials = new HashMap();
		credentials.put(LOGIN_NAME, name);
		credentials.put(LOGIN_PASSWORD, password);
		credentials.put(LOGIN_CONTEXT, loginContext);
		return login(credentials);
	}
	
	protected void setAuthenticator(Authenticator authenticator)
	{
		_authenticator = authenticator;
	}
	
	protected void setReadOnly(boolean isReadOnly)
	{
		_isReadOnly = isReadOnly;
	}
	
	public abstract Object setAuthenticatedUserAttribute(AuthenticatedUser authUser, String name, Object value) throws AuthenticatorException;

	public final boolean validate(AuthenticatedUser authUser, String name, String password, Object loginContext)
	{
		Map credentials = new HashMap();
		credentials.put(Authenticator.LOGIN_NAME, name);
		credentials.put(Authenticator.LOGIN_PASSWORD, password);
		credentials.put(Authenticator.LOGIN_CONTEXT, loginContext);
		return validate(authUser, credentials);
	}
}
