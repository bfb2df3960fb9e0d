/*
 * An exception carrying a message and an optional wrapped Throwable, exposed through
 * ExceptionWrapper rather than the standard cause.
 */
package welredex.common;

public class AuthenticatorException extends Exception implements ExceptionWrapper
{
	protected Throwable _exception;
	
	//
	// Constructor(s)
	//
	public AuthenticatorException(String message)
	{
		super(message);
	}
	
	public AuthenticatorException(String message, Throwable t)
	{
		super(message);
		_exception = t;
	}
	
	public AuthenticatorException(Throwable t)
	{
		// The message is copied from t, so t must not be null.
		super(t.getMessage());
		_exception = t;
	}

	//
	// Interface implementation: ExceptionWrapper
	//
	public Throwable getException()
	{
		return _exception;
	}
}
