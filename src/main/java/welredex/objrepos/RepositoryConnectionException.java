package welredex.objrepos;

/**
 * Thrown when no connection to the repository can be had.
 */
public class RepositoryConnectionException extends ObjectRepositoryException
{
  public RepositoryConnectionException( String msg )
  {
    super( msg );
  }
}
