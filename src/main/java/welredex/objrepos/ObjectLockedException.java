package welredex.objrepos;

/**
 * Thrown when the stored object is locked by another connection.
 */
public class ObjectLockedException extends ObjectRepositoryException
{
  public ObjectLockedException( String msg )
  {
    super( msg );
  }
}
