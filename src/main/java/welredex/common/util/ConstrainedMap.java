package welredex.common.util;

import java.util.Map;

/**
 * A Map whose entries expire after a timeout and whose size may be limited.
 */
public interface ConstrainedMap extends Map {
}
