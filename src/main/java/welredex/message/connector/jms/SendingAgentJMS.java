/*
 * Sends a QA message through the native JMS connection and reports the result as a MessageInfo.
 * The message is converted on the connection's sending session, its destination is resolved from
 * the "ias_ToAddress" property or else from the address it was stored under, and the To and
 * ReplyTo addressing is copied into JMS properties. Errors while building the message become
 * StatusResult codes, and a JMS failure other than a format error also disconnects. After the
 * send, the provider's message ID becomes the ID of the returned info.
 */
package welredex.message.connector.jms;

import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.IDInfo;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.SendingAgent;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageHelper;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;

/**
 * Implements SendingAgent, using a JMS messaging provider.
 *
 * @see welredex.message.connector.SendingAgent
 */
public class SendingAgentJMS extends AgentJMS implements SendingAgent, MessageResources.Keys
{
    public void close()
    {
        // Nothing to release; the native connection is left open.
    }

    public MessageInfo send(QAMessage msg) throws QAMessageException, StatusResult
    {
        // Fails fast on a dropped connection before a session is fetched or the message converted.
        nativeConn.checkConnected();
        JMSSession session = nativeConn.getSendingSession();
        Message jmsMsg;
        QAAddress destAddress;
        try
        {
            jmsMsg = JMSMessageConversionHelper.toJMSMessage(msg, session);
            QAAddress toAddress = QAMessageHelper.getAddressing(msg, "ias_ToAddress");
            // A message put into the store without the property goes to the address it was
            // queued under.
            if (toAddress == null)
            {
                toAddress = QAAddress.unflatten(msg.getAddress());
            }
            String address = toAddress.getNativeAddress();
            // A null or empty native address cannot be routed, so the send stops here with
            // ADDRESS_ERROR.
            if (address == null || address.length() == 0)
            {
                throw new StatusResult(StatusCodes.ADDRESS_ERROR, 0L,
                        MessageResources.Keys.NATIVE_ADDR_NOT_SPECIFIED.toLocalizable());
            }
            // The native string is unflattened again, and the resulting destAddress supplies both
            // the property below and the address passed to send.
            destAddress = QAAddress.unflatten(address);
            // even if there is a reply address, dest address is kept in a property.
            if (destAddress.getNativeAddress() != null)
            {
                jmsMsg.setStringProperty("ias_ToAddress", destAddress.getNativeAddress());
            }
            // A connection-wide reply destination, when configured, is stamped on every outgoing
            // message.
            Destination replyToDest = nativeConn.getReplyToDest();
            if (replyToDest != null)
            {
                jmsMsg.setJMSReplyTo(replyToDest);
            }
            QAAddress replyTo = QAMessageHelper.getAddressing(msg, "ias_ReplyToAddress");
            if (replyTo != null)
            {
                jmsMsg.setStringProperty("ias_ReplyToAddress", replyTo.toString());
            }
        }
        catch (MessageFormatException mfe)
        {
            // MessageFormatException is a subclass of JMSException, so it must be caught first; a
            // malformed message leaves the connection up.
            throw new StatusResult(StatusCodes.MALFORMED_MESSAGE, 0L,
                    MessageResources.Keys.MALFORMED_MSG.toLocalizable(), mfe);
        }
        catch (JMSException e)
        {
            // Any other JMS failure is treated as a broken connection: drop it, then report
            // SERVICE_UNAVAILABLE.
            nativeConn.disconnect();
            throw new StatusResult(StatusCodes.SERVICE_UNAVAILABLE, 0L,
                    MessageResources.Keys.SEND_PROB.toLocalizable(e.getMessage()), e);
        }

        logger.debug(MessageResources.Keys.JMS_SEND, destAddress.toString());
        nativeConn.send(destAddress.getAddress(), jmsMsg);

        // get the messageID and convert it to a MessageInfo.
        String msgID;
        try
        {
            // Read only after the send, since JMS assigns the message ID during send.
            msgID = jmsMsg.getJMSMessageID();
        }
        catch (JMSException e)
        {
            throw new StatusResult(StatusCodes.INTERNAL_SERVER_ERROR, 0L, e);
        }
        IDInfo convIDInfo = new IDInfo(msgID);
        StatusResult statusResult = new StatusResult(StatusCodes.MESSAGE_SENT, 0L);
        return gwFactory.createMessageInfo(msg, convIDInfo, statusResult);
    }
}
