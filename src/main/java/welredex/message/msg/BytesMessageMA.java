package welredex.message.msg;

import welredex.message.qa.QABinaryMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a stream of bytes.
 */
public class BytesMessageMA extends MessageMA implements QABinaryMessage
{
    /**
     * Constructs a new instance of an empty BytesMessage,
     * in write-only mode.
     */
    public BytesMessageMA()
    {
        // A new message starts write-only. Reads fail until reset() takes a snapshot of what was
        // written.
        super();
        setWriteOnly();
    }

    /**
     * Reads a boolean from the bytes message stream.
     *
     * @return the next byte from the bytes message stream as a boolean.
     */
    public boolean readBoolean()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        // Every read checks readability first. EOFException is caught before IOException because
        // it is a subclass, so running off the end gives MessageEOFException and not the general
        // MessageException.
        checkIsReadable();
        try
        {
            return ois.readBoolean();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a signed eight-bit value from the bytes message stream.
     *
     * @return the next byte from the bytes message stream, interpreted
     *         as a signed eight-bit value.
     */
    public byte readByte()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readByte();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads an unsigned eight-bit number from the bytes message stream.
     *
     * @return an unsigned eight-bit number from the bytes message stream.
     */
    public int readUnsignedByte()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readUnsignedByte();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a signed 16-bit number from the bytes message stream.
     *
     * @return a signed 16-bit number from the bytes message stream.
     */
    public short readShort()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readShort();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads an unsigned 16-bit number from the bytes message stream.
     *
     * @return an unsigned 16-bit number from the bytes message stream.
     */
    public int readUnsignedShort()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readUnsignedShort();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a Unicode character value from the bytes message stream.
     *
     * @return a Unicode charater from the bytes message stream.
     */
    public char readChar()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readChar();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a signed 32-bit integer from the bytes message stream.
     *
     * @return a signed 32-bit integer from the bytes message stream.
     */
    public int readInt()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readInt();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a signed 64-bit integer from the bytes message stream.
     *
     * @return a signed 64-bit integer from the bytes message stream.
     */
    public long readLong()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readLong();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a float from the bytes message stream.
     *
     * @return a float from the bytes message stream.
     */
    public float readFloat()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readFloat();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a double from the bytes message stream.
     *
     * @return a double from the bytes message stream.
     */
    public double readDouble()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readDouble();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads in a string from the bytes message stream.
     *
     * @return a string from the bytes message stream.
     */
    public String readUTF()
            throws MessageException, MessageNotReadableException, MessageEOFException
    {
        checkIsReadable();
        try
        {
            return ois.readUTF();
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a byte array from the bytes message stream.
     *
     * @param value the buffer into which the data is read.
     * @return the total number of bytes read into the buffer, or -1 if there is no more data
     *         because the end of the stream has been reached.
     */
    public int readBytes(byte[] value)
            throws MessageException, MessageNotReadableException
    {
        checkIsReadable();
        try
        {
            // Can fill less than value.length. It returns -1 at end of data and 0 for an empty
            // array, and does not throw EOF.
            return ois.read(value, 0, value.length);
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Reads a portion of the bytes message stream.
     *
     * @param value  the buffer into which the data is read.
     * @param length the number of bytes to read.
     * @return the total number of bytes read into the buffer, or -1 if there is no more data
     *         because the end of the stream has been reached.
     */
    public int readBytes(byte[] value, int length)
            throws MessageException, MessageNotReadableException, IndexOutOfBoundsException
    {
        checkIsReadable();
        try
        {
            // A length larger than value.length throws IndexOutOfBoundsException from the stream.
            return ois.read(value, 0, length);
        }
        catch (EOFException eofe)
        {
            throw new MessageEOFException(eofe.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a boolean to the bytes message stream as a single byte.
     *
     * @param value the boolean value to be written.
     */
    public void writeBoolean(boolean value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            // The first write of any kind creates the output stream through getStrm().
            getStrm().writeBoolean(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a byte to the bytes message stream.
     *
     * @param value the byte value to be written.
     */
    public void writeByte(byte value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            getStrm().writeByte(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a short to the bytes message stream as two bytes.
     *
     * @param value the short value to be written.
     */
    public void writeShort(short value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            getStrm().writeShort(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a char to the bytes message stream as a 2-byte value.
     *
     * @param value the Unicode character value to be written.
     */
    public void writeChar(char value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            getStrm().writeChar(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes an int to the bytes message stream as four bytes.
     *
     * @param value the int value to be written.
     */
    public void writeInt(int value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            getStrm().writeInt(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a long to the bytes message stream as eight bytes.
     *
     * @param value the long value to be written.
     */
    public void writeLong(long value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            getStrm().writeLong(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a float to the bytes message stream as four bytes.
     *
     * @param value the float value to be written.
     */
    public void writeFloat(float value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            getStrm().writeFloat(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a double to the bytes message stream as eight bytes.
     *
     * @param value the double value to be written.
     */
    public void writeDouble(double value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            getStrm().writeDouble(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a string to the bytes message stream using UTF-8 encoding in a
     * machine-independent manner.
     *
     * @param value the String value to be written.
     */
    public void writeUTF(String value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            // writeUTF adds a two-byte length prefix. A string whose encoded form exceeds 65535
            // bytes fails with an IOException, which is reported as MessageException.
            getStrm().writeUTF(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a byte array to the bytes message stream.
     *
     * @param value the byte array to be written.
     */
    public void writeBytes(byte[] value)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            // The bytes are written raw with no length prefix, so a reader must already know how
            // many to read back.
            getStrm().write(value);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes a portion of a byte array to the bytes message stream.
     *
     * @param value  the byte array value to be written.
     * @param offset the initial offset within the byte array.
     * @param length the number of bytes to use.
     */
    public void writeBytes(byte[] value, int offset, int length)
            throws MessageException, MessageNotWriteableException
    {
        checkIsWriteable();
        try
        {
            getStrm().write(value, offset, length);
        }
        catch (IOException ioe)
        {
            throw new MessageException(ioe.getMessage());
        }
    }

    /**
     * Writes an object to the bytes message stream.
     *
     * @param value the Java object to be written.
     */
    public void writeObject(Object value)
            throws MessageException, MessageNotWriteableException, NullPointerException,
            MessageFormatException
    {
        // Only these boxed primitives, String and byte[] are written; any other type is refused.
        // A null value reaches value.getClass() and throws NullPointerException.
        checkIsWriteable();
        if (value instanceof Boolean)
        {
            this.writeBoolean(((Boolean) value).booleanValue());
        }
        else if (value instanceof Byte)
        {
            this.writeByte(((Byte) value).byteValue());
        }
        else if (value instanceof Short)
        {
            this.writeShort(((Short) value).shortValue());
        }
        else if (value instanceof Character)
        {
            this.writeChar(((Character) value).charValue());
        }
        else if (value instanceof Integer)
        {
            this.writeInt(((Integer) value).intValue());
        }
        else if (value instanceof Long)
        {
            this.writeLong(((Long) value).longValue());
        }
        else if (value instanceof Float)
        {
            this.writeFloat(((Float) value).floatValue());
        }
        else if (value instanceof Double)
        {
            this.writeDouble(((Double) value).doubleValue());
        }
        else if (value instanceof String)
        {
            this.writeUTF(value.toString());
        }
        else if (value.getClass().isArray() && value.getClass().getComponentType().equals(byte.class))
        {
            // The array length is not recorded. See writeBytes(byte[]).
            this.writeBytes((byte[]) value);
        }
        else
        {
            throw new MessageFormatException("Unsupported object type: " + value.getClass().getName());
        }
    }

    /**
     * Puts message in read-only mode and repositions stream.
     */
    public void reset()
            throws MessageException
    {
        // If the message is already readable, this reopens a fresh stream over the same snapshot,
        // so reading starts again from the beginning. Otherwise this is the first reset after
        // writing: the written bytes are taken as the snapshot and the writer is released.
        try
        {
            if (ois != null)
            {
                // Closing ois also closes its byte stream, but inputBytes is kept so the stream
                // can be rebuilt.
                ois.close();
                InputStream bis = createBytesInputStream(inputBytes);
                ois = new ObjectInputStream(bis);
            }
            else
            {
                // Flush pending writes into the underlying baos
                getStrm();
                // getStrm() makes sure the stream header exists even when nothing was written.
                // Without it, the ObjectInputStream constructor would hit EOF on empty bytes. The
                // flush pushes buffered block data into baos, and it must come before toByteArray.
                oos.flush();
                // Create ObjectInputStream based on content of message
                inputBytes = baos.toByteArray();
                // The size includes object-stream framing. A lone writeInt gives 10 bytes: a
                // 4-byte header, a 2-byte block marker and 4 data bytes. An empty message gives 4.
                size = inputBytes.length;
                InputStream bis = createBytesInputStream(inputBytes);
                ois = new ObjectInputStream(bis);
                // Close oos and subordinate baos, free memory buffers
                oos.close();
                baos.close();
                oos = null;
                baos = null;
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw new MessageException(ioe.getMessage());
        }
        // Reached only when no IOException was thrown, so a failed reset leaves the mode
        // unchanged.
        setReadOnly();
    }

    /**
     * Returns the message to write-only and drops both streams. The next write starts a new stream
     * through getStrm().
     */
    public void clearBody() throws MessageException
    {
        this.setWriteOnly();
        if (oos != null)
        {
            try
            {
                oos.close();
            }
            catch (IOException ioe)
            {
            }
            oos = null;
        }
        baos = null;
        if (ois != null)
        {
            try
            {
                ois.close();
            }
            catch (IOException ioe)
            {
            }
            ois = null;
        }
        // -1 means no snapshot exists, so getBodyLength falls back to the live writer.
        size = -1;
    }

    /**
     * Before reset, this counts only what the object stream has flushed into baos, so it can lag
     * behind the bytes written so far.
     */
    public long getBodyLength() throws MessageException
    {
        if (size == -1)
        {
            if (baos != null)
                return baos.size();
            else
                return 0;
        }
        return size;
    }

    /**
     * Overridable so a subclass can read the snapshot through a different stream.
     */
    protected InputStream createBytesInputStream(byte[] bytes) throws IOException
    {
        return new ByteArrayInputStream(bytes);
    }

    /*
     * Returns the stream to write the body of the message
     */
    private ObjectOutputStream getStrm()
            throws MessageException
    {
        // Created lazily. The ObjectOutputStream constructor writes the stream header into baos at
        // once.
        if (oos == null)
        {
            try
            {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
            }
            catch (IOException ioe)
            {
                throw new MessageException(ioe.getMessage());
            }
        }
        return oos;
    }

    protected ByteArrayOutputStream baos;
    protected ObjectOutputStream oos;
    protected byte[] inputBytes;
    protected ObjectInputStream ois;
    /**
     * -1 until reset() records the snapshot length, and set back to -1 by clearBody().
     */
    protected int size = -1;
}
