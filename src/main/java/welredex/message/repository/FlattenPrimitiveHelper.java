/*
 * Converts primitive wrappers, strings, byte arrays and null to and from a compact binary form,
 * writing each value as one tag byte followed by its payload through DataOutputStream. flattenList
 * and flattenMappings collect values, or string-keyed entries, from an iterator into a byte array;
 * unflattenStream and unflattenMappings read them back until the input ends. Readers must use the
 * matching pair, since a mapping stream puts a UTF key before each tagged value and a list stream
 * does not.
 */
package welredex.message.repository;

import welredex.message.MessageResources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class FlattenPrimitiveHelper
    implements MessageResources.Keys
{

    public FlattenPrimitiveHelper()
    {
    }

    protected static void flattenObject(Object obj, DataOutputStream out)
        throws FlattenPrimitiveException, IOException
    {
        if(obj != null)
        {
            Class type = obj.getClass();
            if(type.isArray())
            {
                // Only byte[] passes this check; arrays of any other component type are rejected.
                if(!byte.class.isAssignableFrom(type.getComponentType()))
                    throw new FlattenPrimitiveException(MessageResources.Keys.DB_OBJ_FLATTEN_PROB.toLocalizable(obj.toString(), type.toString()));
                out.write(91);
                byte bytes[] = (byte[])obj;
                // Layout is tag, 4-byte length, then the raw bytes, so a 3-byte array takes 8
                // bytes.
                out.writeInt(bytes.length);
                out.write(bytes, 0, bytes.length);
            } else
            if(obj instanceof Boolean)
            {
                out.write(90);
                // writeBoolean stores one byte, and readBoolean treats any nonzero byte as true.
                out.writeBoolean(((Boolean)obj).booleanValue());
            } else
            if(obj instanceof Byte)
            {
                out.write(66);
                out.write(((Byte)obj).byteValue());
            } else
            if(obj instanceof Character)
            {
                out.write(67);
                out.writeChar(((Character)obj).charValue());
            } else
            if(obj instanceof Double)
            {
                out.write(68);
                out.writeDouble(((Double)obj).doubleValue());
            } else
            if(obj instanceof Float)
            {
                out.write(70);
                out.writeFloat(((Float)obj).floatValue());
            } else
            if(obj instanceof Integer)
            {
                out.write(73);
                // Example: Integer 5 becomes the tag 73 then 0, 0, 0, 5, five bytes in all.
                out.writeInt(((Integer)obj).intValue());
            } else
            if(obj instanceof Long)
            {
                out.write(74);
                out.writeLong(((Long)obj).longValue());
            } else
            if(obj instanceof Short)
            {
                out.write(83);
                out.writeShort(((Short)obj).shortValue());
            } else
            if(obj instanceof String)
            {
                out.write(84);
                // writeUTF adds a 2-byte length and throws UTFDataFormatException when the encoded
                // text exceeds 65535 bytes.
                out.writeUTF((String)obj);
            } else
            {
                throw new FlattenPrimitiveException(MessageResources.Keys.DB_OBJ_FLATTEN_PROB.toLocalizable(obj.toString(), type.toString()));
            }
        } else
        {
            // Null is a tag with no payload, one byte in total.
            out.write(78);
        }
    }

    protected static byte[] flattenList(Iterator iterator)
        throws FlattenPrimitiveException, IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Values are written back to back with no count; the reader finds the end by running out
        // of input.
        for(; iterator.hasNext(); flattenObject(iterator.next(), out));
        out.flush();
        buf.flush();
        return buf.toByteArray();
    }

    protected static Object unflattenObject(DataInputStream in)
        throws FlattenPrimitiveException, IOException
    {
        // A tag byte above 127 becomes a char outside every case and ends in the malformed-message
        // error.
        char c = (char)in.readByte();
        byte typeIndex = -1;
        // The tag is first mapped to a type index, and the second switch then reads the payload
        // for that index.
        switch(c)
        {
        case 91: // '['
            typeIndex = 11;
            break;

        case 74: // 'J'
            typeIndex = 6;
            break;

        case 73: // 'I'
            typeIndex = 5;
            break;

        case 78: // 'N'
            typeIndex = 9;
            break;

        case 83: // 'S'
            typeIndex = 4;
            break;

        case 84: // 'T'
            typeIndex = 10;
            break;

        case 90: // 'Z'
            typeIndex = 0;
            break;

        case 66: // 'B'
            typeIndex = 1;
            break;

        case 67: // 'C'
            typeIndex = 7;
            break;

        case 68: // 'D'
            typeIndex = 3;
            break;

        case 70: // 'F'
            typeIndex = 2;
            break;

        default:
            throw new FlattenPrimitiveException(MessageResources.Keys.MALFORMED_MSG.toLocalizable());
        }
        switch(typeIndex)
        {
        case 0: // '\0'
            return in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        case 1: // '\001'
            return new Byte(in.readByte());
        case 2: // '\002'
            return new Float(in.readFloat());
        case 3: // '\003'
            return new Double(in.readDouble());
        case 4: // '\004'
            return new Short(in.readShort());
        case 5: // '\005'
            return new Integer(in.readInt());
        case 6: // '\006'
            return new Long(in.readLong());
        case 7: // '\007'
            return new Character(in.readChar());
        case 9: // '\t'
        default:
            // The null tag reads no payload.
            return null;
        case 10: // '\n'
            return in.readUTF();
        case 11: // '\013'
            int i = in.readInt();
            // A negative length from corrupt data is rejected before the array is allocated.
            if(i < 0)
                throw new FlattenPrimitiveException(MessageResources.Keys.MALFORMED_MSG.toLocalizable());
            byte bytes[] = new byte[i];
            // readFully throws EOFException if fewer than the stated bytes remain.
            in.readFully(bytes);
            return bytes;
        }
    }

    protected static Vector unflattenStream(DataInputStream in)
        throws FlattenPrimitiveException, IOException
    {
        Vector vector = new Vector();
        try
        {
            // The loop ends only on EOFException; one raised partway through a value also ends it,
            // and that value is not added.
            do
                vector.add(unflattenObject(in));
            while(true);
        }
        catch(EOFException eofexception) { }
        return vector;
    }

    public static void flattenMapping(Map.Entry entry, DataOutputStream out)
        throws FlattenPrimitiveException, IOException
    {
        // The key must be a String, or the cast throws ClassCastException.
        out.writeUTF((String)entry.getKey());
        flattenObject(entry.getValue(), out);
    }

    protected static byte[] flattenMappings(Iterator iterator)
        throws FlattenPrimitiveException, IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Example: a single entry "a" to Integer 5 yields 0, 1, 'a' from writeUTF and then the
        // five Integer bytes, eight bytes in total.
        for(; iterator.hasNext(); flattenMapping((Map.Entry)iterator.next(), out));
        out.flush();
        buf.flush();
        return buf.toByteArray();
    }

    public static void unflattenMappings(DataInputStream in, Map map)
        throws FlattenPrimitiveException
    {
        try
        {
            do
            {
                String s;
                try
                {
                    // End of input here, between entries, is the normal finish.
                    s = in.readUTF();
                }
                catch(EOFException eofexception)
                {
                    break;
                }
                // An EOFException while reading the value is not caught by the inner handler and
                // surfaces wrapped as a FlattenPrimitiveException; a repeated key overwrites the
                // earlier value.
                map.put(s, unflattenObject(in));
            } while(true);
        }
        catch(IOException ioexception)
        {
            throw new FlattenPrimitiveException(MessageResources.Keys.DB_MSG_UNFLATTEN_PROB.toLocalizable(ioexception.getMessage()), ioexception);
        }
    }

    public static void unflattenMappings(byte bytes[], Map map)
        throws FlattenPrimitiveException
    {
        // Null input leaves the map untouched.
        if(bytes == null)
        {
            return;
        } else
        {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
            unflattenMappings(new DataInputStream(bytearrayinputstream), map);
            return;
        }
    }
}
