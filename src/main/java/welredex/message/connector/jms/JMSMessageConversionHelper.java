package welredex.message.connector.jms;

import welredex.message.MessageProperties;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayHelper;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QAMessageHelper;
import welredex.message.qa.QATextMessage;

import java.util.Enumeration;
import java.util.HashSet;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**
 * There is a conversion process of: source QA message -> JMS message -> dest QA message.
 * This class has utilities which facilitate that, when necessary.
 */
public class JMSMessageConversionHelper implements StatusCodes, MessageResources.Keys, MessageProperties
{
    /** Properties that are not copied between JMS and QA messages */
    private static HashSet cloneExceptList;

    /**
     * ias_ToAddress is handled by setMessageAddressing, and JMSType maps to the JMS type header.
     * The JMSX names are defined by the JMS specification and set by the provider.
     */
    static
    {
        cloneExceptList = new HashSet();
        cloneExceptList.add("ias_ToAddress");
        cloneExceptList.add("JMSType");
        cloneExceptList.add("JMSXUserID");
        cloneExceptList.add("JMSXAppID");
        cloneExceptList.add("JMSXDeliveryCount");
        cloneExceptList.add("JMSXProducerTXID");
        cloneExceptList.add("JMSXConsumerTXID");
        cloneExceptList.add("JMSXRcvTimestamp");
        cloneExceptList.add("JMSXState");
    }


    /**
     * Create the appropriate addressing properties on the qaMsg according to
     * the values found in msg.
     */
    public static void setMessageAddressing(Message msg, QAMessage qaMsg, GatewayHelper gwHelper)
        throws JMSException, QAMessageException, StatusResult
    {
        // Without a to address the message cannot be addressed.
        String addrStr = msg.getStringProperty("ias_ToAddress");
        // A blank to address is reported as an ADDRESS_ERROR status.
        if (addrStr == null || addrStr.trim().length() == 0)
        {
            throw new StatusResult(ADDRESS_ERROR, 0L, MISSING_DEST_NAME.toLocalizable());
        }
        QAAddress addr = QAAddress.unflatten(addrStr);
        QAMessageHelper.setAddressing(qaMsg, "ias_ToAddress", addr);
            
        // Now handle reply to
        // There are two possibilites for determining this:
        // 1) From JMSReplyTo: where we convert it to something we understand and put it into ias_ReplyToAddress
        // 2) From the reply to property of ias_ReplyToAddress: we more-or-less accept this as the reply-to address.

        addrStr = msg.getStringProperty("ias_ReplyToAddress");
        // JMSReplyTo becomes an address on this connector, with the destination name as the native
        // part. If ias_ReplyToAddress is also present, that connector address is nested as the
        // client part and the property string becomes the native part.
        if (msg.getJMSReplyTo()!=null)
        {
            String nativeName = JMSMessageConversionHelper.getDestinationName(msg.getJMSReplyTo());
            QAAddress respFwd = new QAAddress(gwHelper.getConnectorId(), nativeName);
            if (addrStr != null)
            {
                // Both are present, so merge the reply-to destination with
                // the reply to property.
                addr = new QAAddress(respFwd.toString(), addrStr);
            } else {
                addr = respFwd;
        }
            QAMessageHelper.setAddressing(qaMsg, "ias_ReplyToAddress", addr);
            }
        else if (addrStr != null)
        {
            addr = QAAddress.unflatten(addrStr);
            QAMessageHelper.setAddressing(qaMsg, "ias_ReplyToAddress", addr);
        }
    }

    /**
     * Builds a bytes, text or plain JMS message to match the QA message type. Properties in
     * cloneExceptList are not copied.
     */
    public static Message toJMSMessage(QAMessage qaMessage, JMSSession session) 
        throws QAMessageException, JMSException
    {
        Message msg;
        if (qaMessage instanceof QABinaryMessage)
        {
            // copy the qa message body into the native message in chunks,
            // since the source size is unknown.
            QABinaryMessage         qaBin = (QABinaryMessage)qaMessage;
            BytesMessage            jmsBin = session.createBytesMessage();
            int                     size;
            final int               sizeBuf = 256;
            byte[]                  buf = new byte[sizeBuf];

            // Reads until readBytes returns -1.
            for (;;)
            {
                size = qaBin.readBytes(buf, sizeBuf);
                if (size == -1)
                {
                    break;
                }
                jmsBin.writeBytes(buf, 0, size);
            }
            // Rewinds the source so its body can be read again.
            qaBin.reset();
            msg = jmsBin;
        }
        else if (qaMessage instanceof QATextMessage)
        {
            TextMessage tm = session.createTextMessage();
            tm.setText(((QATextMessage)qaMessage).getText());
            msg = tm;
        }
        else
        {
            // Any other QA message type carries no body across.
            msg = session.createMessage();
        }
        msg.setJMSPriority(qaMessage.getPriority());
        msg.setJMSExpiration(qaMessage.getExpiration());

        // unflattened IDs are generally passed between servers
        String inReplyToId = qaMessage.getInReplyToID();
        if (inReplyToId != null)
        {
            // Correlation IDs map as "JMSabc" to "abc" and "42" to "ias_42". fromJMSMessage strips
            // "ias_" again, so "ias_42" comes back as "42", while "abc" stays "abc".
            if (inReplyToId.startsWith("JMS"))
            {
                // JMS_mid -> mid
                msg.setJMSCorrelationID(inReplyToId.substring("JMS".length()));
            }
            else 
            {
                // Other -> ias_other
                msg.setJMSCorrelationID("ias_" + inReplyToId);
            }
        }

        // Ids composed locally are carried as a generic property.
        String mid = qaMessage.getMessageID();
        if (mid != null)
        {
            // The QA ID travels as ias_MessageID because the JMS message ID is assigned by the
            // provider on send.
            msg.setStringProperty("ias_MessageID", mid);
        }
       
        // JMSType is a specially handled property.
        String type = qaMessage.getStringProperty("JMSType");
        if (type != null)
        {
            msg.setJMSType(type);
        }

        
        for (Enumeration names = qaMessage.getPropertyNames() ; 
                names.hasMoreElements(); )
        {
            String name = (String)names.nextElement();
            Object value = qaMessage.getObjectProperty(name);

            // Skip the properties which have been handled explicitly.
            if (cloneExceptList != null && cloneExceptList.contains(name))
            {
                continue;
            }

            // JMS accepts only primitive wrappers and strings as property values and rejects
            // invalid names. Either failure becomes a QAMessageException naming the property.
            try {
            msg.setObjectProperty(name, value);
            }
            catch (JMSException e)
            {
                // Improve the message (hide the java exception) and eliminate
                // the checked exception.
                throw new QAMessageException(MSG_PROP_PROB.toString(name, e.getMessage()));
            }
            catch (IllegalArgumentException e)
            {
                // Improve the message (hide the java exception) and eliminate
                // the checked exception.
                throw new QAMessageException(MSG_PROP_PROB.toString(name, e.getMessage()));
            }
        }
        return msg;
    }

