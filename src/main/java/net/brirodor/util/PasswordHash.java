package net.brirodor.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/**
 * The hash of a password, computed from its UTF-8 encoded chars, optionally
 * preceded by a salt, and encoded as Base64 or hex text. No String of the
 * password is made.
 */
public final class PasswordHash {

    /**
     * The encoded hash.
     */
    private final String hash;

    /**
     * Hashes the password without salt.
     */
    public PasswordHash(char[] password, String algorithm, boolean base64Encoded) {
        this(null, password, algorithm, base64Encoded);
    }

    /**
     * Hashes the salt, if any, followed by the password chars; a <code>null</code>
     * password counts as empty.
     *
     * @throws IllegalArgumentException if the algorithm is unknown.
     */
    public PasswordHash(String salt, char[] password, String algorithm, boolean base64Encoded) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown hash algorithm: " + algorithm, e);
        }
        if (salt != null) {
            // The salt bytes come first, followed directly by the password bytes.
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
        }
        if (password != null) {
            // Encodes the chars straight into bytes, so the password never becomes a String.
            ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
            // The digest consumes a duplicate, so the position of bytes is unchanged.
            digest.update(bytes.duplicate());
            // Overwrites the whole backing array, including spare capacity past the limit.
            Arrays.fill(bytes.array(), (byte) 0);
        }
        byte[] result = digest.digest();
        // Base64 with padding, or lower-case hex.
        hash = base64Encoded ? Base64.getEncoder().encodeToString(result) : HexTool.encode(result);
    }

    /**
     * Returns the encoded hash.
     */
    public String toString() {
        return hash;
    }
}
