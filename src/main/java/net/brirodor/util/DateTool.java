package net.brirodor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers to parse and format dates with patterns of {@link SimpleDateFormat},
 * in the default time zone.
 */
public final class DateTool
{
	private DateTool()
	{
	}

	/**
	 * @param pPattern Pattern of {@link SimpleDateFormat}.
	 * @param pValue Text to parse.
	 * @return The parsed date.
	 * @throws ParseException The text does not match the pattern.
	 */
	public static Date parse(String pPattern, String pValue) throws ParseException
	{
		// A new format on each call, because SimpleDateFormat is not thread-safe.
		final SimpleDateFormat oFormat = new SimpleDateFormat(pPattern);
		// Strict parsing rejects values such as day 32 instead of rolling them over. Text after
		// the matched part is still ignored.
		oFormat.setLenient(false);
		return oFormat.parse(pValue);
	}

	/**
	 * @param pPattern Pattern of {@link SimpleDateFormat}.
	 * @param pDate Date to format.
	 * @return The formatted date.
	 */
	public static String format(String pPattern, Date pDate)
	{
		return new SimpleDateFormat(pPattern).format(pDate);
	}

	/**
	 * @return The current year, e.g. "2024".
	 */
	public static String getCurrentYearString()
	{
		return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
	}
}
