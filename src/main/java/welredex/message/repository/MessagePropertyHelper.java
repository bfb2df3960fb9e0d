package welredex.message.repository;

/**
 * The types a message property value can have, as the admin tool shows and edits them: the
 * primitive classes for the typed values and "string" for text.
 */
public class MessagePropertyHelper
{
  private static final Object[] TYPES = {
    boolean.class, byte.class, short.class, int.class,
    long.class, float.class, double.class, "string"
  };

  private static final Class[] VALUE_CLASSES = {
    Boolean.class, Byte.class, Short.class, Integer.class,
    Long.class, Float.class, Double.class, String.class
  };

  /**
   * @return the property types, in the order they are offered
   */
  public static Object[] getPropertyTypes()
  {
    return TYPES.clone();
  }

  /**
   * @return the property type of a value, or <code>null</code> for a value of no property type
   */
  public static Object propertyValueType(Object value)
  {
    for (int i = 0; i < VALUE_CLASSES.length; i++)
      if (VALUE_CLASSES[i].isInstance(value))
        return TYPES[i];
    return null;
  }

  /**
   * Converts a value, through its text, to the given property type.
   *
   * @exception NumberFormatException if the text is no number of that type
   */
  public static Object changePropertyType(Object type, Object value)
  {
    String text = value.toString();
    if (type == boolean.class)
      return Boolean.valueOf(text);
    if (type == byte.class)
      return Byte.valueOf(text);
    if (type == short.class)
      return Short.valueOf(text);
    if (type == int.class)
      return Integer.valueOf(text);
    if (type == long.class)
      return Long.valueOf(text);
    if (type == float.class)
      return Float.valueOf(text);
    if (type == double.class)
      return Double.valueOf(text);
    return text;
  }
}
