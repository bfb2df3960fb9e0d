/*
 * Writes each log entry as its own line on standard output.
 */
package welredex.common;

/**
 * A stdout logging class.
 *
 */
public
class StdoutLog
    implements Loggable {

    public synchronized
    void log(String str) {
        // A null message prints an empty line.
        System.out.println(str != null ? str : "");
    }

    public synchronized
    void log(Throwable e) {
        System.out.println(e.toString());
    }

    public synchronized
    void log(Throwable e, String str) {
        // The message line comes before the exception line.
        log(str);
        log(e);
    }

}
