package welredex.common;

/**
 * An identifiable object.
 *
 */
public
interface Identifiable {
    /**
     * The interface sets no rule on uniqueness or on a null result.
     */
    String getObjectID();
}
