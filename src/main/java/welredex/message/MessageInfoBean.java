/*
 * Holds a message's metadata in serializable form: its own, parent, native and correlation ids,
 * size, type code, expiry timestamp and four addresses. Setters are protected except
 * setExpireTime, so code outside this package that does not subclass the bean can change only the
 * expiry. Identity rests on the id alone: equals and hashCode ignore every other field, while
 * toString prints all of them.
 */
package welredex.message;

import java.io.Serializable;
import java.sql.Timestamp;

public class MessageInfoBean implements Serializable {
	private String jmsID;
	private String parentID;
	private String nativeID;
	private String correlationID;
	private long size;
	private int messageType;
	private Timestamp expireTime;
	private String toAddress;
	private String replyToAddress;
	private String fromAddress;
	private String originalToAddress;

	protected void setID(String id) {
		jmsID = id;
	}

	public String getID() {
		return jmsID;
	}

	protected void setParentID(String id) {
		parentID = id;
	}

	public String getParentID() {
		return parentID;
	}

	protected void setNativeID(String id) {
		nativeID = id;
	}

	public String getNativeID() {
		return nativeID;
	}

	/**
	 * The in-reply-to accessors read and write the correlationID field, which toString labels
	 * CorrID.
	 */
	protected void setInReplyToID(String id) {
		correlationID = id;
	}

	public String getInReplyToID() {
		return correlationID;
	}

	protected void setSize(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	protected void setMessageType(int type) {
		this.messageType = type;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setExpireTime(Timestamp t) {
		expireTime = t;
	}

	public Timestamp getExpireTime() {
		return expireTime;
	}

	protected void setToAddress(String address) {
		toAddress = address;
	}

	public String getToAddress() {
		return toAddress;
	}

	protected void setReplyToAddress(String address) {
		replyToAddress = address;
	}

	public String getReplyToAddress() {
		return replyToAddress;
	}

	protected void setFromAddress(String address) {
		fromAddress = address;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	protected void setOriginalToAddress(String address) {
		originalToAddress = address;
	}

	public String getOriginalToAddress() {
		return originalToAddress;
	}


	// overridden method of Object class
	public boolean equals(Object obj) {
		// Two beans are equal exactly when their ids match, with null matching null. Addresses,
		// size and type are ignored, so two beans with the same id but different destinations
		// count as the same message.
		if (!(obj instanceof MessageInfoBean))
			return false;
		MessageInfoBean objMsg = (MessageInfoBean) obj;
		if (jmsID == null)
			return (objMsg.jmsID == null);

		return jmsID.equals(objMsg.jmsID);
	}

	// overridden method of Object class
	public int hashCode() {
		// Hashes only the id, with a null id giving 0, which matches the id-only rule in equals.
		return (jmsID == null) ? 0 : jmsID.hashCode();
	}

	// overridden method of Object class
	public  String toString() {
		// Prints one field per line in declaration order. A null field appears as the text null,
		// because StringBuffer.append writes that for null references.
		StringBuffer buf = new StringBuffer();
		buf.append("ID: ");
		buf.append(jmsID);
		buf.append('\n');
		buf.append("ParentID: ");
		buf.append(parentID);
		buf.append('\n');
		buf.append("NativeID: ");
		buf.append(nativeID);
		buf.append('\n');
		buf.append("CorrID: ");
		buf.append(correlationID);
		buf.append('\n');
		buf.append("Size: ");
		buf.append(size);
		buf.append('\n');
		buf.append("MsgType: ");
		buf.append(messageType);
		buf.append('\n');
		buf.append("ExpireTime: ");
		buf.append(expireTime);
		buf.append('\n');
		buf.append("ToDest: ");
		buf.append(toAddress);
		buf.append('\n');
		buf.append("ReplyToDest: ");
		buf.append(replyToAddress);
		buf.append('\n');
		buf.append("FromDest: ");
		buf.append(fromAddress);
		buf.append('\n');
		buf.append("OrigDest: ");
		buf.append(originalToAddress);
		buf.append('\n');
		return buf.toString();
	} // end toString()
}
