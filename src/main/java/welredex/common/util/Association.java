/*
 * A key/value pair usable as a map entry, whose value cannot be replaced through setValue; the key
 * must be non-null, while the value may be null.
 */
package welredex.common.util;

import java.io.Serializable;
import java.util.Map;

final public class Association implements Map.Entry, Serializable {
    Object key;
    Object val;

    /**
     * Matches only another Association with an equal key and an equal value, where a null value
     * equals only another null.
     */
    public boolean equals(Object o) {
	if(o instanceof Association) {
	    Association oassoc = (Association)o;
	    return key.equals(oassoc.key) && 
		(val == null ? oassoc.val == null : 
		val.equals(oassoc.val));
	}
	else
	    return false;
    }

    public Object getKey() {
	return key;
    }

    public Object getValue() {
	return val;
    }

    /**
     * XORs the key and value hashes, counting a null value as 0, so equal pairs hash alike.
     */
    public int hashCode() {
	return key.hashCode() ^ (val == null ? 0 : val.hashCode());
    }

    public Object setValue(Object o) {
		throw new UnsupportedOperationException("Association value is read-only");
    }

    public Association(Object k, Object v) {
	if(k == null)
	    throw new IllegalArgumentException("Key must be non-null");
	key = k;
	val = v;
    }
    
}
