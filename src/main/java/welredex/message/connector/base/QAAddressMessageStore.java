/*
 * Keeps every added message in the gateway factory's message repository, filed under the string
 * form of the address fixed at construction. add never throws to its caller.
 */
package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.MessageStore;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qarepository.QANonTransactionalManagerRepository;

import java.util.Properties;

/**
 * A <CODE>MessageStore</CODE> that puts every added message into the
 * message repository under a fixed QA address. Failures are logged.
 *
 */
public 
class QAAddressMessageStore implements MessageStore {
   protected  QANonTransactionalManagerRepository msgRepos;
   private QAAddress addr;
   private Logger                      logger;


   public QAAddressMessageStore( GatewayComponentFactory gwFactory, Properties props, QAAddress addr )
        throws GatewayInitializationException
   {
       this.msgRepos = gwFactory.createMessageRepository();
       this.logger = gwFactory.createLogger();
       this.addr = addr;
   }

   public void add( QAMessage msg ) {
      try {
         // addr must be non-null by now, because its toString() is the repository key.
         msgRepos.putMessage(addr.toString(),msg);
      } catch (QAMessageException e){
        logger.error(e);
      }
   }

   public void close() {}
}
