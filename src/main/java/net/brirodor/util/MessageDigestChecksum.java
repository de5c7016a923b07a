package net.brirodor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Checksum;

/**
 * Wraps {@link java.security.MessageDigest} to provide access through the
 * interface {@link java.util.zip.Checksum}.
 *
 */
public class MessageDigestChecksum implements Checksum
{

    /**
     * Wrapped message digest.
     */
    private MessageDigest digest;

    /**
     * Creates an instance to wrap given <code>pDigest</code> instance.
     *
     * @param pDigest Message digest instance to be used for checksum functionality (must not be <code>null</code>).
     */
    public MessageDigestChecksum(MessageDigest pDigest)
    {
        digest = ArgumentTool.nonNullArgument(pDigest, "pDigest");
    }

    /**
     * Creates an instance that uses the message digest with requested name.
     *
     * @param digestAlgorithm Name of the digest algorithm to be used (must not be <code>null</code> or empty string).
     * @throws NoSuchAlgorithmException MessageDigest.getInstance(digestAlgorithm) failed
     */
    public MessageDigestChecksum(String digestAlgorithm) throws NoSuchAlgorithmException
    {
        this(MessageDigest.getInstance(digestAlgorithm));
    }

    /**
     * Returns the secure checksum value.
     * The result array is the complete byte array returned by {@link MessageDigest#digest()}.
     *
     * @return Hash array of data passed to this checksum.
     */
    public byte[] getSecureValue()
    {
        // digest() finishes and resets the digest. A second call without new updates returns the
        // hash of empty input.
        return digest.digest();
    }

    @Override
    public long getValue()
    {
        // Every call throws; the hash is only available as bytes through getSecureValue().
        throw new IllegalOperationException("call getSecureValue() instead");
    }

    @Override
    public void reset()
    {
        digest.reset();
    }

    @Override
    public void update(int value)
    {
        // Only the low 8 bits of value are fed to the digest.
        digest.update((byte)value);
    }

    @Override
    public void update(byte[] buffer, int offset, int length)
    {
        digest.update(buffer, offset, length);
    }
}
