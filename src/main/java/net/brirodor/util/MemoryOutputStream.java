package net.brirodor.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream implementation to write bytes into a fixed size buffer.
 * The buffer is not allowed to be filled beyond its initial capacity;
 * trying to do so will throw an exception.
 * The provided buffer array itself is used, written bytes overwrite its values.
 *
 */
public final class MemoryOutputStream extends OutputStream
{
    /**
     * Buffer to be filled with written data.
     */
    private final byte[] buffer;

    /**
     * Current write position in the buffer.
     */
    private int position = 0;

    /**
     * Creates an instance that updates the initial bytes of the given
     * <code>target</code> buffer.
     *
     * @param target Buffer to store the written bytes (must not be <code>null</code>).
     * @throws IllegalArgumentException invalid argument.
     */
    public MemoryOutputStream(byte[] target)
    {
        buffer = ArgumentTool.nonNullArgument(target, "pTarget");
    }

    @Override
    public void close()
    {
        // Any later non-empty write now fails with IOException; zero-length writes still pass.
        // Closing twice has no further effect.
        position = buffer.length; // no further bytes will be accepted
    }

    @Override
    public void write(int pByte) throws IOException
    {
        ensureRoom(1);
        // Only the low 8 bits of pByte are stored, as the OutputStream contract requires.
        buffer[position] = (byte)pByte;
        position += 1;
    }

    @Override
    public void write(byte[] pData) throws IOException
    {
        write(pData, 0, pData.length);
    }

    @Override
    public void write(byte[] pData, int pOffset, int pLength) throws IOException
    {
        // Room is checked first, so a write that does not fit changes neither buffer nor position.
        // Example: buffer 8, position 6, length 4 fails with "missing 2 bytes".
        ensureRoom(pLength);
        System.arraycopy(pData, pOffset, buffer, position, pLength);
        position += pLength;
    }

    /**
     * Checks that <code>length</code> more bytes fit into the buffer.
     * On error conditions an exception is thrown.
     *
     * @param length Number of bytes to be appended to {@link #position} to be inside the valid range.
     * @throws IOException The given <code>length</code> is greater than buffer room until end of the buffer.
     */
    private void ensureRoom(int length) throws IOException
    {
        if ((position + length) > buffer.length)
        {
            throw new IOException("not enough room to write " + length + " byte(s): missing "
                    + (position + length - buffer.length) + " bytes");
        }
    }
}
