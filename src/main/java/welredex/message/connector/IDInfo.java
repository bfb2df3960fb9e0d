/*
 * Wraps one native messaging-system id string and gives it value semantics: equals, hashCode and
 * toString all use that string alone.
 */
package welredex.message.connector;

public class IDInfo
{
    protected String nativeID; // unique messaging system id

    public IDInfo(String nativeID) {
        this.nativeID = nativeID;
    }

    public final String getNativeID() { return nativeID; }

    public boolean equals(Object obj) {
        if (obj instanceof IDInfo)
            return ((IDInfo)obj).getNativeID().equals(nativeID);

        return false;
    }

    public int hashCode() {
        return nativeID == null ? 0 : nativeID.hashCode();
    }

    public String toString() {
        return nativeID;
    }
}
