package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;

/**
 * Message store of a client.
 */
public interface ClientMessageRepository
{
  /**
   * Asks the client to send and receive its messages at its next chance.
   */
  public void triggerSendReceive()
    throws ObjectRepositoryException;
}