    /**
     * Only bytes and text messages convert. Any other JMS message type is reported as
     * MALFORMED_MESSAGE.
     */
    public static QAMessage fromJMSMessage(Message jmsMessage, QAMessageFactory factory) 
        throws QAMessageException, JMSException, StatusResult
    {
        QAMessage qaMessage;
        if (jmsMessage instanceof BytesMessage)
        {
            BytesMessage            jmsBin = (BytesMessage)jmsMessage;
            QABinaryMessage         qaBin  = factory.createBinaryMessage();
            int                     size;
            final int               sizeBuf = 256;
            byte[]                  buf = new byte[sizeBuf];

            for (;;)
            {
                // jms is strange, if the message is bogus, then a null pointer exception
                // can be thrown.
                try
                {
                    size = jmsBin.readBytes(buf, sizeBuf);
                }
                catch (NullPointerException e)
                {
                    // Keep what has been read so far.
                    break;
                }
                // JMS readBytes returns -1 at the end of the body, and zero is treated as the end
                // as well.
                if (size < 1)
                {
                    break;
                }
                qaBin.writeBytes(buf, 0, size);
            }
            // Rewinds the new message so readers start at the beginning of the body.
            qaBin.reset();
            qaMessage = qaBin;
        }
        else if (jmsMessage instanceof TextMessage)
        {
            QATextMessage qaTxt = factory.createTextMessage();
            qaTxt.setText(((TextMessage)jmsMessage).getText());
            qaMessage = qaTxt;
        }
        else 
        {
            throw new StatusResult(MALFORMED_MESSAGE, 0L,
                                   JMS_UNSUPPORTED_JMS_TYPE.toLocalizable(
                                           jmsMessage.getClass().getName()));
        }
        qaMessage.setPriority(jmsMessage.getJMSPriority());
        qaMessage.setExpiration(jmsMessage.getJMSExpiration());

        // convert the correlation id
        String jmscorr = jmsMessage.getJMSCorrelationID();
        if (jmscorr != null)
        {
            if (jmscorr.startsWith("ias_"))
            {
                // internal server format
                qaMessage.setInReplyToID(jmscorr.substring("ias_".length()));
            }
            else 
            {
                // JMS (assumed) format
                qaMessage.setInReplyToID(jmscorr);
            }
        }
       
        // Save the native id
        String jmsid = jmsMessage.getJMSMessageID();
        if (jmsid != null)
        {
            // The provider's message ID is kept under ias_MessageID, the same property
            // toJMSMessage fills from the QA ID.
            qaMessage.setStringProperty("ias_MessageID", jmsid);
        }

        // JMSType is a specially handled property.
        String type = jmsMessage.getJMSType();
        if (type != null)
        {
            qaMessage.setStringProperty("JMSType", type);
        }

        for (Enumeration names = jmsMessage.getPropertyNames() ; 
                names.hasMoreElements(); )
        {
            String name = (String)names.nextElement();
            if (name == null || name.equals("."))
            {
                // Missing and '.' names cannot be set on a QA message.
                continue;
            }
            if (cloneExceptList != null && cloneExceptList.contains(name))
            {
                continue;
            }
            Object value = jmsMessage.getObjectProperty(name);
            qaMessage.setObjectProperty(name, value);
        }
        return qaMessage;
    }

    /**
     * Queues and topics give their names, and other destinations fall back to toString. dest must
     * not be null.
     */
    public static String getDestinationName(Destination dest) throws JMSException
    {
        if (dest instanceof Queue)
        {
            return ((Queue)dest).getQueueName();
        }
        else if (dest instanceof Topic)
        {
            return ((Topic)dest).getTopicName();
        }
        else
        {
            // fall back to the destination's string form.
            return dest.toString();
        }
    }
}
