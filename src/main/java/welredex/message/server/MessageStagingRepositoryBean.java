/*
 * Stores staged message copies in one database table through DBBeanRepository, converting between
 * MessageBean and the nested MessageStagingBean row class on every read and write. The constructor
 * fixes the table name, the msgid primary key and which attributes are skipped, and compact mode
 * also skips props and content. Rows are added one at a time from a MessageBean or copied in bulk
 * from another message repository, and are purged by client or by originator. Status is stored as
 * text and mapped to and from the integer codes MessageBean uses.
 */
package welredex.message.server;

import welredex.common.Logger;
import welredex.message.MessageBean;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageBeanRepositoryBean;
import welredex.message.repository.MessageState;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;

import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Message staging repository, backed by a database table.
 */
public class MessageStagingRepositoryBean extends DBBeanRepository
implements MessageStagingRepository, MessageState,
   RepositoryConfigProperties
{
   /**
    * Attribute sets excluded from reads and writes, filled once in the static block below before
    * any constructor chooses between them.
    */
   private static HashSet readExcept = new HashSet();
   /**
    * Nothing is ever added to writeExcept, so in full mode every attribute, seqno and mluser
    * included, is written.
    */
   private static HashSet writeExcept = new HashSet();
   private static HashSet lightReadExcept = new HashSet();
   private static HashSet lightWriteExcept = new HashSet();
   static {
      // attributes not read back from the table
      readExcept.add("seqno");
      readExcept.add("mluser");
      // Must run after the readExcept entries are added, so the light read set starts with seqno
      // and mluser.
      lightReadExcept.addAll(readExcept);
      lightWriteExcept.addAll(writeExcept);
      // compact mode also skips properties and content
      lightReadExcept.add("props");
      lightReadExcept.add("content");
      lightWriteExcept.add("props");
      lightWriteExcept.add("content");
   }

   /**
    * Cached Class of the nested row bean, set by the first constructor call and reused by later
    * ones.
    */
   static Class messageStagingBeanClass = null;

   public MessageStagingRepositoryBean(DataSource ds, Properties p, Logger l,
      boolean compactMode)
      throws ObjectRepositoryInitializationException
   {
      // The table name can be overridden by a property. The bean class comes through loadClass, so
      // a missing class surfaces as NoClassDefFoundError rather than a checked exception.
      super(
         p.getProperty("welredex.qa.db.repository.msgStaging", "ml_qa_repository_staging"),
         "msr",
         messageStagingBeanClass == null ?
            (messageStagingBeanClass =
             loadClass(
"welredex.message.server.MessageStagingRepositoryBean$MessageStagingBean")) :
            messageStagingBeanClass
         ,
         compactMode ? lightReadExcept : readExcept,
         compactMode ? lightWriteExcept : writeExcept,
         p, ds, l,
         new String[] { "msgid" } // primary key
      );
   }

   /**
    * Runs the query through getByCondition and converts each row with fromStagingBean, keeping the
    * order the sort attributes gave. A null result is passed back as null, not as an empty array.
    */
   public MessageBean[] getMessagesByCondition(String where_cond,
      Object[] params, String[] sortbyattrs)
      throws ObjectRepositoryException
   {
      Object[] stagingBeans = getByCondition(where_cond, params, sortbyattrs);
      if (stagingBeans == null)
         return null;
      MessageBean[] msgs = new MessageBean[stagingBeans.length];
      for (int i = 0; i < stagingBeans.length; i++)
         msgs[i] = fromStagingBean((MessageStagingBean)stagingBeans[i]);
      return msgs;
   }

   public MessageBean getMessage(String msgId)
      throws ObjectRepositoryException
   {
      // A null from get means there is no row for msgId and is returned as null.
      Object o = get(msgId);
      if (o == null)
         return null;
      else
         return fromStagingBean((MessageStagingBean)o);
   }

   public void addMessage(MessageBean msg)
      throws ObjectRepositoryException
   {
      // toStagingBean carries seqNo and the client into the seqno and mluser columns, which reads
      // never return.
      add(toStagingBean(msg));
   }

   /**
    * Bulk-copies matching rows from the other repository's underlying read repository and returns
    * the count. The cast requires a MessageBeanRepositoryBean. The two 13-entry lists pair by
    * position: destination takes address, status is always 'pending', and mluser takes the client
    * id, so a'b becomes 'a''b' and a null id becomes 'null'.
    */
   public int addFromMessageRepositoryByCondition(String clientId,
      MessageBeanRepository targetRepository, String whereClause, Object[] whereParams)
      throws ObjectRepositoryException
   {
      // client id is embedded as an SQL literal, so quotes are doubled
      return addFromRepositoryByCondition(
         ((MessageBeanRepositoryBean)targetRepository).getUnderlyingReadRepository(),
         new String[] { "seqno", "msgid",
            "destination", "originator", 
               "status", "statustime", "expires",
               "priority", "props", "kind", "content",
               "contentsize", "mluser"},
         new String[] { "seqno", "msgid", 
            "address", "originator",
            "'pending'", "statustime", "expires",
               "priority", "props", "kind", "content",
               "contentsize", "'" + String.valueOf(clientId).replace("'", "''") + "'"},
         whereClause, whereParams
      );
   }

   /**
    * Purges entries from the staging area that belong to the specified client.
    */
   public void clear(String clientId)
      throws ObjectRepositoryException
   {
      // SQL equality never matches NULL, so a null clientId deletes nothing; rows with no client
      // are removed by clearByOriginator instead.
      deleteByCondition("mluser = ?", new Object[] { clientId });
   }

   /** @see MessageStagingRepository#clearByOriginator(String)  */
   public void clearByOriginator(String origName)
      throws ObjectRepositoryException
   {
      // Only rows with a null mluser, meaning rows added without a client, are removed; rows
      // staged for a client stay.
      deleteByCondition("originator = ? and mluser is null", new Object[] { origName });
   }

   /**
    * seqNo and client are not copied back, matching readExcept, which skips seqno and mluser.
    */
   private static MessageBean fromStagingBean(MessageStagingBean sb)
   {
      MessageBean mb = new MessageBean();
      mb.setOriginator(sb.getOriginator());
      mb.setStatus(stringStatusToStatus(sb.getStatus()));
      mb.setStatusTime(sb.getStatusTime());
      mb.setMsgId(sb.getMsgId());
      mb.setAddress(sb.getDestination());
      mb.setPriority(sb.getPriority());
      mb.setExpires(sb.getExpires());
      mb.setProps(sb.getProps());
      mb.setKind(sb.getKind());
      mb.setContent(sb.getContent());
      mb.setContentSize(sb.getContentSize());
      return mb;
   }

   private static MessageStagingBean toStagingBean(MessageBean mb)
   {
      MessageStagingBean sb = new MessageStagingBean();
      sb.setSeqNo(mb.getSeqNo());
      sb.setMluser(mb.getClient());
      sb.setOriginator(mb.getOriginator());
      sb.setStatus(statusToStringStatus(mb.getStatus()));
      sb.setStatusTime(mb.getStatusTime());
      sb.setMsgId(mb.getMsgId());
      sb.setDestination(mb.getAddress());
      sb.setPriority(mb.getPriority());
      sb.setExpires(mb.getExpires());
      sb.setProps(mb.getProps());
      sb.setKind(mb.getKind());
      sb.setContent(mb.getContent());
      sb.setContentSize(mb.getContentSize());
      return sb;
   }

   /**
    * stringStatus must be non-null. Any unrecognised text yields 50, the same code as
    * unreceivable, so "foo" reads as 50 and writes back as "unreceivable".
    */
   static int stringStatusToStatus(String stringStatus)
   {
      if (stringStatus.equals("pending"))
         return 1;
      if (stringStatus.equals("receiving"))
         return 10;
      if (stringStatus.equals("received"))
         return 60;
      if (stringStatus.equals("unreceivable"))
         return 50;
      if (stringStatus.equals("expired"))
         return 30;
      if (stringStatus.equals("cancelled"))
         return 40;
      return 50;
   }

   /**
    * Codes 1, 10, 30, 40 and 60 round-trip with stringStatusToStatus; every other code, 50
    * included, becomes "unreceivable".
    */
   static String statusToStringStatus(int status)
   {
      switch (status)
      {
         case 1: return "pending";
         case 10: return "receiving";
         case 30: return "expired";
         case 40: return "cancelled";
         case 60: return "received";
      }
      return "unreceivable";
   }

   /**
    * Converts ClassNotFoundException to NoClassDefFoundError, so the constructor can call this
    * inside super(...) without a checked exception.
    */
   static Class loadClass(String className)
   {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }

   /** Message bean class mapped to DB */
   public static class MessageStagingBean
   {
      private int seqNo;
      private String status;
      private String orig;
      private Date statusTime;
      private String msgId;
      private String destination;
      private int priority;
      private Date expires;
      private byte[] props; // serialized message properties
      private int kind;     // kind of content
      private int size;     // message content size
      private byte[] bytes; // message content
      private String mluser;

      public MessageStagingBean() {
      }

      public int getSeqNo() {
         return seqNo;
      }

      public void setSeqNo(int seqNo) {
         this.seqNo = seqNo;
      }

      public String getMluser() {
         return mluser;
      }

      public void setMluser(String mluser) {
         this.mluser = mluser;
      }

      public String getOriginator()
      {
         return orig;
      }

      public void setOriginator(String orig)
      {
         this.orig = orig;
      }

      public String getStatus()
      {
         return status;
      }

      public void setStatus(String status)
      {
         this.status = status;
      }

      public Date getStatusTime()
      {
         return statusTime;
      }

      public void setStatusTime(Date time)
      {
         this.statusTime = time;
      }

      public String getMsgId()
      {
         return msgId;
      }

      public void setMsgId(String msgId)
      {
         this.msgId = msgId;
      }

      public String getDestination()
      {
         return destination;
      }

      public void setDestination(String destination)
      {
         this.destination = destination;
      }

      public int getPriority()
      {
         return priority;
      }

      public void setPriority(int priority)
      {
         this.priority = priority;
      }

      public Date getExpires()
      {
         return expires;
      }

      public void setExpires(Date expires)
      {
         this.expires = expires;
      }

      public byte[] getProps()
      {
         return props;
      }

      public void setProps(byte[] props)
      {
         this.props = props;
      }

      public int getKind()
      {
         return kind;
      }

      public void setKind(int kind)
      {
         this.kind = kind;
      }

      public byte[] getContent()
      {
         // An absent body with size 0 comes back as an empty array. With a nonzero size and no
         // bytes, null is returned, for example when compact mode skips content but still reads
         // contentsize.
         if (this.bytes == null && this.size == 0)
            this.bytes = new byte[0];
         return this.bytes;
      }

      public void setContent(byte[] bytes)
      {
         this.bytes = bytes;
      }

      public void setContentSize(int size)
      {
         this.size = size;
      }

      public int getContentSize()
      {
         return this.size;
      }

   }

}
