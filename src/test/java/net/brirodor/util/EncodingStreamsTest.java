/*
 * Round-trips bytes through the hex and Base45 encoding streams and checks that the decoders and
 * HexTool reject malformed input. encodeBase45 and decodeBase45 carry a string's UTF-8 bytes, and
 * the encoded side is handled as US-ASCII. The encoded text is read only after try-with-resources
 * has closed the encoder.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EncodingStreamsTest
{
    private static String encodeBase45(String text) throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream encoder = new Base45EncodingOutputStream(out))
        {
            encoder.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toString(StandardCharsets.US_ASCII);
    }

    private static String decodeBase45(String encoded) throws IOException
    {
        try (InputStream decoder = new Base45DecodingInputStream(new ByteArrayInputStream(encoded.getBytes(StandardCharsets.US_ASCII))))
        {
            return new String(decoder.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // S1
    @Test
    public void testS1HexAndBase45RoundTrip() throws IOException
    {
        // The bytes include zero, the signed-byte boundary 0x7f/0x80 and 0xff, so any sign
        // handling in the hex conversion would show up.
        final byte[] data = { 0, 1, (byte) 0x7f, (byte) 0x80, (byte) 0xff, 42 };
        final ByteArrayOutputStream hex = new ByteArrayOutputStream();
        // With a line width of 4, every 4 hex digits (two bytes) end with the platform line
        // separator. Six bytes therefore give three lines, and the last line is terminated too.
        try (OutputStream encoder = new HexEncodingOutputStream(hex, 4))
        {
            encoder.write(data);
        }
        final String lineSeparator = System.lineSeparator();
        assertEquals("0001" + lineSeparator + "7f80" + lineSeparator + "ff2a" + lineSeparator, hex.toString(StandardCharsets.US_ASCII));
        try (InputStream decoder = new HexDecodingInputStream(new ByteArrayInputStream(hex.toByteArray())))
        {
            assertArrayEquals(data, decoder.readAllBytes());
        }

        // RFC 9285 vectors
        assertEquals("BB8", encodeBase45("AB"));
        // Base45 turns each byte pair into 3 characters and a lone trailing byte into 2. Seven
        // bytes thus give 3*3+2 = 11 characters, and "ietf!" gives 3*2+2 = 8.
        assertEquals("%69 VD92EX0", encodeBase45("Hello!!"));
        assertEquals("UJCLQE7W581", encodeBase45("base-45"));
        assertEquals("QED8WEX0", encodeBase45("ietf!"));
        assertEquals("ietf!", decodeBase45("QED8WEX0"));
        assertEquals("Hello!!", decodeBase45("%69 VD92EX0"));
    }

    @Test
    public void testDecodingErrors()
    {
        // Each string must fail with IOException; "QED8WEX" is the valid 8-character text with its
        // last character cut off. Its length of 7 is not 3 per pair plus an optional 2.
        for (String bad : new String[] { "GGW", "ab", "QED8WEX" , ":::"})
        {
            try
            {
                decodeBase45(bad);
                fail("accepted " + bad);
            }
            catch (IOException expected)
            {
                // expected
            }
        }
        try (InputStream decoder = new HexDecodingInputStream(new ByteArrayInputStream("0g".getBytes(StandardCharsets.US_ASCII))))
        {
            // The first read must already fail, because 'g' is not a hex digit.
            decoder.read();
            fail("accepted an invalid hex digit");
        }
        catch (IOException expected)
        {
            // expected
        }
        try
        {
            // An odd count of digits cannot form whole bytes, so decode must throw
            // IllegalFormatException.
            HexTool.decode("abc");
            fail("accepted an odd number of hex digits");
        }
        catch (IllegalFormatException expected)
        {
            // expected
        }
    }
}
