/*
 * Carries one sync status record: an int flag, a last-modified Date and a user name, with
 * accessors named sync_flag, last_modified and ml_user; toString returns the user name, which is
 * null until set.
 */
package welredex.message.admin.client;

import java.util.Date;

public class SynchronizationBean {

    private int syncFlag;
    private Date lastModified;
    private String name;

    public int getSync_flag() {
        return syncFlag;
    }

    public void setSync_flag( int syncFlag ) {
        this.syncFlag = syncFlag;
    }

    public Date getLast_modified() {
        return lastModified;
    }

    public void setLast_modified( Date lastModified ) {
        this.lastModified = lastModified;
    }

    public String getMl_user() {
        return name;
    }

    public void setMl_user( String name ) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
