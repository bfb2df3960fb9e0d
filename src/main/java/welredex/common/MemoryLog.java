/*
 * Collects log entries as strings in an in-memory list, in arrival order, until they are read,
 * cleared or moved into another Loggable. Every method locks this instance, so the message and
 * exception lines written by log(Throwable, String) stay next to each other.
 */
package welredex.common;

import java.util.Vector;

/**
 * An in-memory logging class.
 *
 */
public
class MemoryLog
    implements Loggable {

    public synchronized
    void clear() {
        _log.removeAllElements();
    }

    public synchronized
    void copyTo(Loggable g) {
        // Copying into itself is skipped, since it would re-add and then erase its own entries.
        if (g != this) {
            synchronized (g) {
                int sz = _log.size();
                for (int i = 0; i < sz; i++)
                    g.log((String)_log.elementAt(i));
                // Entries are removed after copying, so this moves rather than duplicates them.
                _log.removeAllElements();
            }
        }
    }

    public synchronized
    int getCount() {
        return _log.size();
    }

    public synchronized
    String[] getStrings() {
        int sz = _log.size();
        String[] strs = new String[sz];
        // An empty log yields a zero-length array.
        if (sz > 0)
            _log.copyInto(strs);
        return strs;
    }

    public synchronized
    void log(String str) {
        // A null message is stored as an empty string, so toString shows it as a blank line.
        _log.addElement(str != null ? str : "");
    }

    public synchronized
    void log(Throwable e) {
        // A null Throwable throws NullPointerException here.
        _log.addElement(e.toString());
    }

    public synchronized
    void log(Throwable e, String str) {
        // The message is stored before the exception text.
        log(str);
        log(e);
    }

    public synchronized
    String toString() {
        StringBuffer sbuf = new StringBuffer();
        int sz = _log.size();
        for (int i = 0; i < sz; i++) {
            sbuf.append((String)_log.elementAt(i));
            sbuf.append('\n');
        }
        return sbuf.toString();
    }

    private Vector _log = new Vector();
}
