/*
 * Contract for an object whose synchronize call either completes or throws a
 * SynchronizationException.
 */
package welredex.message.repository;

public interface SynchronizationAgent
{	
	void synchronize()
		throws SynchronizationException;
}
