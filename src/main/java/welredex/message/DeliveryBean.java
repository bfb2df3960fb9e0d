/*
 * Holds one delivery status record for a message: its id, destination, receiver, status code and
 * time, sync status, verbiage and client, all set and read through plain accessors. Equality and
 * hashing cover only the id, status, destination and receiver, so two records that differ only in
 * time or text still match.
 */
package welredex.message;

import java.util.Date;

public class DeliveryBean {
	private int status;
	private int syncStatus;
	private Date statusTime;
	private String msgId;
	private String destination;
	private String verbiage;
	private String client;
	private String receiverId;

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getStatusTime() {
		return statusTime;
	}

	public void setStatusTime(Date statusTime) {
		this.statusTime = statusTime;
	}

	public String getVerbiage() {
		return verbiage;
	}

	public void setVerbiage(String verbiage) {
		this.verbiage = verbiage;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * The address accessors read and write the destination field, which equals, hashCode and
	 * toString all use.
	 */
	public String getAddress() {
		return destination;
	}

	public void setAddress(String dest) {
		this.destination = dest;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	// Shares the client field with getClient/setClient.
	public String getTarget() {
		return client;
	}

	public void setTarget(String client) {
		this.client = client;
	}

	/**
	 * XORs the status with the msgId and destination hashes, a null counting as 0. Every field
	 * hashed here is also compared in equals, so equal beans share a hash even though receiverId
	 * is left out.
	 */
	public int hashCode() {
		int hash = 0;
		hash ^= (msgId == null) ? 0 : msgId.hashCode();
		hash ^= status;
		hash ^= (destination == null) ? 0 : destination.hashCode();
		return hash;
	}

	public boolean equals(Object o) {
		if (!(o instanceof DeliveryBean)) {
			return false;
		}

		DeliveryBean m = (DeliveryBean)o;

		if (status != m.status) {
			return false;
		}

		// This is a null-safe match: both null, or equal strings. The same pattern is used for
		// receiverId and destination below.
		if (msgId == null && m.msgId != null || msgId != null && !msgId.equals(m.msgId)) {
			return false;
		}

		if (receiverId == null && m.receiverId != null || receiverId != null && !receiverId.equals(m.receiverId)) {
			return false;
		}

		if (destination == null && m.destination != null || destination != null && !destination.equals(m.destination)) {
			return false;
		}

		return true;
	}

	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("MsgId: "); b.append(msgId); b.append('\n');
		b.append("Destination: "); b.append(destination); b.append('\n');
		b.append("Status: "); b.append(status); b.append('\n');
		b.append("Status time: "); b.append(statusTime); b.append('\n');
		return b.toString();
	}
}
