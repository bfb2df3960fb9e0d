package welredex.objrepos;

/**
 * Thrown when a repository cannot be set up from its configuration.
 */
public class ObjectRepositoryInitializationException
  extends ObjectRepositoryException
{
  public ObjectRepositoryInitializationException( String msg )
  {
    super( msg );
  }

  public ObjectRepositoryInitializationException( String msg, Throwable t )
  {
    super( msg, t );
  }

  public ObjectRepositoryInitializationException( Throwable t )
  {
    super( t );
  }
}
