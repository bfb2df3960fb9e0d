/*
 * Adds an acknowledgement mode to the repository-backed queue manager. In auto mode every message
 * returned by a receive is acknowledged at once; in client mode acknowledge does it on request.
 * Setting a listener starts a ListenerThread with the matching autoAck flag. A static helper
 * builds a non-transacted repository over an initialized main repository.
 */
package welredex.message.qarepository;

import welredex.common.Logger;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.qa.AcknowledgementMode;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageListener;
import welredex.message.qa.QANonTransactionalManager;
import welredex.message.repository.MainMessageRepository;
import welredex.message.repository.MessageRepository;
import welredex.message.repository.NonTransactedMessageRepositoryImpl;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Properties;

import javax.sql.DataSource;

public 
class QANonTransactionalManagerRepository
extends
   QAManagerRepository
implements 
   QANonTransactionalManager,
   AcknowledgementMode   
{
// 0: messages are acknowledged on receipt, 1: the client acknowledges
private int ackMode;

public 
QANonTransactionalManagerRepository(final MessageRepository       repository,
                                    final Properties              properties,
                                    final Logger                 logger,
                                    final boolean                 autoAck,
                                    final GatewayComponentFactory    siblingMgrSrc,
                                    final String                  clientId,
                                    final String                  ownid)
   throws QAMessageException
{
   super(repository, properties, logger, siblingMgrSrc, clientId, ownid);
   ackMode = autoAck ? 0 : 1;
}

public int getMode() throws QAMessageException { return ackMode; }

public 
void
setMessageListener(String address, QAMessageListener l)
   throws QAMessageException
{
   super.setMessageListener(address, l);   
   // Each call starts a new thread; the thread of a previous listener ends on its next pass
   // because the shared listener field no longer matches it.
   ListenerThread lt = new ListenerThread(address, l, ackMode == 0);
   new Thread(lt).start();
}

public 
QAMessage
getMessageTimeout(long timeout)
   throws QAMessageException
{      
   QAMessage msg = super.getMessageTimeout(timeout);
   // The acknowledge runs after the base receive has released lock; if it fails, the message is
   // not returned and the exception links the repository cause.
   if (msg != null && ackMode == 0)
   {
      try { repos.acknowledge(msg.getMessageID()); }
      catch (ObjectRepositoryException ex)
      {
         QAMessageException ex2 = new QAMessageException(ex.getMessage());
         ex2.setLinkedException(ex);
         throw ex2;
      }
   }
   
   return msg;
}
      
public 
QAMessage
getMessageNoWait()
   throws QAMessageException
{
   QAMessage msg = super.getMessageNoWait();
   if (msg != null && ackMode == 0)
   {
      try { repos.acknowledge(msg.getMessageID()); }
      catch (ObjectRepositoryException ex)
      {
         QAMessageException ex2 = new QAMessageException(ex.getMessage());
         ex2.setLinkedException(ex);
         throw ex2;
      }
   }
   
   return msg;
}

public 
void
acknowledge(QAMessage msg)
   throws QAMessageException
{
   // In auto mode messages were already acknowledged on receipt, so the call does nothing.
   if (ackMode != 1) return;
   synchronized(lock)
   {
      checkOpen();
      try { repos.acknowledge(msg.getMessageID()); }
      catch (ObjectRepositoryException ex)
      {
         QAMessageException ex2 = new QAMessageException(ex.getMessage());
         ex2.setLinkedException(ex);
         throw ex2;
      }
   }
}

private 
static 
MessageRepository
createMessageRepository(   final DataSource            ds,
                           final Properties           properties,
                           final Logger               logger)
   throws QAMessageException
{
   try
   {
      // The main repository is initialized first and then wrapped; failures are rethrown as
      // QAMessageException with the cause linked.
      final MainMessageRepository mainRepos = new MainMessageRepository();
      mainRepos.initialize(ds, properties, logger);
      return new NonTransactedMessageRepositoryImpl(ds, properties, logger, mainRepos, false);
   }
   catch (ObjectRepositoryException ex)
   {
      final QAMessageException ex2 = new QAMessageException(ex.getMessage());
      ex2.setLinkedException(ex);
      throw ex2;
   }
}

} // class QANonTransactionalManagerRepository
