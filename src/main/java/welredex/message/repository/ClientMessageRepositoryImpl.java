/*
 * Client-side message repository. initRepositories builds three DBBeanRepository instances over
 * MessageBean, one each for the message, message body and delivery tables, plus a
 * ClientPropertyRepositoryImpl, all on the same data source and properties. Each bean table is
 * keyed by msgid and gets its own set of excepted bean property names. Adding a message stores it
 * through the superclass and then calls the stored procedure
 * ml_qa_user_group.ml_qa_update_sync_status, and setSeqNo is overridden to assign nothing.
 */
package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;

import java.util.HashSet;
import java.util.Properties;

public class ClientMessageRepositoryImpl extends MessageBeanRepositoryBean
  implements ClientMessageRepository
{
  private static final HashSet emptySet = new HashSet();

  /**
   * Read exception set for the message table; its write set is empty.
   */
  private static final HashSet msgReposExcept = new HashSet();
  static {
    msgReposExcept.add("totalChunks");
    msgReposExcept.add("client");
  }

  /**
   * Write exception set for the message body table, whose read set is empty.
   */
  private static final HashSet msgBodyReposExcept = new HashSet();
  static {
    msgBodyReposExcept.add("target");
    msgBodyReposExcept.add("seqNo");
    msgBodyReposExcept.add("address");
    msgBodyReposExcept.add("status");
    msgBodyReposExcept.add("statusTime");
    msgBodyReposExcept.add("verbiage");
    msgBodyReposExcept.add("client");
    msgBodyReposExcept.add("totalChunks");
    msgBodyReposExcept.add("syncStatus");
    msgBodyReposExcept.add("receiverId");
  }

  /**
   * Write exception set for the delivery table, whose read set is empty.
   */
  private static final HashSet deliveryReposExcept = new HashSet();
  static {
    deliveryReposExcept.add("client");
    deliveryReposExcept.add("seqNo");
    deliveryReposExcept.add("statusTime");
    deliveryReposExcept.add("originator");
    deliveryReposExcept.add("priority");
    deliveryReposExcept.add("expires");
    deliveryReposExcept.add("props");
    deliveryReposExcept.add("kind");
    deliveryReposExcept.add("content");
    deliveryReposExcept.add("contentSize");
    deliveryReposExcept.add("totalChunks");
  }

  public void triggerSendReceive()
    throws ObjectRepositoryException
  {
    // Always passes 1 as the single procedure argument.
    msgRepos.callProcedure("ml_qa_user_group.ml_qa_update_sync_status",
      new Object[] {new Integer(1)});
  }

  public void add(MessageBean message)
    throws ObjectRepositoryException
  {
    super.add(message);
    // Runs only after super.add returns normally; if the add throws, no procedure call is made.
    triggerSendReceive();
  }

  protected void initRepositories(Properties props)
    throws ObjectRepositoryInitializationException
  {
    String[] msgIdCol = new String[] {"msgid"};

    String sb = props.getProperty(
      "welredex.qa.db.repository.message",
      "ml_qa_messages");

    // The table names default to ml_qa_messages, ml_qa_repository and ml_qa_delivery, with the
    // correlation names mrc, mbr and dr.
    msgRepos = new DBBeanRepository(sb, "mrc",
      getMessageBeanClass(), msgReposExcept, emptySet,
      props, ds, logger, msgIdCol);

    sb = props.getProperty(
      "welredex.qa.db.repository.messagebody",
      "ml_qa_repository");

    msgBodyRepos = new DBBeanRepository(sb, "mbr",
      getMessageBeanClass(), emptySet, msgBodyReposExcept,
      props, ds, logger, msgIdCol);

    sb = props.getProperty(
      "welredex.qa.db.repository.delivery",
      "ml_qa_delivery");

    deliveryRepos = new DBBeanRepository(sb, "dr",
      getMessageBeanClass(), emptySet, deliveryReposExcept,
      props, ds, logger, msgIdCol);

    // Created last with the same ds and props, so its table name comes from
    // welredex.qa.db.repository.globalprop.
    gpropRepos = new ClientPropertyRepositoryImpl();
    ((ClientPropertyRepositoryImpl)gpropRepos).initialize(ds, props);
  }

  // No sequence number is assigned here.
  protected void setSeqNo(MessageBean message)
    throws ObjectRepositoryException
  {
  }

  static Class messageBeanClass;
  private Class getMessageBeanClass()
  {
    // Cached in a static field after the first lookup.
    if (messageBeanClass == null) {
      messageBeanClass = classForName("welredex.message.MessageBean");
    }
    return messageBeanClass;
  }

  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
