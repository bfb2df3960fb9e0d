package welredex.message.connector;

import welredex.message.StatusResult;

public class StatusInfo {
	/** identifies the request */
    public String ID = null;
    
    /** frequency status returned */
    public int frequency;
    
    /**
     * Null until a status has been returned; isNew() depends on that.
     */
    public StatusResult previousStatus = null;
    
    /** the address to send the status to */
    public String destination = null;
    
    /** returns whether this status info is new */
    public boolean isNew() {
        return previousStatus == null;
    }
}
