/*
 * Gives access to the Throwable that an exception wraps.
 */
package welredex.common;

public interface ExceptionWrapper
{
	public Throwable getException();
}
