/*
 * Static helpers that read a typed value from a Properties object. A missing or empty numeric or
 * boolean entry yields the given default. Text that does not parse, or is not among the allowed
 * values, becomes a GatewayInitializationException carrying INVALID_PROPERTY_VALUE with the key
 * and the offending value. The restricted variants read through the plain getters, then check
 * membership in the given array.
 */
package welredex.message.connector.base;

import welredex.message.MessageResources;
import welredex.message.MessageResources.Keys;
import welredex.message.connector.GatewayInitializationException;

import java.util.Properties;

/**
A class containing various convenience methods for reading typed properties from a properties object.
*/
public class ConnectorPropertiesHelper implements Keys
{
    public static String getRestrictedString(Properties props, String key, String defaultValue, String[] possibleValues)
    throws GatewayInitializationException
    {
        // The value, default included, is lowercased before the exact comparison, so "Yes" matches
        // only an entry "yes"; an uppercase entry in possibleValues can never match, and the error
        // reports the lowercased text.
        String value = getString(props, key, defaultValue).toLowerCase();
        
        for (int i = 0; i < possibleValues.length; i++)
        {
            if (value.equals(possibleValues[i]))
            {
                return value;
            }
        }
        throw invalidPropertyValue(key, value);
    }
    
    public static int getRestrictedInt(Properties props, String key, int defaultValue, int[] possibleValues)
    throws GatewayInitializationException
    {
        // Parse errors from getInt are thrown before the membership check; an empty possibleValues
        // array rejects every value, the default included.
        int value = getInt(props, key, defaultValue);
        
        for (int i = 0; i < possibleValues.length; i++)
        {
            if (value == possibleValues[i])
            {
                return value;
            }
        }
        throw invalidPropertyValue(key, value + "");
    }

    public static long getRestrictedLong(Properties props, String key, long defaultValue, long[] possibleValues)
    throws GatewayInitializationException
    {
        long value = getLong(props, key, defaultValue);
        
        for (int i = 0; i < possibleValues.length; i++)
        {
            if (value == possibleValues[i])
            {
                return value;
            }
        }
        throw invalidPropertyValue(key, value + "");
    }
   
    public static String getString(Properties props, String key, String defaultValue)
    {
        // Unlike the numeric and boolean getters, an empty string is returned as is rather than
        // replaced by the default.
        return props.getProperty(key, defaultValue);
    }

    public static int getInt(Properties props, String key, int defaultValue)
    throws GatewayInitializationException
    {
        String val;
        if (! props.containsKey(key)) return defaultValue;
        // getProperty returns null for a key whose value is not a String, so such an entry also
        // falls back to the default.
        val = props.getProperty(key);
        if (val == null || val.length() == 0) return defaultValue;
        try
        {
            // parseInt accepts a leading sign but not spaces, so " 5" throws; "3000000000"
            // overflows int and throws here, though getLong accepts it.
            return Integer.parseInt(val);
        } catch (NumberFormatException e)
        {
            throw invalidPropertyValue(key, val, e);
        }
    }

    public static long getLong(Properties props, String key, long defaultValue)
    throws GatewayInitializationException
    {
        String val;
        if (! props.containsKey(key)) return defaultValue;
        val = props.getProperty(key);
        if (val == null || val.length() == 0) return defaultValue;
        try
        {
            return Long.parseLong(val);
        } catch (NumberFormatException e)
        {
            throw invalidPropertyValue(key, val, e);
        }
    }

    /**
     * Case-insensitive true/yes/on/1 and false/no/off/0; anything else throws.
     */
    public static boolean getBoolean(Properties props, String key, boolean defaultValue)
    throws GatewayInitializationException
    {
        String val;
        if (! props.containsKey(key)) return defaultValue;
        val = props.getProperty(key);
        if (val == null || val.length() == 0) return defaultValue;
        // Lowercasing makes "TRUE" and "On" valid; an invalid value such as "Maybe" is reported as
        // "maybe".
        val = val.toLowerCase();
        if (val.equals("true") || val.equals("yes") || val.equals("on") || val.equals("1")) return true;
        if (val.equals("false") || val.equals("no") || val.equals("off") || val.equals("0")) return false;
        throw invalidPropertyValue(key, val);
    }
   
    /**
     * Returns the exception rather than throwing it, so callers write throw and the compiler sees
     * that path end.
     */
    private static GatewayInitializationException invalidPropertyValue(String key, String value)
    {
        return new GatewayInitializationException(MessageResources.Keys.INVALID_PROPERTY_VALUE.toLocalizable(key, value));
    }

    private static GatewayInitializationException invalidPropertyValue(String key, String value, Exception e)
    {
        return new GatewayInitializationException(MessageResources.Keys.INVALID_PROPERTY_VALUE.toLocalizable(key, value), e);
    }
}
