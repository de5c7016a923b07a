package net.brirodor.util;

/**
 * Checks on ASCII characters.
 */
public final class ASCIITool
{
	private ASCIITool()
	{
	}

	/**
	 * @param pText Text to check.
	 * @return <code>true</code> if the text is not <code>null</code> and has only ASCII
	 *         white space (space, tab, line feed, vertical tab, form feed, carriage return).
	 */
	public static boolean isWhitespace(String pText)
	{
		// '\t' to '\r' covers tab, line feed, vertical tab, form feed and carriage return. An
		// empty text gives true.
		return (pText != null) && pText.chars().allMatch(c -> c == ' ' || (c >= '\t' && c <= '\r'));
	}

	/**
	 * @param pText Text to check.
	 * @return <code>true</code> if the text is not empty and has only the digits 0-9, a-f and A-F.
	 */
	public static boolean isHexNumeric(String pText)
	{
		// Character.digit also accepts non-ASCII digits such as fullwidth ones, so the c < 0x80
		// check keeps ASCII only.
		return (pText != null) && !pText.isEmpty() && pText.chars().allMatch(c -> Character.digit(c, 16) >= 0 && c < 0x80);
	}
}
