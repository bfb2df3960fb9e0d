package welredex.message.qa;

/**
 * A QA address in its flattened form <code>client</code> or <code>client\native</code>: the
 * client (or store) id, then optionally, after the first backslash, an address native to that
 * client, such as a queue name. The native part may itself hold further backslashes.
 */
public class QAAddress {

  private static final char SEPARATOR = '\\';

  private String address;
  private String nativeAddress;

  /**
   * Parses a flattened address.
   */
  public QAAddress(String flattened) {
    int idx = flattened.indexOf(SEPARATOR);
    if (idx < 0) {
      address = flattened;
    } else {
      address = flattened.substring(0, idx);
      nativeAddress = flattened.substring(idx + 1);
    }
  }

  /**
   * @param address       the client id
   * @param nativeAddress the address native to that client, or <code>null</code>
   */
  public QAAddress(String address, String nativeAddress) {
    this.address = address;
    this.nativeAddress = nativeAddress;
  }

  /**
   * Parses a flattened address; <code>null</code> gives <code>null</code>.
   */
  public static QAAddress unflatten(String flattened) {
    return flattened == null ? null : new QAAddress(flattened);
  }

  /**
   * @return the client id, the part before the first backslash
   */
  public String getAddress() {
    return address;
  }

  /**
   * @return the part after the first backslash, or <code>null</code> when there is none
   */
  public String getNativeAddress() {
    return nativeAddress;
  }

  /**
   * @return the flattened form
   */
  public String toString() {
    return nativeAddress == null ? address : address + SEPARATOR + nativeAddress;
  }
}
