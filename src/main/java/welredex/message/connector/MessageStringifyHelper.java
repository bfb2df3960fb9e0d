/*
 * Turns a message's headers or properties into one string of name=value entries, each ending in
 * ';', and parses such strings back. Each value starts with a one-letter type code (Z, B, C, S, I,
 * J, F, D, T) followed by its text. Inside values, a backslash is placed before each ';' and each
 * backslash. unstringifyValues parses into any Map by calling put. The two private unstringify
 * methods pass an AbstractMap whose put writes each entry into a QAMessage.
 */
package welredex.message.connector;

import welredex.message.MessageProperties;
import welredex.message.MessageResources;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.repository.MessageState;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

public class MessageStringifyHelper implements MessageState,
    					       MessageResources.Keys,
					       MessageProperties
{
    /**
     * Places a backslash before each sep and each backslash; for example, a;b\c with sep ';'
     * becomes a\;b\\c.
     */
    private static void escapeAppend(StringBuffer buf, String s, char sep)
    {
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == sep) {
                buf.append('\\').append(sep);
            } else if (c == '\\') {
                buf.append('\\').append('\\');
            } else {
                buf.append(c);
            }
        }
    }
    private static void escapeAppend(StringBuffer buf, String s)
    {
	escapeAppend(buf, s, ';');
    }

    /**
     * Writes only the headers that are present, so with just an in-reply-to id of x1 the result is
     * ias_InReplyToID=Tx1; and with neither header it is empty.
     */
    public static String stringifyHeaders(QAMessage msg)
    throws QAMessageException
    {
	StringBuffer buf = new StringBuffer();

	try {
	    String d = msg.getInReplyToID();
	    if (d != null) {
		buf.append("ias_InReplyToID").append('=');
		flattenValue(d, buf);
		buf.append(';');
	    }
	    d = msg.getReplyToAddress();
	    if(d != null) {
		buf.append("ias_ReplyTo").append('=');
		// The reply-to address always goes out as text, with type code 'T', through
		// flattenAddress.
		buf.append(flattenAddress(d));
		buf.append(';');
	    }
	} catch (IOException ioe) {
	    QAMessageException wse = new QAMessageException(
		DB_MSG_UNFLATTEN_PROB.toString(ioe.getMessage())
	    );
	    wse.setLinkedException(ioe);
	    throw wse;
	}

	return buf.toString();
    }

    public static String stringifyProperties(QAMessage msg)
    throws QAMessageException
    {
	Enumeration e = msg.getPropertyNames();
	StringBuffer buf = new StringBuffer();

	while(e.hasMoreElements()) {
	    // Property names are appended without escaping; only values are escaped.
	    String name = (String) e.nextElement();
	    buf.append(name).append('=');
	    try {
		// A null property value writes nothing after '=', not even a type code.
		flattenValue(msg.getObjectProperty(name), buf);
	    } catch (IOException ioe) {
		QAMessageException wse = new QAMessageException(
		    DB_MSG_UNFLATTEN_PROB.toString(ioe.getMessage())
		);
		wse.setLinkedException(ioe);
		throw wse;
	    }
	    buf.append(';');
        }

	return buf.toString();
    }

    /**
     * Copies characters from off until an unescaped sep or the end, dropping escape backslashes,
     * and returns the index of the sep or buf.length(). For a\;b;c from 0 it outputs a;b and
     * returns 4.
     */
    private static int unescape(StringBuffer buf, int off, StringBuffer outBuf, char sep)
    {
	boolean esc = false;

	int i;
	for(i = off;i < buf.length();i++) {
	    char c = buf.charAt(i);
	    if (c == sep) {
		if (!esc) {
		    break;
		} else {
		    outBuf.append(c);
		    esc = false;
		}
	    } else if (c == '\\') {
		if (esc) {
		    outBuf.append(c);
		    esc = false;
		} else {
		    esc = true;
		}
	    } else {
		outBuf.append(c);
	    }
	}

	return i;
    }
    private static int unescape(StringBuffer buf, int off, StringBuffer outBuf)
    {
	return unescape(buf, off, outBuf, ';');
    }

    private static void unstringifyHeaders(
	final String src, final QAMessage msg
    ) throws QAMessageException {
	// put cannot throw a checked exception, so the anonymous map stores a failure in this one-slot
	// array, and it is rethrown once parsing ends.
	final QAMessageException[] e = new QAMessageException[1];

	unstringifyValues(src, new AbstractMap() {
	    // unstringifyValues only calls put, so entrySet is never needed.
	    public Set entrySet() { throw new UnsupportedOperationException(); }

	    public Object put(Object key, Object value)
	    {
		try {
		    if ("ias_InReplyToID".equals(key)) {
			msg.setInReplyToID(value.toString());
		    } else if("ias_ReplyTo".equals(key)) {
			String addrString = value.toString();
			msg.setReplyToAddress(addrString);
		    }
		    // Each entry, including the two known headers, is also tried as an object property,
		    // and a failure there is ignored.
		    try {
			msg.setObjectProperty(key.toString(), value);
		    } catch (QAMessageException ue) {
		    }
		} catch (QAMessageException me) {
		    e[0] = me;
		}
		return value;
	    }
	});

	if (e[0] != null)
	    throw e[0];
    }

    private static void unstringifyProperties(
	final String src, final QAMessage msg
    ) throws QAMessageException {
	unstringifyValues(src, new AbstractMap() {
	    public Set entrySet() { throw new UnsupportedOperationException(); }

	    public Object put(Object key, Object value)
	    {
		try {
		    // A property that cannot be set is dropped, and parsing goes on with the next entry.
		    msg.setObjectProperty(key.toString(), value);
		} catch (QAMessageException me) {
		}
		return value;
	    }
	});
    }

    public static void unstringifyValues(String src, Map target)
	throws QAMessageException
    {
        StringBuffer buf = new StringBuffer(src);
        StringBuffer key = new StringBuffer();
	StringBuffer value = new StringBuffer();
	boolean inKey = true;

	int i = 0;
	try {
	    while(i < buf.length()) {
		if (inKey) {
		    // The key runs up to the first unescaped '=', and ++i then skips the '=' itself.
		    i = unescape(buf, i, key, '=');
		    inKey = false;
		    // skip the '=' separator
		    ++i;
		    continue;
		}

		// The first character after '=' is the type code; the value text runs from the next
		// character up to ';'. For count=I42; the result is key count with Integer 42.
		char c = buf.charAt(i);
		i = unescape(buf, i + 1, value);

		switch (c) {
		case 'B':
		    target.put(key.toString(), Byte.valueOf(value.toString()));
		    break;
		case 'C':
		    target.put(key.toString(), new Character(value.toString().charAt(0)));
		    break;
		case 'S':
		    target.put(key.toString(), Short.valueOf(value.toString()));
		    break;
		case 'I':
		    target.put(key.toString(), Integer.valueOf(value.toString()));
		    break;
		case 'J':
		    target.put(key.toString(), Long.valueOf(value.toString()));
		    break;
		case 'F':
		    target.put(key.toString(), Float.valueOf(value.toString()));
		    break;
		case 'D':
		    target.put(key.toString(), Double.valueOf(value.toString()));
		    break;
		case 'Z':
		    // Only the text "1" gives true; "0" or any other number gives false, matching how
		    // flattenValue writes booleans.
		    int io = Integer.parseInt(value.toString());
		    target.put(key.toString(), new Boolean(io == 1));
		    break;
		case 'T':
		    target.put(key.toString(), value.toString());
		    break;
		default:
		    // An unknown type code, such as 'X', ends parsing with MALFORMED_MSG.
		    throw new QAMessageException(MALFORMED_MSG.toString());
		}

		// New buffers are needed for each entry because unescape appends to the buffers it is
		// given.
		key = new StringBuffer();
		value = new StringBuffer();
		inKey = true;
		++i;
	    }
	} catch (NumberFormatException nfe) {
	    QAMessageException qmex = 
	        new QAMessageException(MALFORMED_MSG.toString());

	    qmex.setLinkedException(nfe);
	    throw qmex;
	}
    }

    private static void flattenValue(Object obj, StringBuffer buf)
	throws QAMessageException, IOException
    {
	if (obj == null)
	    return;

	Class cls = obj.getClass();

	// Each supported wrapper type, and String, gets its own code, with J for Long and Z for
	// Boolean; any other class is rejected with DB_OBJ_FLATTEN_PROB.
	if (obj instanceof Boolean) {
	    buf.append('Z');
	} else if (obj instanceof Byte) {
	    buf.append('B');
	} else if (obj instanceof Character) {
	    buf.append('C');
	} else if (obj instanceof Short) {
	    buf.append('S');
	} else if (obj instanceof Integer) {
	    buf.append('I');
	} else if (obj instanceof Long) {
	    buf.append('J');
	} else if (obj instanceof Float) {
	    buf.append('F');
	} else if (obj instanceof Double) {
	    buf.append('D');
	} else if (obj instanceof String) {
	    buf.append('T');
	} else {
	    throw new QAMessageException(
		DB_OBJ_FLATTEN_PROB.toString(obj.toString(), cls.toString())
	    );
	}

	if (obj instanceof Boolean) {
	    // Booleans are written as 1 or 0; other values are written with toString and escaped for
	    // ';' only, since the parser reads values up to ';'.
	    buf.append(((Boolean)obj).booleanValue() ? "1" : "0");
	} else {
	    escapeAppend(buf, obj.toString());
	}
    }

    /**
     * The result has the same 'T' text form as a String value, so the parser reads the address
     * back as a String.
     */
    private static String flattenAddress(String adr) {
	StringBuffer buf = new StringBuffer();
	
	buf.append('T');
	escapeAppend(buf, adr);

	return buf.toString();
    }
}
