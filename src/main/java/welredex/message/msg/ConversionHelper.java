package welredex.message.msg;

/**
 * Static conversions between stored property values and typed getters. Numbers only widen, e.g.
 * Byte to short. Strings are parsed, and null throws for every primitive type.
 */
public class ConversionHelper
{
    /**
     * Returns a boolean which the object was converted to.
     *
     * @param object The object to get the boolean from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a boolean
     */
    public static boolean getBoolean(Object object)
            throws MessageFormatException
    {
        if (object == null)
            throw new MessageFormatException("Cannot convert null to: " + boolean.class);
        // Boolean.valueOf never throws. Any string other than "true" in any case, such as "yes",
        // gives false.
        if (object instanceof Boolean)
            return ((Boolean) object).booleanValue();
        else if (object instanceof String)
            return Boolean.valueOf(object.toString()).booleanValue();
        else
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + boolean.class);
    }

    /**
     * Returns a byte which the object was converted to.
     *
     * @param object The object to get the byte from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a byte
     */
    public static byte getByte(Object object)
            throws MessageFormatException
    {
        if (object == null)
            throw new MessageFormatException("Cannot convert null to: " + byte.class);
        // A malformed or out-of-range string such as "128" throws NumberFormatException, not
        // MessageFormatException.
        if (object instanceof Byte)
            return ((Byte) object).byteValue();
        else if (object instanceof String)
            return Byte.parseByte(object.toString());
        else
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + byte.class);

    }

    /**
     * Returns a short which the object was converted to.
     *
     * @param object The object to get the short from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a short
     */
    public static short getShort(Object object)
            throws MessageFormatException
    {
        if (object == null)
            throw new MessageFormatException("Cannot convert null to: " + short.class);
        // Only Byte widens to short. Integer and Long are rejected even when the value would fit.
        if (object instanceof Short)
            return ((Short) object).shortValue();
        else if (object instanceof Byte)
            return (short) ((Byte) object).byteValue();
        else if (object instanceof String)
            return Short.parseShort(object.toString());
        else
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + short.class);
    }

    /**
     * Returns an int which the object was converted to.
     *
     * @param object The object to get the int from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to an int
     */
    public static int getInt(Object object)
            throws MessageFormatException
    {
        if (object == null)
            throw new MessageFormatException("Cannot convert null to: " + int.class);
        // Long is rejected here, since narrowing would lose range.
        if (object instanceof Integer)
            return ((Integer) object).intValue();
        else if (object instanceof Short)
            return (((Short) object).shortValue());
        else if (object instanceof Byte)
            return (((Byte) object).byteValue());
        else if (object instanceof String)
            return Integer.parseInt(object.toString());
        else
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + int.class);
    }

    /**
     * Returns a long which the object was converted to.
     *
     * @param object The object to get the long from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a long
     */
    public static long getLong(Object object)
            throws MessageFormatException
    {
        if (object == null)
            throw new MessageFormatException("Cannot convert null to: " + long.class);
        if (object instanceof Long)
            return ((Long) object).longValue();
        else if (object instanceof Integer)
            return (((Integer) object).intValue());
        else if (object instanceof Short)
            return (((Short) object).shortValue());
        else if (object instanceof Byte)
            return (((Byte) object).byteValue());
        else if (object instanceof String)
            return Long.parseLong(object.toString());
        else
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + long.class);
    }

    /**
     * Returns a char which the object was converted to.
     *
     * @param object The object to get the char from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a char
     */
    public static char getChar(Object object)
            throws MessageFormatException
    {
        if (object == null)
            throw new MessageFormatException("Cannot convert null to: " + char.class);
        // Only Character converts. Strings are rejected, even one-character strings.
        if (object instanceof Character)
            return ((Character) object).charValue();
        else
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + char.class);
    }

    /**
     * Returns a float which the object was converted to.
     *
     * @param object The object to get the float from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a float
     */
    public static float getFloat(Object object)
            throws MessageFormatException
    {
        if (object == null)
            throw new MessageFormatException("Cannot convert null to: " + float.class);
        // Double is rejected, since narrowing to float would lose precision.
        if (object instanceof Float)
            return ((Float) object).floatValue();
        else if (object instanceof String)
            return Float.parseFloat(object.toString());
        else
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + float.class);
    }

    /**
     * Returns a double which the object was converted to.
     *
     * @param object The object to get the double from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a double
     */
    public static double getDouble(Object object)
            throws MessageFormatException
    {
        if (object == null)
            throw new MessageFormatException("Cannot convert null to: " + double.class);

        // Float widens exactly, so 0.1f becomes 0.10000000149011612, not 0.1.
        if (object instanceof Double)
            return ((Double) object).doubleValue();
        else if (object instanceof Float)
            return (((Float) object).floatValue());
        else if (object instanceof String)
            return Double.parseDouble(object.toString());
        else
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + double.class);
    }

    /**
     * Returns a String which the object was converted to.
     *
     * @param object The object to get the String from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a String
     */
    public static String getString(Object object)
            throws MessageFormatException
    {
        // Unlike the primitive getters, null converts to null here.
        if (object == null)
            return null;
        // Any array is rejected, byte[] included, so binary values cannot be read as text.
        if (object.getClass().isArray())
            throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + String.class);
        return object.toString();
    }

    /**
     * Returns an Object which the object was converted to.
     *
     * @param object The object to get the Object from.
     * @return The result of the conversion
     */
    public static Object getObject(Object object)
            throws MessageFormatException
    {
        return object;
    }

    /**
     * Returns an Array of bytes which the object was converted to.
     *
     * @param object The object to get the bytes[] from.
     * @return The result of the conversion
     * @throws MessageFormatException
     *          If object cannot be converted to a byte[]
     */
    public static byte[] getBytes(Object object)
            throws MessageFormatException
    {
        if (object == null)
            return null;
        else if (object.getClass().isArray())
        {
            // The same array is returned, not a copy. The cast checks the element type at runtime,
            // so an int[] throws ClassCastException rather than MessageFormatException.
            return (byte[]) object;
        }
        throw new MessageFormatException("Cannot convert " + object.getClass() + " to: " + "byte[]");
    }

    static public Object getObject(boolean value)
    {
        return new Boolean(value);
    }

    static public Object getObject(byte value)
    {
        return new Byte(value);
    }

    static public Object getObject(short value)
    {
        return new Short(value);
    }

    static public Object getObject(int value)
    {
        return new Integer(value);
    }

    static public Object getObject(long value)
    {
        return new Long(value);
    }

    static public Object getObject(char value)
    {
        return new Character(value);
    }

    static public Object getObject(float value)
    {
        return new Float(value);
    }

    static public Object getObject(double value)
    {
        return new Double(value);
    }

    static public Object getObject(String value)
    {
        // The string is returned as is, without a copy.
        return value;
    }

    static public Object getObject(byte[] value, int offset, int length)
    {
        // Copies only the slice, so later changes to the caller's array do not affect the stored
        // value. A bad offset or length throws from the allocation or the arraycopy.
        byte[] v = new byte[length];
        System.arraycopy(value, offset, v, 0, length);
        return v;
    }

    static public Object getObject(byte[] value)
    {
        return getObject(value, 0, value.length);
    }
}
