/*
 * Tracks one request for status updates on a message: where to reply, how often, an optional reply
 * priority and time to live, and the last status already returned. The message's last known status
 * lives in its MessageInfo, while the last returned status is kept here. isSatisfied, isDuplicate
 * and isComplete compare against the last returned status to decide whether a new status should be
 * sent and whether the request is finished. Two requests are equal when their response addresses
 * are equal, whatever message they concern.
 */
package welredex.message.connector;

import welredex.message.StatusFrequency;
import welredex.message.StatusResult;
import welredex.message.qa.QAAddress;

/**
 * Represents a status request.
 */
public class StatusRequest implements StatusFrequency{
	private QAAddress respAddr;
    private MessageInfo msgInfo;
	private int frequency;
    private Integer respPriority;
    private Long respTtl;
    
    private StatusResult lastReturnedStatus;
    
	public StatusRequest(QAAddress respAddr, MessageInfo msgInfo, int frequency) {
        this.respAddr = respAddr;
        // A null MessageInfo is rejected because getIDInfo, the last-known-status methods and
        // toString dereference it.
        if (msgInfo == null) throw new IllegalArgumentException();
        this.msgInfo = msgInfo;
		this.frequency = frequency;
        this.lastReturnedStatus = null;
    }
    
	public final int getFrequency() { return frequency; }
    
    public final MessageInfo getMessageInfo() { return msgInfo; }
    
	public final IDInfo getIDInfo() { return msgInfo.getIDInfo(); }
    
    public final QAAddress getResponseAddress() { return respAddr; }
    
    public final void setDeliveryInfo(Integer respPriority, Long respTtl) {
        this.respPriority = respPriority;
        this.respTtl = respTtl;
    }
    
	public final Integer getResponsePriority() { return respPriority; }
    
    public final Long getResponseTtl() { return respTtl; }
    
    /**
     * Writes through to the MessageInfo, unlike setLastReturnedStatus, which only changes this
     * request.
     */
    public final void setLastKnownStatus(StatusResult lastKnownStatus) {
        msgInfo.setLastKnownStatus(lastKnownStatus);
    }

	public final void setMessageInfo(MessageInfo msgInfo) {
		this.msgInfo = msgInfo;
	}
    
    public final StatusResult getLastKnownStatus() {
        return msgInfo.getLastKnownStatus();
    }
    
    public final void setLastReturnedStatus(StatusResult lastReturnedStatus) {
        this.lastReturnedStatus = lastReturnedStatus;
    }
    
    public final StatusResult getLastReturnedStatus() {
        return lastReturnedStatus;
    }
    
    /**
     * Returns whether this request should be satisfied with the given status.
     */
    public boolean isSatisfied(StatusResult status) {
        // For STATUS_CHANGES a final status is always sent, even if it repeats the last one, while
        // a non-final status is sent only when it differs. FINAL_STATUS sends only a final status
        // not sent before. NO_STATUS and unknown values send nothing.
        switch (frequency) {
            case CURRENT_STATUS:  return true;
            case STATUS_CHANGES:   return (status.isFinal() || 
                                                      !isDuplicate(status));
            case FINAL_STATUS:    return (status.isFinal() &&
                                                      !isDuplicate(status));
            case NO_STATUS:
            default:                          return false;
        }
    }
    
    /**
     * Returns whether the status we have answered this request with is final.
     */
    public boolean isComplete() {
        // While nothing has been returned, lastReturnedStatus is null and the request is
        // incomplete; CURRENT_STATUS is done after any single reply.
        switch (frequency) {
        case STATUS_CHANGES:
        case FINAL_STATUS:
			return (lastReturnedStatus != null && lastReturnedStatus.isFinal());
            case CURRENT_STATUS:
                return (lastReturnedStatus != null);
            default:
                throw new IllegalStateException("Requests of frequency "+
								                frequency+" should never be queued");
        }
    }
    
    /**
     * Returns whether the given status is duplicate.
     */
    public boolean isDuplicate(StatusResult newStatus) {
        if (lastReturnedStatus == null) return false;
        if (lastReturnedStatus == newStatus) return true;
        return lastReturnedStatus.equals(newStatus);
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof StatusRequest)) return false;
        StatusRequest r = (StatusRequest)o;
        // Only the response address counts, so requests from one address for different messages
        // are equal; hashCode uses the same field to stay consistent.
        if (respAddr == null) return (r.respAddr == null);
        return respAddr.equals(r.respAddr);
    }
    
    public int hashCode() {
        return (respAddr == null) ? 0 : respAddr.hashCode();
    }
    
    public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("Status Request: \n");
		s.append("Response Addr: "); s.append(respAddr);
        s.append('\n');
		s.append("For Message: "); s.append(msgInfo.getID());
        s.append('\n');
		s.append("with freq: "); s.append(frequency);
        s.append('\n');
        s.append("Last Status: "); s.append(lastReturnedStatus);
        s.append('\n');
		return s.toString();
	}
}
