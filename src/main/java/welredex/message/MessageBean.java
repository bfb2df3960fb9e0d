/*
 * Carries one message's identifiers, destination, originator, priority, expiry, a property byte
 * blob, a kind code, content bytes with a declared size and chunk count, and status fields. Fields
 * are filled one at a time through setters, and the bean itself does not check that size or chunk
 * count agree with the content array. equals and hashCode cover identity, routing and payload but
 * not sequence number, originator, status, status time, verbiage, client or sync status, so a bean
 * whose status is updated still equals its earlier self.
 */
package welredex.message;

import java.util.Arrays;
import java.util.Date;

public class MessageBean {
	private int seqNo;
	private int status;
	private String orig;
	private Date statusTime;
	private String msgId;
	private String destination;
	private int priority;
	private Date expires;
	/**
	 * Stored and returned by reference through setProps and getProps, so a caller who changes the
	 * array also changes this bean's hash and equality.
	 */
	private byte[] props;
	private int kind;
	private int chunks;
	private int size;
	private byte[] bytes;
	private String verbiage;
	private String client;
	private int syncStatus;
	private String receiverId;

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public String getOriginator() {
		return orig;
	}

	public void setOriginator(String orig) {
		this.orig = orig;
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

	// Shares the client field with getClient/setClient.
	public String getTarget() {
		return client;
	}

	public void setTarget(String client) {
		this.client = client;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	public byte[] getProps() {
		return props;
	}

	public void setProps(byte[] props) {
		this.props = props;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * A null content with a declared size of 0 is replaced by a new empty array, which is kept.
	 * With size 5 and no content, null is returned instead. After this swap, the bean no longer
	 * equals one whose content is still null, and the bytes term of its hash goes from 0 to
	 * Arrays.hashCode of an empty array.
	 */
	public byte[] getContent() {
		if (bytes == null && size == 0) {
			bytes = new byte[0];
		}

		return bytes;
	}

	public void setContent(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setContentSize(int size) {
		this.size = size;
	}

	public int getContentSize() {
		return size;
	}

	public void setTotalChunks(int chunks) {
		this.chunks = chunks;
	}

	public int getTotalChunks() {
		return chunks;
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * XORs seven fields, hashing arrays by content so two beans holding distinct arrays with the
	 * same bytes agree. Leaving expires out keeps the hash consistent with the 10 ms tolerance in
	 * equals.
	 */
	public int hashCode() {
		int hash = 0;
		hash ^= (receiverId == null) ? 0 : receiverId.hashCode();
		hash ^= (msgId == null) ? 0 : msgId.hashCode();
		hash ^= (destination == null) ? 0 : destination.hashCode();
		hash ^= priority;
		hash ^= (props == null) ? 0 : Arrays.hashCode(props);
		hash ^= kind;
		hash ^= (bytes == null) ? 0 : Arrays.hashCode(bytes);
		return hash;
	}

	public boolean equals(Object o) {
		if (!(o instanceof MessageBean)) {
			return false;
		}

		MessageBean m = (MessageBean)o;

		if (msgId == null && m.msgId != null || msgId != null && !msgId.equals(m.msgId)) {
			return false;
		}

		if (destination == null && m.destination != null || destination != null && !destination.equals(m.destination)) {
			return false;
		}

		if (priority != m.priority) {
			return false;
		}

		if (receiverId == null && m.receiverId != null || receiverId != null && !receiverId.equals(m.receiverId)) {
			return false;
		}

		// Expiry times within 10 ms of each other count as equal.
		if (expires != null || m.expires != null) {
			// A null expiry matches only another null expiry, and when both are null the time
			// check is skipped.
			if (expires == null || m.expires == null) {
				return false;
			}

			long e1 = expires.getTime();
			long e2 = m.expires.getTime();

			// The bound is inclusive: with e2 = 1000, any e1 from 990 to 1010 passes, while 1011
			// fails because 1011 > 1010.
			if (e1 > e2 + 10 || e1 < e2 - 10) {
				return false;
			}
		}

		// Props are compared by content, and null matches only null.
		if (props == null && m.props != null || props != null && !Arrays.equals(props, m.props)) {
			return false;
		}

		if (kind != m.kind) {
			return false;
		}

		if (bytes == null && m.bytes != null) {
			return false;
		}

		// This is a byte-by-byte content check, so a null array never matches an empty one, and
		// arrays of different length fail before the loop.
		if (bytes != null) {
			if (m.bytes == null || m.bytes.length != bytes.length) {
				return false;
			}

			for (int n=0; n < bytes.length; n++) {
				if (bytes[n] != m.bytes[n]) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Content bytes print as signed decimals, each followed by a comma; for example {1, -2} gives
	 * "Bytes: 1,-2,". Null content prints nothing after the label.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("MsgId: "); b.append(msgId); b.append('\n');
		b.append("SeqNo: "); b.append(seqNo); b.append('\n');
		b.append("Destination: "); b.append(destination); b.append('\n');
		b.append("Properties: "); b.append(props); b.append('\n');
		b.append("Priority: "); b.append(priority); b.append('\n');
		b.append("Expires: "); b.append(expires); b.append('\n');
		b.append("Status: "); b.append(status); b.append('\n');
		b.append("Status time: "); b.append(statusTime); b.append('\n');
		b.append("ReceiverID: "); b.append(receiverId); b.append('\n');
		b.append("Kind: "); b.append(kind); b.append('\n');
		b.append("Bytes: ");
		if (bytes != null) {
			for (int n=0; n < bytes.length; n++) {
				b.append(bytes[n]);
				b.append(',');
			}
		}
		b.append('\n');
		return b.toString();
	}
}
