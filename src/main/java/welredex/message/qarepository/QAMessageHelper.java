/*
 * Converts between QA messages and the MessageBean records the repository stores, in both
 * directions. fromMessage copies headers and flattens user properties plus the reply headers into
 * one byte array. It also records the compression flag and streams the body through a plain or
 * zlib output stream. toMessage reverses each step: it creates a text or binary message from the
 * bean kind and restores properties before loading the body, because the restored ias_Compressed
 * property selects the input stream. Addresses gain a leading "Q" when stored and lose their first
 * character when read.
 */
package welredex.message.qarepository;

import welredex.message.MessageBean;
import welredex.message.MessageProperties;
import welredex.message.MessageResources;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.MessageException;
import welredex.message.msg.MessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QATextMessage;
import welredex.message.repository.FlattenPrimitiveException;
import welredex.message.repository.FlattenPrimitiveHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;

public
class QAMessageHelper
extends FlattenPrimitiveHelper
implements MessageProperties
{
/**
 * Flatten user properties and optional header entries into byte array.
 */
private static byte[] flattenProperties(QAMessage message)
   throws QAMessageException
{
   // Each entry is a writeUTF name followed by the value in flattenObject's encoding, so the array
   // is a run of name/value pairs with no count; unflattenProperties reads it back through
   // unflattenMappings.
   try {
      final ByteArrayOutputStream btos  = new ByteArrayOutputStream();
      final DataOutputStream      dos   = new DataOutputStream(btos);

      // flatten properties
      Enumeration en = message.getPropertyNames();
      // ias_Originator is left out because fromMessage stores it in the bean's originator field
      // and toMessage sets it back as a property.
      while (en.hasMoreElements()) {
	      String name = (String)en.nextElement();
			
	      // ignore property but keep the value in the separate message property field!
			if (name.equals("ias_Originator"))
            continue;

         dos.writeUTF(name);
         flattenObject(message.getObjectProperty(name), dos);
      }
      
      // flatten additional message properties
      String p = message.getInReplyToID();
		// Both reply headers travel as properties under reserved names, which unflattenProperties
		// routes back to their setters instead of setting user properties.
		if (p != null) {
	      dos.writeUTF("QAInReplyToID");
	      flattenObject(p, dos);
      }

      p = message.getReplyToAddress();
		if (p != null) {
	      dos.writeUTF("QAReplyToAddress");  
	      // Prefixed with "Q" like the bean address; unflattenProperties drops the first
	      // character, so "X" is stored as "QX" and read back as "X".
	      flattenObject("Q"+p, dos);
      }

      dos.flush();
      btos.flush();
      return btos.toByteArray();
   }
   catch (IOException ex) {
         // Both flattening failures are wrapped with the cause linked, so callers see one
         // exception type.
         QAMessageException ex2 = new QAMessageException(
            MessageResources.Keys.DB_MSG_FLATTEN_PROB.toString(
               ex.getMessage()));
         ex2.setLinkedException(ex); 
         throw ex2;  
   }
   catch (FlattenPrimitiveException ex) {
         QAMessageException ex2 = new QAMessageException(
            MessageResources.Keys.DB_MSG_FLATTEN_PROB.toString(
               ex.getMessage()));
         ex2.setLinkedException(ex); 
         throw ex2;  
   }
}

/**
 * Unflatten user properties and optional header entries from byte array.
 */
public static void unflattenProperties(final byte[]      barr,
                                       final QAMessage   message)
   throws QAMessageException
{
   try {
      // Only put is usable on this map, since entrySet throws; each put routes one pair to the
      // message, and a setter that throws QAMessageException drops just that pair.
      unflattenMappings(barr, new AbstractMap() {
         public Set entrySet() { throw new UnsupportedOperationException(); }
         public Object put(Object key, Object value) {
            try {
		         if ("QAInReplyToID".equals(key))
		            message.setInReplyToID(value.toString());
	            else if ("QAReplyToAddress".equals(key))
	               message.setReplyToAddress(value.toString().substring(1));
	            else
	               message.setObjectProperty(key.toString(), value);
         } catch (QAMessageException ex) {}
         return value; 
      } } );
   } catch (FlattenPrimitiveException ex) {
         throw new QAMessageException(ex.getMessage());
   }
}

/**
 * Copy the bytes of the message content into the content stream of the MessageBean
 */
private
static void
msgContentToBean(final QAMessage           message,
                        final MessageBean     bean,
                        final ContentOutputStream  output)
   throws QAMessageException
{   
   try
   {
      // determine message type (1: binary, 2: text)
      int msgType;
      // Text is tested first, so a message implementing both interfaces is stored as text; any
      // other message type throws IllegalArgumentException.
      if (message instanceof QATextMessage)
         msgType = 2;
      else if (message instanceof QABinaryMessage)
         msgType = 1;
      else
         throw new IllegalArgumentException();
      
      // set content type of MessageBean
      bean.setKind(msgType);
      
      switch (msgType)
      {
         case 2: 
         {
            // get content as String from the message
            String content = ((QATextMessage)message).getText();
            // contentSize stays -1 when the text is null or the stream declines the write, which
            // beanToMsgContent reads back as no body; an empty string records 0.
            int contentSize = -1;

            // convert mesage to byte[]
            if (content != null)
            {
               // The size is the UTF-8 byte count before any compression, so "héllo" records 6;
               // beanToMsgContent sizes its read buffer from it.
               byte[] contentBytes = content.getBytes("UTF8");

               if (contentBytes != null && output.beginContentWrite())
               {
                  contentSize = contentBytes.length;
                  output.writeContent(contentBytes, 0, contentBytes.length);
                  output.endContentWrite();
               }
            }
            
            bean.setContentSize(contentSize);
            
            return;
         }

         case 1:
         {
	         QABinaryMessage binaryMessage = (QABinaryMessage)message;
	            
	         // copy the bytes of the message into the content
	         // of the MessageBean
	         binaryMessage.reset();
	         // Example: a 600-byte body is copied as chunks of 256, 256 and 88 and records 600; a
	         // body whose first read already returns -1 records -1 and writes nothing.
	         int totalBytesRead = -1;
            
	         byte[] chunk = new byte[256];
            int bytesRead = binaryMessage.readBytes(chunk, chunk.length);
	         if (bytesRead != -1 && output.beginContentWrite())
	         {
	            totalBytesRead = 0;
               do
	            {
		            totalBytesRead += bytesRead;
	               
                  output.writeContent(chunk, 0, bytesRead);
		     
                  bytesRead = binaryMessage.readBytes(chunk, chunk.length);
	            }
               while (bytesRead != -1);

               output.endContentWrite();
	         }
         
	         bean.setContentSize(totalBytesRead);
            
	         return;
         }
         
         default: throw new IllegalStateException();
      }
   }
   catch (IOException e)
   {
      MessageException ex = new MessageException(
         MessageResources.Keys.DB_MSG_UNFLATTEN_PROB.toString(e.getMessage()));
      ex.setLinkedException(e);
      throw ex;
   }
}

/**
 * Create a QA Message from a MessageBean without filling it with the content
 */
private
static QAMessage beanToMsg(final MessageBean bean)
   throws QAMessageException
{
   // Kind 1 gives BytesMessageMA and kind 2 TextMessageMA, matching the kinds msgContentToBean
   // writes; any other kind is treated as malformed.
   final MessageMA ret;

   // construct the right message type
   switch (bean.getKind())
   {
      case 1:
         ret = new BytesMessageMA();
         break;
            
      case 2:
         ret = new TextMessageMA();
         break;
            
      default:
         throw new MessageException(MessageResources.Keys.MALFORMED_MSG.toString());
   }

   return ret;
}

/**
 * Fill a QA Message with the bytes of MessageBean
 */
private
static void
beanToMsgContent(final MessageBean bean, final QAMessage msg)
   throws QAMessageException
{
   // The flag comes from the properties toMessage restores before calling here; a missing flag
   // means the body is read uncompressed.
   final boolean isPacked =
      msg.propertyExists("ias_Compressed")
      ? msg.getBooleanProperty("ias_Compressed")
      : false;

   try
   {
      final ContentInputStream input;

      switch (bean.getKind())
      {
         case 1:
            input = isPacked
                    ? (ContentInputStream) new ZlibContentInputStream(bean)
                    : (ContentInputStream) new NoopContentInputStream(bean);
         
            final QABinaryMessage mbin = (QABinaryMessage)msg;
            
            int contentSize = bean.getContentSize();
            
            // -1 means no body was stored, so the message is left empty; 0 writes an explicit
            // empty body.
            if (contentSize == -1)
            {
               mbin.reset();
               break;
            }
            
            if (contentSize == 0)
            {
               mbin.writeBytes(new byte[0], 0, 0);
               mbin.reset();
               break;
            }
            
            final byte[] barr = new byte[256];
            
            // The body is copied 256 bytes at a time until readContent returns 0 or less; the
            // reset after it lets the reader start from the first byte.
            if (input.beginContentRead())
            {
               int l;
               while ((l = input.readContent(barr, 0, barr.length)) > 0)
                  mbin.writeBytes(barr, 0, l);
               
               input.endContentRead();
            }
               
            mbin.reset();
         
            break;
            
         case 2:
            input = isPacked
                    ? (ContentInputStream) new ZlibContentInputStream(bean)
                    : (ContentInputStream) new NoopContentInputStream(bean);
         
            final QATextMessage mtext  = (QATextMessage)msg;
            
            contentSize = bean.getContentSize();
            
            if (contentSize == -1)
               break;
            
            if (contentSize == 0)
            {
               mtext.setText("");
               break;
            }
            
            int readOffset  = 0;
            // The buffer has exactly the recorded uncompressed size, and only the bytes actually
            // read are decoded, so a short stream yields shorter text rather than trailing zero
            // characters.
            byte[] uarr = new byte[contentSize];
            
            if (input.beginContentRead())
            {
               int l;
               while ((l = input.readContent(uarr, readOffset, uarr.length - readOffset)) > 0)
                  readOffset += l;
               
               input.endContentRead();
            }
               
            final String ret = new String(uarr, 0, readOffset, "UTF8");
            
            if (ret != null)
               mtext.setText(ret);     
            
            break;
            
         default:
            throw new MessageException(MessageResources.Keys.MALFORMED_MSG.toString());
      }

      ((MessageMA) msg).setReadOnly();
   } catch (IOException ex) {
         QAMessageException ex2 =
            new QAMessageException(
               MessageResources.Keys.DB_MSG_UNFLATTEN_PROB.toString(ex.getMessage())
            );
         ex2.setLinkedException(ex); 
         throw ex2;  
   }
}
      
/**
 * Create a MessageBean from a QA message.
 */
public
static MessageBean fromMessage(final int compressionLevel, final QAMessage msg)
   throws QAMessageException
{
   final MessageBean bean = new MessageBean();

   // set message ID
   final String id = msg.getMessageID();
   if (id != null)
      bean.setMsgId(id);

   // message destination
   final String addr  = msg.getAddress();
   if (addr != null) 
   {
      // The client is set only when the address parses as a QAAddress; the stored address is
      // always the full original string with "Q" in front.
      final QAAddress qaAddr = QAAddress.unflatten(addr);
      if (qaAddr != null)
      {
         bean.setClient(qaAddr.getAddress());
      }
      bean.setAddress("Q"+addr);
   }

   // message priority
   bean.setPriority(msg.getPriority());

   // message expiration time, only positive values are stored
   final long expires = msg.getExpiration();
   // An expiration of zero or less means none, so no date is stored.
   if (expires > 0L)
      bean.setExpires(new Date(expires));


   // determine if the content is stored compressed or uncompressed
   final ContentOutputStream output = 
      (compressionLevel > 0) ? (ContentOutputStream) new ZlibContentOutputStream(compressionLevel, bean)
                             : (ContentOutputStream) new NoopContentOutputStream(bean);
                                             
   // The flag is set before properties are flattened, so it is stored with them and toMessage
   // picks the matching input stream; a true flag is reset to false when storing uncompressed, so
   // it does not carry over from an earlier compressed store.
   if (compressionLevel > 0) 
   {
      msg.setBooleanProperty("ias_Compressed", true);
   } 
   else if (msg.propertyExists("ias_Compressed")) 
   {
      msg.setBooleanProperty("ias_Compressed", false);
   }

   // set user properties
   bean.setProps(flattenProperties(msg));

   // set the originator metadata of the message bean        
   if (msg.propertyExists("ias_Originator"))
      bean.setOriginator(msg.getStringProperty("ias_Originator"));
   
   // set message body
   msgContentToBean(msg, bean, output);

   return bean;
}

/**
 * Return a QA message from a MessageBean.
 */
public
static QAMessage toMessage(final MessageBean bean, final boolean loadBytes)
   throws QAMessageException
{
   // Create the message object
   QAMessage msg = beanToMsg(bean);
   
               
   // include message destination
   if (bean.getAddress() != null)
      msg.setAddress(bean.getAddress().substring(1));
   
   // set the priority of the message
   msg.setPriority(bean.getPriority());
   
   // Expiration is set only when the bean has one, otherwise the message keeps its default.
   final Date expires = bean.getExpires();
   if (expires != null)
      msg.setExpiration(expires.getTime());

   // set all 'conventional' properties
   byte[] props = bean.getProps();
   // Properties are restored before the body because beanToMsgContent reads ias_Compressed from
   // them.
   if (props != null)
      unflattenProperties(props, msg);

   // set the message ID
   final String msgId = bean.getMsgId();
         
   if (msgId != null)
      msg.setMessageID(msgId);
   
   // Get the content of the message from MessageBean
   if (loadBytes)
      beanToMsgContent(bean, msg);      

   // The originator is restored from its bean field after the properties, overriding any property
   // of that name; with loadBytes false the body is skipped and the message is not made read-only.
   if (bean.getOriginator() != null)
      msg.setStringProperty("ias_Originator", bean.getOriginator()); 

   return msg;
}

public
static QAMessage toMessage(final MessageBean bean)
   throws QAMessageException
{
   // The default form loads the body as well.
   return toMessage(bean, true);
}

}
