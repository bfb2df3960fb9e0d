/*
 * Exception declared by the object repository operations; it is built from a message, a message
 * with a cause, or a cause alone, each passed straight to ChainedException.
 */
package welredex.objrepos;

import welredex.common.ChainedException;

import java.io.Serializable;

public class ObjectRepositoryException extends ChainedException
  implements Serializable
{
  public ObjectRepositoryException( String msg )
  {
    super( msg );
  }

  public ObjectRepositoryException( String msg, Throwable t )
  {
    super( msg, t );
  }

  public ObjectRepositoryException( Throwable t )
  {
    super( t );
  }
}
