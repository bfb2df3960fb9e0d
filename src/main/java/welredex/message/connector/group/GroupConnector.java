/*
 * Fans a message out to a list of member addresses by cloning it once per member and handing each
 * clone to the registered receive listener as if it had been received. The member list is built in
 * initialize from property names and can be extended by subclasses through addAddress, so
 * initialize must run before send or addAddress. The same object serves as its own sending and
 * listening agent, and no status agent is offered. send reports every message as forwarded,
 * whatever the member count and whether or not a listener is set.
 */
package welredex.message.connector.group;

import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.IDInfo;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.ReceiveListener;
import welredex.message.connector.ReceivedMessage;
import welredex.message.connector.SendingAgent;
import welredex.message.connector.StatusAgent;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QAMessageHelper;
import welredex.message.server.ServerConfigProperties;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * The GroupConnector forwards Messages on to a group of QAddresses.
 * Configuration is determined by String parameters.  Any parameter
 * that begins with welredex.qa.member should contain a
 * String representation of a QAddress that specifies a member
 * of the group.
 */
public class GroupConnector
    implements NativeConnection, SendingAgent, ListeningAgent,
        ServerConfigProperties, MessageResources.Keys
{
    protected GatewayComponentFactory gwFactory;
    private   QAMessageFactory        msgFactory;
    private   ReceiveListener         listener;
    /**
     * Member addresses as QAAddress objects; null until initializeGroupAddresses replaces it with
     * a new Vector.
     */
    private   Vector                  groupAddrs;


    public void initialize(GatewayComponentFactory gwFactory, Properties props)
        throws GatewayInitializationException
    {
        this.gwFactory = gwFactory;
        msgFactory = gwFactory.createMessageFactory();
        initializeGroupAddresses(props);
    }

    public void initialize(GatewayComponentFactory gwFactory,
                           Properties props,
                           NativeConnection nativeConn)
        throws GatewayInitializationException
    {
    }

    public void setReceiveListener(ReceiveListener listener) 
    {
        this.listener = listener;
    }

    public void close() throws GatewayException {}

    public void start() {}

    public void stop() {}
   
    public welredex.message.connector.SendingAgent createSendingAgent() 
    {
        return this;
    }

    /**
     * Returns null, because this connector supplies no status agent.
     */
    public welredex.message.connector.StatusAgent createStatusAgent() 
    {
        return null;
    }

    public welredex.message.connector.ListeningAgent createListeningAgent() 
    {
        return this;
    }

    /**
     * Forwards a copy of the message to each member of the group.
     *
     * @param msg the message to send.
     */
    public MessageInfo send(QAMessage msg)
        throws QAMessageException, StatusResult, GatewayException
    {
        QAAddress               targetAddr;
        // The source address supplies the native address for members that have none of their own.
        QAAddress               srcAddr = QAAddress.unflatten(msg.getAddress());
        Iterator                iter;
        QAAddress               groupAddr;
        // Both ID holders are built once and shared by every clone, so all copies carry the
        // original message ID and in-reply-to ID.
        IDInfo                  idInfo = new IDInfo(msg.getMessageID());
        IDInfo                  inrtoIdInfo = new IDInfo(msg.getInReplyToID());


        for (iter = groupAddrs.iterator();iter.hasNext();)
        {
            String natAddr;
            // A fresh clone per member lets each copy carry its own target address without
            // touching the original or the other copies.
            QAMessage clone = QAMessageHelper.cloneMessage(
                msg,
                msgFactory,
                null
            );
            groupAddr = (QAAddress) iter.next();
            natAddr = groupAddr.getNativeAddress();
            // A member with a null or blank native address borrows the source's. For example,
            // member address srv2 with an empty native part and a source native address of orders
            // gives a target of srv2 with native address orders. A member with its own native
            // address is used as is.
            if (natAddr == null || natAddr.trim().length() == 0)
            {
                targetAddr = new QAAddress(
                    groupAddr.getAddress(),
                    srcAddr.getNativeAddress()
                );
            }
            else
            {
                targetAddr = groupAddr;
            }
            clone.setAddress(targetAddr.toString());
            onReceive(new ReceivedMessage(
                clone,
                idInfo,
                inrtoIdInfo
            ));
        }
        // The result is built even when the group is empty or no listener is set, so callers
        // always see MESSAGE_FORWARDED.
        return gwFactory.createMessageInfo(
            msg, idInfo,
            new StatusResult(StatusCodes.MESSAGE_FORWARDED, 0L)
        );
    }

    protected void addAddress(QAAddress addr)
    {
        groupAddrs.add(addr);
    }

    private void onReceive(ReceivedMessage rcvdMsg)
        throws GatewayException
    {
        // Without a listener the clone is dropped without any error.
        if (listener != null)
        {
            listener.onReceive(rcvdMsg);
        }
        return;
    }

    private void initializeGroupAddresses(Properties props)
    {
        String              propName;
        Enumeration         eProps = props.propertyNames();

        // A new Vector on each call discards members from any earlier initialize, including ones
        // added through addAddress.
        groupAddrs = new Vector();

        while (eProps.hasMoreElements())
        {
            propName = (String) eProps.nextElement();
            // The member address is the property name after the prefix, and the value is not read.
            // For example, "welredex.qa.member.srv2" gives "srv2". Properties are enumerated in
            // no defined order, so members are not sent to in configuration order.
            if (propName.startsWith("welredex.qa.member."))
            {
                addAddress(QAAddress.unflatten(
                    propName.substring("welredex.qa.member.".length())
                ));
            }
        }
    }
}
