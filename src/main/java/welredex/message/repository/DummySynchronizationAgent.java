/*
 * Implements SynchronizationAgent with a synchronize method that does nothing and never throws.
 */
package welredex.message.repository;

public class DummySynchronizationAgent
    implements SynchronizationAgent
{

    public DummySynchronizationAgent()
    {
    }

    public void synchronize()
        throws SynchronizationException
    {
    }
}
