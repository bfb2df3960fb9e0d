/*
 * Records user names for notification in a JDBC table keyed by name, each tagged with a random
 * integer id. initialize must run first, because it binds the table and bean class through
 * BaseRepositoryImpl and sets the logger that add and update use. add inserts a new name, update
 * gives existing rows for a name a fresh id, and contains checks presence by primary key.
 */
package welredex.message.server;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.repository.BaseRepositoryImpl;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.Properties;
import java.util.Random;

import javax.sql.DataSource;

/**
 * Implementation of notifications repository using JDBC
 */
public class NotifyUserRepositoryBean extends BaseRepositoryImpl
implements NotifyUserRepository, RepositoryConfigProperties,
   MessageResources.Keys
{
   /**
    * Reuses the static userBeanClass once any instance has loaded it.
    */
   private Class beanClass = userBeanClass == null ?
      (userBeanClass =
    loadClass("welredex.message.server.NotifyUserRepositoryBean$UserBean")) :
      userBeanClass;
   private Random rnd = new Random();
   private Logger logger;

   public NotifyUserRepositoryBean()
   {
   }

   public void initialize(DataSource ds, Properties p, Logger l)
      throws ObjectRepositoryInitializationException
   {
      super.initialize(p.getProperty("welredex.qa.db.repository.notifyUser", "ml_qa_notifications"),
         "nur", beanClass, BaseRepositoryImpl.emptySet,
         BaseRepositoryImpl.emptySet, p, ds, new String[] { "name" });
      this.logger = l;
   }

   public void add(String user)
      throws ObjectRepositoryException
   {
      UserBean ub = new UserBean();
      ub.setName(user);
      // nextInt(Integer.MAX_VALUE) yields 0 through Integer.MAX_VALUE - 1, so ids are never
      // negative.
      ub.setUser_id(rnd.nextInt(Integer.MAX_VALUE));
      dr.add(ub);
      logger.debug(NOTIFICATION_FOR_USER.toString("+" + ub.getUser_id()));
   }

   // returns the number of rows updated
   public int update(String user)
      throws ObjectRepositoryException
   {
      UserBean ub = new UserBean();
      ub.setName(user);
      ub.setUser_id(rnd.nextInt(Integer.MAX_VALUE));
      // Logs only when a row changed; a name that was never added updates nothing and returns 0.
      int rows = dr.updateByCondition("name = ?", new Object[] { user }, ub);
      if (rows > 0)
         logger.debug(NOTIFICATION_FOR_USER.toString(">" + ub.getUser_id()));
      return rows;
   }

   public boolean contains(String userEntry)
      throws ObjectRepositoryException
   {
      try {
         // Presence is signalled by get not throwing. Only ObjectNotInRepositoryException means
         // absent; other repository errors propagate.
         dr.get(userEntry);
         return true;
      } catch (ObjectNotInRepositoryException onire) {
         return false;
      }
   }

   static Class loadClass(String className)
   {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }

   public static class UserBean
   {
      private String name;
      private int id;

      public UserBean()
      {
      }

      public void setName(String name)
      {
         this.name = name;
      }

      public String getName()
      {
         return this.name;
      }

      public void setUser_id(int id)
      {
         this.id = id;
      }

      public int getUser_id()
      {
         return this.id;
      }

      public String toString()
      {
         return name;
      }

      /**
       * Equal beans share an id, so hashing on id alone stays consistent with equals.
       */
      public int hashCode()
      {
         return id;
      }

      public boolean equals(Object o)
      {
         if (!(o instanceof UserBean))
            return false;
         UserBean other = (UserBean)o;
         return other.id == id && other.name.equals(name);
      }
   }

   static Class userBeanClass;
}
