package net.brirodor.util;

import java.util.HexFormat;

/**
 * Hexadecimal encoding of bytes.
 */
public final class HexTool
{
	/**
	 * The lower-case hex digits, by value.
	 */
	public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

	/**
	 * Value of each byte as hex digit: 0 to 15 for a digit, -2 for ASCII white space, else -1.
	 */
	public static final byte[] NIBBLE_VALUES = new byte[256];

	static
	{
		// One entry per unsigned byte value, 0 to 255.
		for (int i = 0; i < NIBBLE_VALUES.length; i++)
		{
			// White space is tested first, so space and '\t' to '\r' give -2. Non-digits get -1
			// from Character.digit.
			NIBBLE_VALUES[i] = (byte) (ASCIITool.isWhitespace(String.valueOf((char) i)) ? -2 : Character.digit(i, 16));
		}
	}

	private HexTool()
	{
	}

	/**
	 * @param pBytes Bytes to encode.
	 * @return The bytes as lower-case hex digits, two per byte.
	 */
	public static String encode(byte[] pBytes)
	{
		// Lower-case, with no delimiter between bytes.
		return HexFormat.of().formatHex(pBytes);
	}

	/**
	 * @param pHex Hex digits, two per byte.
	 * @return The decoded bytes.
	 * @throws IllegalFormatException The text has an odd length or a character that is no hex digit.
	 */
	public static byte[] decode(String pHex)
	{
		try
		{
			// Accepts upper- and lower-case digits. An empty text gives an empty array.
			return HexFormat.of().parseHex(pHex);
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalFormatException("invalid hex string: " + pHex, e);
		}
	}
}
