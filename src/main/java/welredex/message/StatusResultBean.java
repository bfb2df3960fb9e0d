/*
 * Holds one status record for a message (address, time, message id, code, raw property bytes and
 * linked message info) as a serializable bean with plain getters and setters. Its text is not
 * stored: getMessage builds it on demand by loading the resource bundle named by msgResource,
 * looking up msgKey and filling the comma-separated args into that pattern. toString runs the same
 * lookup with the default locale, so the bundle must be loadable whenever msgResource is set.
 */
package welredex.message;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class StatusResultBean implements Serializable
{
   private String       address;
   private Timestamp    statusTime;
   private String       msgId;
   private int          statusCode;
   /**
    * Base name of the bundle; when null, both public getMessage variants return null without
    * touching msgKey or args.
    */
   private String       msgResource;
   private String       msgKey;
   private String       args;
   private byte[]       properties;
   private MessageInfoBean    msgInfo;

   public void setAddress(String address)
   {
      this.address = address;
   }

   public String getAddress()
   {
      return this.address;
   }

   public void setStatusTime(Timestamp statusTime)
   {
      this.statusTime = statusTime;
   }

   public Timestamp getStatusTime()
   {
      return this.statusTime;
   }

   public void setMsgId(String msgId)
   {
      this.msgId = msgId;
   }

   public String getMsgId()
   {
      return this.msgId;
   }

   public void setStatusCode(int statusCode)
   {
      this.statusCode = statusCode;
   }

   public int getStatusCode()
   {
      return this.statusCode;
   }

   public void setMsgResource(String msgResource)
   {
      this.msgResource = msgResource;
   }

   public String getMsgResource()
   {
      return this.msgResource;
   }

   public void setMsgKey(String msgKey)
   {
      this.msgKey = msgKey;
   }

   public String getMsgKey()
   {
      return this.msgKey;
   }

   public void setArgs(String args)
   {
      this.args = args;
   }

   public String getArgs()
   {
      return this.args;
   }

   public void setProperties(byte[] properties)
   {
      this.properties = properties;
   }

   public byte[] getProperties()
   {
      return this.properties;
   }

   public MessageInfoBean getMessageInfo()
   {
      return this.msgInfo;
   }

   public void setMessageInfo(MessageInfoBean msgInfo)
   {
      this.msgInfo = msgInfo;
   }

   /**
    * Looks up the pattern under msgKey and, when args is non-empty, splits it on commas into
    * positional MessageFormat arguments; for example args "a,b" with pattern "{0} to {1}" gives "a
    * to b".
    */
   private String getMessage( ResourceBundle bundle )
   {
      String retval = bundle.getObject( msgKey ).toString();
      if( args != null && args.length() != 0 )
      {
         // StringTokenizer drops empty tokens and keeps spaces, so "a,,b" yields two values and
         // "a, b" yields "a" and " b".
         StringTokenizer tokens = new StringTokenizer( args, "," );
         int numArgs = tokens.countTokens();
         Object [] values = new Object[numArgs];
         for( int idx = 0; tokens.hasMoreTokens() && idx< numArgs; idx++ )
         {
            values[idx] = tokens.nextToken();
         }
         retval = MessageFormat.format( retval, values );
      }
      return retval;
   }

   public String getMessage()
   {
      if( msgResource == null )
         return null;

      // getBundle throws MissingResourceException when no bundle with this base name is found.
      ResourceBundle bundle = ResourceBundle.getBundle( msgResource );
      return getMessage( bundle );
   }

   public String getMessage(Locale l)
   {
      if( msgResource == null )
         return null;

      // Same lookup, but the bundle is chosen for the given locale with the usual fallback to
      // parent locales.
      ResourceBundle bundle = ResourceBundle.getBundle( msgResource, l );
      return getMessage( bundle );
   }

   public String toString()
   {
      StringBuffer string = new StringBuffer();
      string.append("Message ID: ");
      string.append(this.msgId);
      string.append('\n');
      string.append("Address: ");
      string.append(this.address);
      string.append('\n');
      string.append("StatusTime: ");
      string.append(this.statusTime);
      string.append('\n');
      string.append("StatusCode: ");
      string.append(this.statusCode);
      string.append('\n');
      string.append("Message: ");
      string.append(this.getMessage());
      string.append('\n');
      if( msgInfo != null )
      {
         string.append("MessageInfo: \n");
         string.append(msgInfo.toString());
         string.append('\n');
      }
      return string.toString();
   }
}
