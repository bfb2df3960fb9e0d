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

/**
 * Encodes primitive wrappers, Strings and byte arrays as a tag byte followed by the value in
 * DataOutputStream format. Readers stop at end of stream, so no count or terminator is written.
 */
public class FlattenPrimitiveHelper
    implements MessageResources.Keys
{

    public FlattenPrimitiveHelper()
    {
    }

    protected static void flattenObject(Object obj, DataOutputStream dataoutputstream)
        throws FlattenPrimitiveException, IOException
    {
        // A null value writes the tag alone, with no payload.
        if(obj != null)
        {
            Class class1 = obj.getClass();
            if(class1.isArray())
            {
                // Only byte[] is accepted. Any other array is rejected before a single byte is
                // written.
                if(!byte.class.isAssignableFrom(class1.getComponentType()))
                    throw new FlattenPrimitiveException(MessageResources.Keys.DB_OBJ_FLATTEN_PROB.toLocalizable(obj.toString(), class1.toString()));
                // Layout is tag, then 4-byte length, then the bytes; for example {1, 2} takes 1 +
                // 4 + 2 = 7 bytes.
                dataoutputstream.write(91);
                byte abyte0[] = (byte[])obj;
                dataoutputstream.writeInt(abyte0.length);
                dataoutputstream.write(abyte0, 0, abyte0.length);
            } else
            if(obj instanceof Boolean)
            {
                dataoutputstream.write(90);
                dataoutputstream.writeBoolean(((Boolean)obj).booleanValue());
            } else
            if(obj instanceof Byte)
            {
                dataoutputstream.write(66);
                dataoutputstream.write(((Byte)obj).byteValue());
            } else
            if(obj instanceof Character)
            {
                dataoutputstream.write(67);
                dataoutputstream.writeChar(((Character)obj).charValue());
            } else
            if(obj instanceof Double)
            {
                dataoutputstream.write(68);
                dataoutputstream.writeDouble(((Double)obj).doubleValue());
            } else
            if(obj instanceof Float)
            {
                dataoutputstream.write(70);
                dataoutputstream.writeFloat(((Float)obj).floatValue());
            } else
            if(obj instanceof Integer)
            {
                // For example, Integer 5 takes 5 bytes: the tag, then 00 00 00 05.
                dataoutputstream.write(73);
                dataoutputstream.writeInt(((Integer)obj).intValue());
            } else
            if(obj instanceof Long)
            {
                dataoutputstream.write(74);
                dataoutputstream.writeLong(((Long)obj).longValue());
            } else
            if(obj instanceof Short)
            {
                dataoutputstream.write(83);
                dataoutputstream.writeShort(((Short)obj).shortValue());
            } else
            if(obj instanceof String)
            {
                dataoutputstream.write(84);
                // writeUTF adds a 2-byte length and fails with UTFDataFormatException past 65535
                // encoded bytes.
                dataoutputstream.writeUTF((String)obj);
            } else
            {
                // Unsupported types throw before anything is written, so the stream stays aligned
                // on value boundaries.
                throw new FlattenPrimitiveException(MessageResources.Keys.DB_OBJ_FLATTEN_PROB.toLocalizable(obj.toString(), class1.toString()));
            }
        } else
        {
            dataoutputstream.write(78);
        }
    }

    protected static byte[] flattenList(Iterator iterator)
        throws FlattenPrimitiveException, IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        // Values are concatenated with no count; an empty iterator yields an empty array.
        for(; iterator.hasNext(); flattenObject(iterator.next(), dataoutputstream));
        dataoutputstream.flush();
        bytearrayoutputstream.flush();
        return bytearrayoutputstream.toByteArray();
    }

    protected static Object unflattenObject(DataInputStream datainputstream)
        throws FlattenPrimitiveException, IOException
    {
        // An EOF on the tag byte propagates as EOFException, which callers treat as end of data.
        char c = (char)datainputstream.readByte();
        byte byte0 = -1;
        // The first switch maps a tag to a type index and the second reads the payload. A tag
        // added to one must also be added to the other.
        switch(c)
        {
        case 91: // '['
            byte0 = 11;
            break;

        case 74: // 'J'
            byte0 = 6;
            break;

        case 73: // 'I'
            byte0 = 5;
            break;

        case 78: // 'N'
            byte0 = 9;
            break;

        case 83: // 'S'
            byte0 = 4;
            break;

        case 84: // 'T'
            byte0 = 10;
            break;

        case 90: // 'Z'
            byte0 = 0;
            break;

        case 66: // 'B'
            byte0 = 1;
            break;

        case 67: // 'C'
            byte0 = 7;
            break;

        case 68: // 'D'
            byte0 = 3;
            break;

        case 70: // 'F'
            byte0 = 2;
            break;

        default:
            throw new FlattenPrimitiveException(MessageResources.Keys.MALFORMED_MSG.toLocalizable());
        }
        switch(byte0)
        {
        case 0: // '\0'
            return datainputstream.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        case 1: // '\001'
            return new Byte(datainputstream.readByte());
        case 2: // '\002'
            return new Float(datainputstream.readFloat());
        case 3: // '\003'
            return new Double(datainputstream.readDouble());
        case 4: // '\004'
            return new Short(datainputstream.readShort());
        case 5: // '\005'
            return new Integer(datainputstream.readInt());
        case 6: // '\006'
            return new Long(datainputstream.readLong());
        case 7: // '\007'
            return new Character(datainputstream.readChar());
        case 9: // '\t'
        default:
            return null;
        case 10: // '\n'
            return datainputstream.readUTF();
        case 11: // '\013'
            int i = datainputstream.readInt();
            // A negative length is rejected before allocation. A stream shorter than the length
            // makes readFully throw EOFException.
            if(i < 0)
                throw new FlattenPrimitiveException(MessageResources.Keys.MALFORMED_MSG.toLocalizable());
            byte abyte0[] = new byte[i];
            datainputstream.readFully(abyte0);
            return ((Object) (abyte0));
        }
    }

    protected static Vector unflattenStream(DataInputStream datainputstream)
        throws FlattenPrimitiveException, IOException
    {
        Vector vector = new Vector();
        try
        {
            // Reads until any EOFException. An EOF partway through a value also ends the loop, and
            // that value is left out of the result.
            do
                vector.add(unflattenObject(datainputstream));
            while(true);
        }
        catch(EOFException eofexception) { }
        return vector;
    }

    public static void flattenMapping(Map.Entry entry, DataOutputStream dataoutputstream)
        throws FlattenPrimitiveException, IOException
    {
        // The key must be a String. The value follows the same rules as flattenObject.
        dataoutputstream.writeUTF((String)entry.getKey());
        flattenObject(entry.getValue(), dataoutputstream);
    }

    protected static byte[] flattenMappings(Iterator iterator)
        throws FlattenPrimitiveException, IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        for(; iterator.hasNext(); flattenMapping((Map.Entry)iterator.next(), dataoutputstream));
        dataoutputstream.flush();
        bytearrayoutputstream.flush();
        return bytearrayoutputstream.toByteArray();
    }

    public static void unflattenMappings(DataInputStream datainputstream, Map map)
        throws FlattenPrimitiveException
    {
        try
        {
            do
            {
                String s;
                try
                {
                    // An EOF here, at an entry boundary, is the normal end. An EOF inside a value
                    // is wrapped as a FlattenPrimitiveException.
                    s = datainputstream.readUTF();
                }
                catch(EOFException eofexception)
                {
                    break;
                }
                // A repeated key replaces the earlier value.
                map.put(s, unflattenObject(datainputstream));
            } while(true);
        }
        catch(IOException ioexception)
        {
            throw new FlattenPrimitiveException(MessageResources.Keys.DB_MSG_UNFLATTEN_PROB.toLocalizable(ioexception.getMessage()), ioexception);
        }
    }

    public static void unflattenMappings(byte abyte0[], Map map)
        throws FlattenPrimitiveException
    {
        // A null array leaves the map untouched.
        if(abyte0 == null)
        {
            return;
        } else
        {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            unflattenMappings(new DataInputStream(bytearrayinputstream), map);
            return;
        }
    }
}
