package welredex.common.util;

import java.util.EventObject;

/**
 * Tells a ConstrainedMapListener that a mapping left the map, and why.
 */
public class ConstrainedMapEvent extends EventObject {

    /**
     * The mapping timed out.
     */
    public static final int EXPIRED = 1;

    /**
     * The mapping was dropped to bring the map within its size limit.
     */
    public static final int TRUNCATED = 2;

    public ConstrainedMapEvent(Object source, int type, Object key,
			       Object value) {
	super(source);
    }
}
