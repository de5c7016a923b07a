package net.brirodor.util;

/**
 * 提供 Unicode 编码的 escape/unescape 功能。
 * 
 */
public final class UnicodeTool
{
	/** Prefix of Unicode escape sequences. */
	private static final String UNICODE_ESCAPE_PREFIX = "\\u";

	private UnicodeTool()
	{
		// static class
	}

	/**
	 * 将字符串转换为 Unicode 转义格式，包含对 ASCII 的转义。
	 * 
	 * @param pContent 要转换的字符串
	 * 
	 * @return 转义后的字符串，或为 <code>null</code> 如果输入字符串为 <code>null</code>
	 */
	public static String encodeAll(String pContent)
	{
		return encodeInternal(pContent, true);
	}

	/**
	 * 将字符串转换为 Unicode 转义格式，不包含对 ASCII 的转义。
	 * 
	 * @param pContent 要转换的字符串
	 * 
	 * @return 转义后的字符串，或为 <code>null</code> 如果输入字符串为 <code>null</code>
	 */
	public static String encodeNonAscii(String pContent)
	{
		return encodeInternal(pContent, false);
	}

	/**
	 * 将字符串的字符转换为 Unicode 转义格式。
	 * 
	 * @param pContent 要转换的字符串
	 * @param pForceAscii 如果可打印的 ASCII 字符也要转义，则为 true
	 * 
	 * @return 转义后的字符串，或为 <code>null</code> 如果输入字符串为 <code>null</code>
	 */
	private static String encodeInternal(String pContent, boolean pForceAscii)
	{
		String sResult = null;
		if (pContent != null)
		{
			final int iLength = pContent.length();
			// Capacity is only a lower bound; each escaped character adds five characters to the
			// output.
			StringBuilder oSB = new StringBuilder(iLength);
			for (char cChar : new IterableString(pContent))
			{
				// Characters outside 0x20..0x7F, or every character when forced, become the prefix
				// plus four hex digits. Each UTF-16 unit is handled alone, so a surrogate pair
				// yields two escapes.
				if (pForceAscii || cChar < 0x20 || cChar > 0x7F)
				{
					oSB.append(UNICODE_ESCAPE_PREFIX);
					StringTool.toHexString(oSB, cChar, 4, false);				
				}
				else
				{
					oSB.append(cChar);
				}
			}
			sResult = oSB.toString();
		}
		return sResult;
	}

	/**
	 * 将字符串中的 Unicode 转义字符转换回原始形式。
	 * 
	 * @param pContent 要转换的字符串
	 * 
	 * @return 还原后的字符串，或为 <code>null</code> 如果输入字符串为 <code>null</code>
	 */
	public static String decode(String pContent)
	{
		String sResult = null;
	    if (pContent != null)
	    {
	    	int iUnicodePos = pContent.indexOf(UNICODE_ESCAPE_PREFIX);
	    	// Without any prefix, the input instance itself is returned.
	    	if (iUnicodePos < 0)
	    	{
	    		sResult = pContent;
	    	}
	    	else
	    	{
			    final int iLength = pContent.length();
			    StringBuilder oSB = new StringBuilder(iLength);
			    int iPos = 0;
			    String sUnicode = null;
				try
				{
				    while (iUnicodePos >= 0 && iUnicodePos < iLength)
					{
				    	if (iPos < iUnicodePos)
				    	{
				    		oSB.append(pContent, iPos, iUnicodePos);
				    	}
				    	// An escape needs six characters, so a prefix followed by fewer than four
				    	// characters at the end is rejected.
				    	if (iUnicodePos + 6 > iLength)
				    	{
							throw new IllegalFormatException(
									"invalid unicode escape sequence at position " + iUnicodePos + " in string '" + pContent + "'");			    		
				    	}
				    	sUnicode = pContent.substring(iUnicodePos + 2, iUnicodePos + 6);
				    	if (!ASCIITool.isHexNumeric(sUnicode))
				    	{
							throw new IllegalFormatException(
									"invalid unicode character value '" + sUnicode + "' at position " + iUnicodePos + " in string '" + pContent + "'");
				    	}
					    // Four hex digits span 0x0000..0xFFFF, so the cast to char loses nothing.
					    oSB.append((char)Integer.parseInt(sUnicode, 16));
					    iPos = iUnicodePos + 6;
					    // Scanning resumes after the decoded escape, so decoded text is never read
					    // again: an escape for 005C followed by u0041 yields a backslash and the
					    // plain text u0041, not A.
					    iUnicodePos = pContent.indexOf(UNICODE_ESCAPE_PREFIX, iPos);
					}
			    	if (iPos < iLength)
			    	{
			    		oSB.append(pContent, iPos, iLength);
			    	}
				}
				catch (NumberFormatException oExc)
				{
					throw new IllegalFormatException(
							"invalid unicode character value '" + sUnicode + "' at position " + iUnicodePos + " in string '" + pContent + "'", oExc);			    						
				}
			    sResult = oSB.toString();
	    	}
		}
		return sResult;
	}

}
