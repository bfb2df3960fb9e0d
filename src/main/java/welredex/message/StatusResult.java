package welredex.message;

import welredex.common.DefaultResourceBundle;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;

/**
 * Exception carrying the status of a post or send operation.
 */
public class StatusResult extends Exception implements StatusCodes
{
   private DefaultResourceBundle.LocalizableMessage lmsg;
   private Locale locale;

   public final static String STATUS_CODE      = "statusCode";
   public final static String STATUS_DESC      = "statusDescription";
   public final static String STATUS_TIMESTAMP = "timestamp";
   public final static String STATUS_RBUNDLE   = "resourceBundle";
   public final static String STATUS_RKEY      = "resourceKey";
   public final static String STATUS_RARGS     = "resourceArgs";

   private static final StatusFlags f = new StatusFlags(); // shorthand for the status flags
   protected int  statusCode;
   protected long timestamp;

   /**
    * Constructs an instance using default values.
    */
   public StatusResult()
   {
      // The code 2001 is passed as given; a timestamp of 0 makes the main constructor stamp the
      // current time.
      this( 2001, 0, null, null );
   }

   /**
    * Constructs an instance from status code and timestamp.
    *
    * @param statusCode
    *    One of: SUCCESS, INFORMATIVE, WARNING, ERROR, CODES or FINAL.
    * @param timestamp
    *    StatusTime.
    */
   public StatusResult( int statusCode, long timestamp )
   {
      this( statusCode, timestamp, null, null );
   }

   /**
    * Constructs an instance from status code, timestamp and description.
    *
    * @param statusCode
    *    One of: SUCCESS, INFORMATIVE, WARNING, ERROR, CODES or FINAL.
    * @param timestamp
    *    StatusTime.
    * @param message
    *    A descriptive message.
    */
   public StatusResult( int statusCode, long timestamp, DefaultResourceBundle.LocalizableMessage message )
   {
      this( statusCode, timestamp, message, null );
   }

   /**
    * Constructs an instance from an exception.
    *
    * @param statusCode
    *    One of: SUCCESS, INFORMATIVE, WARNING, ERROR, CODES or FINAL.
    * @param timestamp
    *    StatusTime.
    * @param cause
    *    Cause exception.
    */
   public StatusResult( int statusCode, long timestamp, Throwable cause )
   {
      this(statusCode, timestamp, null, cause);
   }

   /**
    * Constructs an instance from status code, timestamp, description, and
    * cause.
    *
    * @param statusCode
    *    One of: SUCCESS, INFORMATIVE, WARNING, ERROR, CODES or FINAL.
    * @param timestamp
    *    StatusTime; 0 means the current time.
    * @param lmsg
    *    The message representing this result.
    * @param cause
    *    Cause exception.
    */
   public StatusResult( int statusCode, long timestamp, DefaultResourceBundle.LocalizableMessage lmsg, Throwable cause )
   {
      // The cause's message text becomes the base message, so with no cause it is null and
      // getMessage shows just the localizable text.
      super( cause == null ? null : cause.getMessage(), cause );
      this.statusCode = statusCode;
      // 0 is a sentinel for "now", so the epoch itself cannot be stored through a constructor;
      // setTimestampAsLong stores any value as given.
      if ( timestamp == 0 )
         this.timestamp = System.currentTimeMillis();
      else
         this.timestamp = timestamp;
      this.lmsg = lmsg;
   }

   public String toString()
   {
      // The code is shown in hex, e.g. a code of 2001 prints as 7d1.
      return "\"" + super.toString() + "\"" +
             " ( STATUS_CODE = " + Integer.toHexString(statusCode) + ' ' + ')';
   }

   private static boolean isFlagSet( int statusCode, int flag )
   {
      // True if any bit of flag is present in statusCode, so a multi-bit flag matches on partial
      // overlap.
      return ( statusCode & flag ) != 0;
   }

   public boolean isError()
   {
      return isFlagSet( statusCode, f.ERROR );
   }

   public boolean isSuccess()
   {
      return isFlagSet( statusCode, f.SUCCESS );
   }

   public boolean isWarning()
   {
      return isFlagSet( statusCode, f.WARNING );
   }

