/*
 * An exception whose message comes from a plain string or a LocalizableMessage, followed by the
 * wrapped exception's message and joined with ": ". Locale-taking methods set the locale field for
 * the duration of the call and then restore the previous value. That lets getMessage, and
 * Throwable's printing that goes through it, render the localized text. Stack traces print this
 * exception first and then the wrapped one, passing the locale down when that one is also a
 * ChainedException.
 */
package welredex.common;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

public class ChainedException extends Exception
{
	private Throwable wrappedException;
	private DefaultResourceBundle.LocalizableMessage lmsg;
	// The following instance variable is used by the
	//	getMessage() method to allow an Exception's message
	//	(via a call to getMessage(Locale)) to be localized.
	//	It is set by the Locale-taking methods for the duration
	//	of the call and restored afterwards.
	private Locale locale;

	public ChainedException(String msg)
	{
		super(msg);
	}

	public ChainedException(DefaultResourceBundle.LocalizableMessage lmsg)
	{
		// The superclass message stays null here; getMessage builds the text from lmsg instead.
		this.lmsg = lmsg;
	}

	public ChainedException(Throwable wrappedException)
	{
		this.wrappedException = wrappedException;
	}

	public ChainedException(String msg, Throwable wrappedException)
	{
		super(msg);
		this.wrappedException = wrappedException;
	}

	public ChainedException(DefaultResourceBundle.LocalizableMessage lmsg, Throwable wrappedException)
	{
		this.wrappedException = wrappedException;
		this.lmsg = lmsg;
	}

	public Throwable getWrappedException()
	{
		return wrappedException;
	}

	public String getMessage()
	{
		String msg;
		if (lmsg == null) {
			msg = super.getMessage();
		} else if (locale != null) {
			// Set only while a Locale-taking method is running
			msg = lmsg.toString(locale);
		} else {
			msg = lmsg.toString();
		}
		if (wrappedException != null) {
			String wrappedMessage;
			if (wrappedException instanceof ChainedException) {
				// A nested ChainedException gets the same locale; when that is null, its
				// LocalizableMessage formats for the default locale.
				wrappedMessage = ((ChainedException)wrappedException).getMessage(locale);
			} else {
				wrappedMessage = wrappedException.getMessage();
			}
			// For example, "open failed" wrapping an exception with message "disk full" gives
			// "open failed: disk full"; with no own message, only "disk full" is returned.
			if (wrappedMessage != null) {
				if (msg == null) {
					msg = wrappedMessage;
				} else {
					msg = new StringBuffer(msg).append(": ").append(wrappedMessage).toString();
				}
			}
		}
		return msg;
	}

	public String getMessage(Locale locale)
	{
		// The locale is passed to getMessage() through the instance variable.
		Locale old = this.locale;
		this.locale = locale;
		String msg = getMessage();
		this.locale = old;
		return msg;
	}

	public DefaultResourceBundle.LocalizableMessage getLocalizableMessage()
	{
		return lmsg;
	}

	public void printStackTrace()
	{
		super.printStackTrace(System.err);
		if (wrappedException != null) {
			wrappedException.printStackTrace();
		}
	}

	public void printStackTrace(Locale locale)
	{
		Locale old = this.locale;
		this.locale = locale;
		// Throwable prints its header through getLocalizedMessage and so through getMessage, which
		// is why the locale is set around this call.
		super.printStackTrace(System.err);
		// Restored before the wrapped trace, which receives the locale explicitly instead.
		this.locale = old;
		if (wrappedException != null) {
			if (wrappedException instanceof ChainedException) {
				((ChainedException)wrappedException).printStackTrace(locale);
			} else {
				wrappedException.printStackTrace();
			}
		}
	}

	public void printStackTrace(PrintStream stream)
	{
		super.printStackTrace(stream);
		if (wrappedException != null) {
			// Both traces go to the same stream, this one first.
			wrappedException.printStackTrace(stream);
		}
	}

	public void printStackTrace(PrintStream stream, Locale locale)
	{
		Locale old = this.locale;
		this.locale = locale;
		super.printStackTrace(stream);
		this.locale = old;
		if (wrappedException != null) {
			if (wrappedException instanceof ChainedException) {
				((ChainedException)wrappedException).printStackTrace(stream, locale);
			} else {
				wrappedException.printStackTrace(stream);
			}
		}
	}

	public void printStackTrace(PrintWriter writer)
	{
		super.printStackTrace(writer);
		if (wrappedException != null) {
			wrappedException.printStackTrace(writer);
		}
	}

	public void printStackTrace(PrintWriter writer, Locale locale)
	{
		Locale old = this.locale;
		this.locale = locale;
		super.printStackTrace(writer);
		this.locale = old;
		if (wrappedException != null) {
			if (wrappedException instanceof ChainedException) {
				((ChainedException)wrappedException).printStackTrace(writer, locale);
			} else {
				wrappedException.printStackTrace(writer);
			}
		}
	}

}
