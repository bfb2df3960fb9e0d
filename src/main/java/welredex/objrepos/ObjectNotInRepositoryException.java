package welredex.objrepos;

/**
 * Thrown when no stored object matches the given key or condition.
 */
public class ObjectNotInRepositoryException extends ObjectRepositoryException
{
  public ObjectNotInRepositoryException( String msg )
  {
    super( msg );
  }
}
