package welredex.common.util;

import java.util.EventListener;

/**
 * Told of the mappings a ConstrainedMap drops.
 */
public interface ConstrainedMapListener extends EventListener {

    void mappingExpired(ConstrainedMapEvent e);

    void mappingTruncated(ConstrainedMapEvent e);
}