   public boolean isInformative()
   {
      return isFlagSet( statusCode, f.INFORMATIVE );
   }

   public boolean isRetry()
   {
      return isFlagSet( statusCode, f.RETRY );
   }

   public boolean isFinal()
   {
      return isFlagSet( statusCode, f.FINAL );
   }

   public static boolean isError(int statusCode)
   {
      return isFlagSet( statusCode, f.ERROR );
   }

   public static boolean isSuccess(int statusCode)
   {
      return isFlagSet( statusCode, f.SUCCESS );
   }

   public static boolean isWarning(int statusCode)
   {
      return isFlagSet( statusCode, f.WARNING );
   }

   public static boolean isInformative(int statusCode)
   {
      return isFlagSet( statusCode, f.INFORMATIVE );
   }

   public static boolean isRetry(int statusCode)
   {
      return isFlagSet( statusCode, f.RETRY );
   }

   public static boolean isFinal(int statusCode)
   {
      return isFlagSet( statusCode, f.FINAL );
   }

   public int getStatusCode()
   {
      return this.statusCode;
   }

   public void setStatusCode(int statusCode)
   {
      this.statusCode = statusCode;
   }

   public void failRetryStatus()
   {
      // Both bits are cleared before FINAL and ERROR are set, so those two always end up set;
      // every other bit is kept.
      statusCode = statusCode & ~f.RETRY;
      statusCode = statusCode & ~f.WARNING;
      statusCode |= (f.FINAL | f.ERROR);
   }

   public String getStatusDescription()
   {
      return getMessage();
   }

   public Date getTimestamp()
   {
      return new Date( this.timestamp );
   }

   public long getTimestampAsLong()
   {
      return this.timestamp;
   }

   public void setTimestampAsLong(long timestamp)
   {
      this.timestamp = timestamp;
   }

   public void setLocalizableMessage(DefaultResourceBundle.LocalizableMessage lmsg)
   {
      this.lmsg = lmsg;
   }

   public boolean equals(Object obj)
   {
      if( obj instanceof StatusResult )
      {
         StatusResult other = (StatusResult)obj;
         String  msg   = this.getMessage();
         String  oMsg  = other.getMessage();
         // Equal when codes match and the messages are equal or either message is null; the
         // timestamp and locale are ignored.
         return (this.statusCode == other.statusCode) &&
               (msg == null || oMsg == null || msg.equals( oMsg ));
      }
      return false;
   }

   public int hashCode()
   {
      return statusCode;
   }

   public String getMessage()
   {
      String ret;
      // With a localizable message the result is its text, then ": " and the cause text, e.g.
      // "Send failed: timeout".
      if (lmsg == null)
         ret = super.getMessage();
      else
      {
         String dmsg;
         // A null locale falls back to the message's own default rendering.
         if (locale != null)
            dmsg = lmsg.toString(locale);
         else
            dmsg = lmsg.toString();
         String cmsg = super.getMessage();
         if (cmsg != null)
            ret = dmsg + ": " + cmsg;
         else
            ret = dmsg;
      }
      return(ret);
   }

   public String getMessage(Locale loc)
   {
      // The locale goes through the field rather than a parameter, so getMessage() sees it; the
      // previous value is restored afterwards.
      Locale tmp = locale;
      locale = loc;
      String ret = getMessage();
      locale = tmp;
      return(ret);
   }

   public DefaultResourceBundle.LocalizableMessage getLocalizableMessage()
   {
      return lmsg;
   }

   /*
    * printStackTrace variants that display the message in the given locale
    * for the duration of the call.
    */

   public void printStackTrace(Locale loc)
   {
      Locale tmp = locale;
      locale = loc;
      // Throwable builds the printed header from getLocalizedMessage, which reaches getMessage, so
      // the locale set here shapes the printed text.
      super.printStackTrace();
      locale = tmp;
   }

   public void printStackTrace(PrintStream stream, Locale loc)
   {
      Locale tmp = locale;
      locale = loc;
      super.printStackTrace(stream);
      locale = tmp;
   }

   public void printStackTrace(PrintWriter writer, Locale loc)
   {
      Locale tmp = locale;
      locale = loc;
      super.printStackTrace(writer);
      locale = tmp;
   }
}
