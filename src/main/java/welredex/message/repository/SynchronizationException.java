/*
 * Exception for synchronization failures, built from a message, a nested cause or both, each
 * passed unchanged to ChainedException.
 */
package welredex.message.repository;

import welredex.common.ChainedException;

public class SynchronizationException 
	extends ChainedException
{
	public SynchronizationException(String errMsg)
	{
		super(errMsg);
	}
	
	public SynchronizationException(String errMsg, Throwable nested)
	{
		super(errMsg, nested);
	}
	
	public SynchronizationException(Throwable nested)
	{
		super(nested);
	}	
}
