package welredex.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

/**
* Debugging helpers: assertions and stack trace utilities.
*/
final public class Debug
{
// Debugging code is switched off.
public static final boolean on = false;

private Debug()
{
}

///////////////////////////////////////////////////////////////////////////////////
// Asserts

public static void wassert(boolean b)
{
}

public static void wassert(boolean b, String msg)
{
}
			
/////////////////////////////////////////////////////////////////////////////////////////
// Exceptions, stack traces, etc.

/**
* Returns the trace in a String array, one line per element.
*/
public static String[] trace(Throwable t)
{
	// Each element is one line of printStackTrace output.
	Vector lines = new Vector();
	try
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		StringReader sr = new StringReader(sw.toString());
		BufferedReader br = new BufferedReader(sr);
		String line;
		while ((line = br.readLine()) != null)
		{
			lines.addElement(line);
		}
	}
	catch (IOException ioe) { }
	String[] linesArr = new String[lines.size()];
	lines.copyInto(linesArr);
	return linesArr;
}

/**
* Attempts to reassemble the stack trace of an exception into Class objects.
* Some may be null.
*/
public static Class[] traceClasses(Throwable t)
{
	String lines[] = trace(t);
	// The first line is the exception's header, not a frame, so it is skipped and the array is one
	// shorter. For example, 4 lines give 3 entries.
	Class classes[] = new Class[lines.length - 1];
	for (int i = 1; i < lines.length; i++)
	{
		try
		{
			// The class name is listed between "at " and "(", so parse the line into just
			// that substring.
			int startIndex = lines[i].indexOf("at ") + 3;
			int endIndex = lines[i].indexOf('(');
			String classWithMethod = lines[i].substring(startIndex, endIndex);
			// The class is the substring up to the last ".", which separates the method name.
			int classIndex = classWithMethod.lastIndexOf('.');
			String className = classWithMethod.substring(0, classIndex);
			classes[i - 1] = Class.forName(className);
		}
		catch (Exception e)
		{
			// A line that is not a frame, or a class that cannot be loaded here, leaves a null
			// entry.
			classes[i - 1] = null;
		}
	}
	return classes;
}

/**
 * Unlike wassert, verify always checks and throws AssertionFailure on false.
 */
public static void verify(boolean success)
{
	if (!success)
	{
		throw new AssertionFailure();
	}
}

public static void verify(boolean success, String msg)
{
	if (!success)
	{
		throw new AssertionFailure(msg);
	}
}

//
// Inner class
//

static public class AssertionFailure extends RuntimeException
{
	public AssertionFailure()
	{
		super();
	}

	public AssertionFailure(String message)
	{
		super(message);
	}
}

}
