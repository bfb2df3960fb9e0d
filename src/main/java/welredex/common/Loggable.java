/*
 * Logging contract for plain messages, exceptions, or an exception with a message.
 */
package welredex.common;

/**
 * A logging interface.
 *
 */
public
interface Loggable {
    void log(String str);
    void log(Throwable e);
    void log(Throwable e, String str);
}
