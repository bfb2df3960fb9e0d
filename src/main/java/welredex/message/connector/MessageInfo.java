/*
 * Holds a message's metadata, such as its ids, addresses, type and expiry, along with its IDInfo,
 * its parsed original address and its last known status. One constructor copies the fields from a
 * MessageInfoBean. Another reads them from a QAMessage's headers. The MessageBean constructors
 * first convert the bean to a QAMessage and then pass it to the QAMessage constructor. getMAID and
 * getOriginalID read the inherited ID and parent ID fields.
 */
package welredex.message.connector;

import welredex.message.MessageBean;
import welredex.message.MessageInfoBean;
import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageHelper;

import java.sql.Timestamp;

public class MessageInfo extends MessageInfoBean
                         implements MessageResources.Keys
{
    private IDInfo idInfo;
    private QAAddress origAddr;
    private StatusResult lastKnownStatus; 

    /**
     * Copies each field from the bean, including size, which the QAMessage constructor never sets.
     */
    public MessageInfo(MessageInfoBean msgBean, StatusResult newStatus) 
    	throws StatusResult, QAMessageException
    {
	setID(msgBean.getID());
        setParentID(msgBean.getParentID());
        setNativeID(msgBean.getNativeID());
	setInReplyToID(msgBean.getInReplyToID());
        setSize(msgBean.getSize());
        setMessageType(msgBean.getMessageType());
        setExpireTime(msgBean.getExpireTime());
        setToAddress(msgBean.getToAddress());
        setReplyToAddress(msgBean.getReplyToAddress());
        setFromAddress(msgBean.getFromAddress());
	setOriginalToAddress(msgBean.getOriginalToAddress());

        // Set IDInfo
	String nativeID = msgBean.getNativeID();
        // idInfo stays null when the bean has no native id, so getIDInfo returns null rather than
        // a wrapper around null.
        if(nativeID != null) {
            this.idInfo = new IDInfo(msgBean.getNativeID());
	}

        setLastKnownStatus(newStatus);

	// Set original address
	String origAddressStr = msgBean.getOriginalToAddress();
	// origAddr stays null when the bean has no original address; otherwise it is parsed from the
	// stored string.
	if (origAddressStr != null)
            origAddr = new QAAddress(origAddressStr);
    }

    // Creates a MessageInfo from a message and its IDInfo.
    // Status is optional.
    public MessageInfo(QAMessage msg, IDInfo idInfo, StatusResult status) 
    	throws QAMessageException, StatusResult
    {
	setID(msg.getMessageID());
	setParentID(QAMessageHelper.getMessageID(msg));

	// Set native id
	if (idInfo != null)
            setNativeID(idInfo.getNativeID());

	setInReplyToID(msg.getInReplyToID());
        setMessageType(QAMessageHelper.getMessageType(msg));
	
	long expiration = msg.getExpiration();
	// An expiration of 0 leaves the expire time unset; any other value is turned into a Timestamp
	// as milliseconds since the epoch.
	if (expiration != 0)
	    setExpireTime(new Timestamp(expiration));

	// Each address header is read separately, and a missing header leaves its field unset instead
	// of clearing it.
	QAAddress toAddr = QAMessageHelper.getAddressing(msg,
						       "ias_ToAddress");
	if (toAddr != null)
	    setToAddress(toAddr.getAddress());

	QAAddress replyToAddr = QAMessageHelper.getAddressing(msg,
						    "ias_ReplyToAddress");
	if (replyToAddr != null)
	    setReplyToAddress(replyToAddr.getAddress());

	QAAddress fromAddr = QAMessageHelper.getAddressing(msg,
						    "ias_FromAddress");
	if (fromAddr != null)
	    setFromAddress(fromAddr.getAddress());

	QAAddress origToAddr = QAMessageHelper.getAddressing(msg,
						  "ias_OriginalToAddress");
	if (origToAddr != null) 
	    setOriginalToAddress(origToAddr.getAddress());

	// Assigned even when null, so origAddr and the string form set just above always agree.
	this.origAddr = origToAddr;
    
	this.idInfo = idInfo;

        setLastKnownStatus(status);
    }

    public MessageInfo(MessageBean msgBean, IDInfo idInfo, StatusResult status)
    throws QAMessageException, StatusResult
    {
        // The bean is turned into a QAMessage first, so the header-reading constructor does all of
        // the field setup.
        this(welredex.message.qarepository.QAMessageHelper.toMessage(msgBean,false), idInfo, status);
    }
    
    public MessageInfo(MessageBean msgBean, IDInfo idInfo)
    throws QAMessageException, StatusResult
    {
        this(welredex.message.qarepository.QAMessageHelper.toMessage(msgBean,false), idInfo, null);
    }

    ///////////////////////////////////
    // Accessors
    ///////////////////////////////////

    public final void setOriginalAddress(QAAddress origAddr) throws QAMessageException
    { 
        // The argument must not be null, because its address is read so that the object and its
        // string form are kept in step.
        this.origAddr = origAddr;
        setOriginalToAddress(origAddr.getAddress());
    }

    public final void setOriginalID(String id) { }

    public final void setLastKnownStatus(StatusResult stat) {
        lastKnownStatus = stat;        
    }

    public final IDInfo getIDInfo() { 
        return idInfo; 
    }

    /**
     * Returns the inherited ID, which the QAMessage constructor took from the message id.
     */
    public final String getMAID() { 
        return getID();
    }

    public final String getOriginalID() { 
        return getParentID();
    }

    public final QAAddress getOriginalAddress() { 
        return origAddr; 
    }

    public final StatusResult getLastKnownStatus()
    {
        return lastKnownStatus;        
    }

    public String toString()
    {
	StringBuffer buf = new StringBuffer();
        // Appends one labelled line for each field this class adds after the superclass text.
        buf.append(super.toString());
        buf.append("IDInfo: ").append(idInfo).append('\n');
        buf.append("OrigAddr: ").append(origAddr).append('\n');
        buf.append("LastKnownStatus: ").append(lastKnownStatus).append('\n');
	
	return buf.toString();
    }
}
