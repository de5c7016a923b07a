package net.brirodor.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;

/**
 * A date interval class where one end is inclusive and the other is exclusive.
 */
public class TimeInterval implements TimeIntervalInfo,
									 Assignable<TimeInterval>,
									 Duplicatable<TimeInterval>,
									 Serializable
{
	private static final long serialVersionUID = -7986978722617114914L;

	/*** number of milliseconds in one millisecond */
	public static final long MILLISECOND_DURATION = 1L;
	/*** number of milliseconds in one second */
	public static final long SECOND_DURATION      = 1000L * MILLISECOND_DURATION;
	/*** number of milliseconds in one minute */
	public static final long MINUTE_DURATION      = 60L * SECOND_DURATION;
	/*** number of milliseconds in one hour */
	public static final long HOUR_DURATION        = 60L * MINUTE_DURATION;
	/*** number of milliseconds in one day */
	public static final long DAY_DURATION         = 24L * HOUR_DURATION;
	/*** number of milliseconds in one week */
	public static final long WEEK_DURATION        = 7L * DAY_DURATION;
	/*** number of milliseconds in one year */
	public static final long YEAR_DURATION        = 365L * DAY_DURATION;
	/** number of milliseconds in one leap year */
	public static final long LEAP_YEAR_DURATION   = 366L * DAY_DURATION;

	// members
	private long mnStart;
	private long mnEnd;

	/**
	 * Default constructor.
	 */
	public TimeInterval()
	{
		// This is an empty interval at epoch millisecond zero.
		this(0L, 0L);
	}

	/**
	 * Construct the interval from the given dates.
	 *
	 * @param start the first (inclusive) date
	 * @param end the last (exclusive) date
	 */
	public TimeInterval(Date start, Date end)
	{
		// A null date throws NullPointerException.
		this(start.getTime(), end.getTime());
	}

	/**
	 * Construct the interval from the given instants.  An "Instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @param start the first (inclusive) instant
	 * @param end the last (exclusive) instant
	 */
	public TimeInterval(Instant start, Instant end)
	{
		// toEpochMilli drops any precision below one millisecond.
		this(start.toEpochMilli(), end.toEpochMilli());
	}

	/**
	 * Construct the interval from the given time.
	 *
	 * @param start the first (inclusive) time
	 * @param end the last (exclusive) time
	 */
	public TimeInterval(long start, long end)
	{
		setInterval(start, end);
	}

	/**
	 * Copy constructor.
	 */
	public TimeInterval(TimeIntervalInfo other)
	{
		copyFrom(other);
	}

	/**
	 * Create an independent duplicate.
	 */
	@Override
	public TimeInterval duplicate()
	{
		return DuplicateTool.checkDuplicated
			(this, new TimeInterval(this));
	}

	/**
	 * This method gets called by {@link Assignable#assign(Object)} after the
	 * class cast. It should be overriden as necessary for non-final subclasses.
	 */
	protected void doAssign(Object object)
	{
		// The cast cannot fail, since assign has already checked the exact class.
		copyFrom((TimeInterval) object);
	}

	/**
	 * Implementation of {@link Assignable#assign(Object)}.
	 */
	@Override
	public final void assign(TimeInterval object)
	{
		// Only the exact same class may be assigned; a subclass instance throws
		// ClassCastException, and a null argument throws NullPointerException here.
		if (getClass() != object.getClass())
			throw new ClassCastException("cannot assign " + object.getClass() + " to " + getClass());
		// Assigning an object to itself is skipped.
		if (object != this)
			doAssign(object);
	}

	/**
	 * This method gets called by {@link #equals(Object)} after the class cast.
	 * It should be overriden as necessary for non-final subclasses.
	 */
	protected boolean isEqual(Object object)
	{
		// The cast cannot fail, since equals has already checked the exact class.
		TimeInterval other = (TimeInterval) object;

		return EqualTool.equals(mnStart, other.mnStart) &&
			   EqualTool.equals(mnEnd, other.mnEnd);
	}

	/**
	 * Two objects are equal if they are of the exact same class and have the
	 * same member values.
	 *
	 * @param object the object to compare against
	 * @return whether or not the two objects are equal
	 */
	@Override
	public final boolean equals(Object object)
	{
		if (object == this)
			return true;
		// Comparing exact classes rather than using instanceof keeps equals symmetric between this
		// class and its subclasses.
		if ((object == null) || (getClass() != object.getClass()))
			return false;
		return isEqual(object);
	}

	/**
	 * Compares this object to another object for order.  Returns a negative
	 * integer, zero, or a positive integer as this object is less than, equal
	 * to, or greater than the specified object.
	 *
	 * @param o the object to be compared
	 * @return the result of the comparison
	 */
	@Override
	public final int compareTo(TimeIntervalInfo o)
	{
		// Check for the same object.
		if (this == o)
			return 0;

		// Check for null.
		if (o == null)
			return +1;
		
		// Check for the same class.
		if (getClass() != o.getClass())
			return getClass().getName().compareTo(o.getClass().getName());
		
		// Compare all members that matter.
		return compareMembers(o);
	}

	/**
	 * Compare all members that matter.
	 *
	 * @param object the object to compare against
	 * @return the result of the comparison
	 */
	protected int compareMembers(Object object)
	{
		int result = 0;

		TimeInterval other = (TimeInterval) object;
		// Shorter intervals sort first whatever their start, and the start breaks ties. Duration
		// and start together fix the end, so a zero result matches equals.
		if ((result = CompareTool.compare(getDuration(), other.getDuration())) != 0)
			return result;
		if ((result = CompareTool.compare(mnStart, other.mnStart)) != 0)
			return result;

		return result;
	}

	/**
	 * Compute a hash code based on the hash codes of the data members.  This
	 * will be combined with the hash code of the class in the <code>hashCode</code>
	 * method.
	 *
	 * @return the computed hash code
	 */
	protected int computeHashCode()
	{
		return HashTool.combine(HashTool.compute(mnStart),
								HashTool.compute(mnEnd));
	}

	/**
	 * The hash code is a combination of the class hash code and the values of
	 * all the data members.  It must be overriden because the equals method is
	 * overriden.
	 *
	 * @return the hash code for this object
	 */
	@Override
	public final int hashCode()
	{
		// Mixing in the class hash matches equals, which requires the exact class.
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	/**
	 * The string representation is for debug only.
	 */
	@Override
	public String toString()
	{
		// The output uses the default time zone. A new formatter per call avoids sharing
		// SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return fmt.format(new Date(mnStart)) + "-" + fmt.format(new Date(mnEnd));
	}

	/**
	 * Format the duration using the default format.
	 * 
	 * @return the formatted string
	 */
	@Override
	public String formatDuration()
	{
		return formatDuration(getDuration());
	}
	
	/**
	 * Format the duration using the given format string.
	 * 
	 * @param formatString the format string
	 * @return the formatted string
	 */
	@Override
	public String formatDuration(String formatString)
	{
		return formatDuration(getDuration(), formatString);
	}
	
	/**
	 * Format the given duration using the default format string and return it
	 * as a string.
	 *
	 * @param duration the number of milliseconds in the interval.
	 * @return the duration formatted as a string
	 */
	public static String formatDuration(long duration)
	{
		return formatDuration(duration, "d-HH:mm:ss.SSS");
	}

	/**
	 * Format the given duration according to the format string and return it
	 * as a string.  The supported format tags are:
	 *
	 * <ul>
	 * <li>'d' : day digit
	 * <li>'H' : hour digit
	 * <li>'m' : minute digit
	 * <li>'s' : second digit
	 * <li>'S' : millisecond digit
	 * </ul>
	 *
	 * All other characters are copied as literals.  Text between single quotes
	 * is literal, and a backslash escapes a quote or another backslash.
	 *
	 * Repeating a tag letter sets the minimum number of digits.  The same tag
	 * appearing again after a different character throws an exception.
	 *
	 * A unit that is missing from the format is carried into the next smaller
	 * unit that is present ("mm:ss" shows the total number of minutes).
	 *
	 * @param duration the number of milliseconds in the interval.
	 * @param fmt the format string
	 * @return the duration formatted as a string
	 */
	public static String formatDuration(long duration, String fmt)
	{
		long remainingDuration = duration;
		// Each unit is the remainder after the larger ones. For example, 90061001 ms splits into 1
		// day, 1 hour, 1 minute, 1 second and 1 ms, and the default format prints
		// "1-01:01:01.001". Division truncates toward zero, so a negative duration gives every
		// unit a negative or zero value.
		long day    = remainingDuration / DAY_DURATION;         remainingDuration -= day    * DAY_DURATION;
		long hour   = remainingDuration / HOUR_DURATION;        remainingDuration -= hour   * HOUR_DURATION;
		long minute = remainingDuration / MINUTE_DURATION;     remainingDuration -= minute * MINUTE_DURATION;
		long second = remainingDuration / SECOND_DURATION;      remainingDuration -= second * SECOND_DURATION;
		long milli  = remainingDuration;

		// Flags recording which units appear in the format string.
		boolean contiguousDay = false;
		boolean contiguousHour = false;
		boolean contiguousMinute = false;
		boolean contiguousSecond = false;
		boolean contiguousMilli = false;

		// Keep track of how many tokens are in each contiguous segment.
		int dayTokenCount = 0;
		int hourTokenCount = 0;
		int minuteTokenCount = 0;
		int secondTokenCount = 0;
		int milliTokenCount = 0;

		// This variable is used for delayed output while scanning the format string.
		char pendingChar;

		StringBuilder sb = new StringBuilder();

		pendingChar = (char) -1;
		boolean inPseudolitteral = false;
		int length = fmt.length();

		/*
		 * The main loop is a two-pass loop. The first pass examines the
		 * format string to see what stuff needs to be accumulated.  Then
		 * it adjusts those values and outputs the results.
		 */
		for (int passNumber = 0; passNumber < 2; passNumber++)
		{
			// Pass one only counts each tag's run length and sets the presence flags. Pass two
			// applies the carry and writes the output, so the carry is known before any digit is
			// written.
			boolean emitTokens = (passNumber != 0);

			// Carry units missing from the format into the next smaller unit.
			if (emitTokens)
			{
				// Units absent from the format are carried into the next smaller unit. The order
				// runs day, hour, minute, second so a value can pass through several units. With
				// "mm:ss", 90061001 ms gives hour 1 + 24 = 25, then minute 1 + 25 * 60 = 1501,
				// printed "1501:01". The smallest unit, when absent, is dropped without rounding.
				if (!contiguousDay) hour   += day    * 24L;
				if (!contiguousHour) minute += hour   * 60L;
				if (!contiguousMinute) second += minute * 60L;
				if (!contiguousSecond) milli  += second * 1000L;
			}

			// The quoted state restarts for each pass, so the balance check after the loop sees
			// the second pass only.
			inPseudolitteral = false;
			for (int i = 0; i < length; i++)
			{
				char currentChar = fmt.charAt(i);

				if (currentChar == '\'')
				{
					// Toggle the quoted state unless the quote is escaped.
					if (!inPseudolitteral)
					{
						// Outside a quoted block a quote always opens one, even right after a
						// backslash. Escaping a quote works only inside quotes.
						inPseudolitteral = true;
					}
					else
					{
						if (pendingChar == '\\')
						{
							// The incoming single quote is preceeded
							// by a single backslash, and therefore is
							// literal.
							
							// Write it out on the last iteration.
							if (emitTokens)
							{
								sb.append(currentChar);
							}
						}
						else
						{
							inPseudolitteral = false;
						}
					}
				}
				else
				{
					// A doubled backslash emits a single backslash.
					if (currentChar == '\\')
					{
						// A lone backslash writes nothing; it only marks the next character, and a
						// second backslash writes one.
						if (pendingChar == '\\')
						{
							if (emitTokens) sb.append(currentChar);
							// Inside quotes the consumed backslash pair is forgotten, so a quote
							// right after it closes the block instead of being read as escaped.
							if (inPseudolitteral)
							   currentChar = (char) -1;
						}
					}
					else
					{
						if (inPseudolitteral)
						{
							// All characters are normal inside of a pseudoliteral block.
							if (emitTokens) sb.append(currentChar);
						}
						else
						{
							switch (currentChar)
							{
								case 'd':
									if (emitTokens)
									{
										if (dayTokenCount > 0)
										{
											String dayString = "" + day;
											// Zeros are added only up to the run length, and
											// digits are never cut, so "H" prints 25 as "25" and
											// "HH" prints 5 as "05".
											for (int j = dayString.length(); j < dayTokenCount; j++)
												sb.append("0");
											sb.append(dayString);
											// Clearing the count makes only the first letter of a
											// run print. The remaining letters of the same run
											// reach this case with a zero count and write nothing.
											dayTokenCount = 0;
										}
									}
									else
									{
										// Each tag must form one contiguous run. "HH:HH" fails
										// here in the first pass, before anything is written. A
										// letter inside quotes is not a tag and does not count.
										if ((dayTokenCount > 0) && (pendingChar != currentChar))
											throw new IllegalArgumentException("multiple 'day' tokens");
										dayTokenCount++;
										contiguousDay = true;
									}
									break;
									
								case 'H':
									if (emitTokens)
									{
										if (hourTokenCount > 0)
										{
											String hourString = "" + hour;
											for (int j = hourString.length(); j < hourTokenCount; j++)
												sb.append("0");
											sb.append(hourString);
											hourTokenCount = 0;
										}
									}
									else
									{
										if ((hourTokenCount > 0) && (pendingChar != currentChar))
											throw new IllegalArgumentException("multiple 'hour' tokens");
										hourTokenCount++;
										contiguousHour = true;
									}
									break;
									
								case 'm':
									if (emitTokens)
									{
										if (minuteTokenCount > 0)
										{
											String minuteString = "" + minute;
											for (int j = minuteString.length(); j < minuteTokenCount; j++)
												sb.append("0");
											sb.append(minuteString);
											minuteTokenCount = 0;
										}
									}
									else
									{
										if ((minuteTokenCount > 0) && (pendingChar != currentChar))
											throw new IllegalArgumentException("multiple 'minute' tokens");
										minuteTokenCount++;
										contiguousMinute = true;
									}
									break;
									
								case 's':
									if (emitTokens)
									{
										if (secondTokenCount > 0)
										{
											String secondString = "" + second;
											for (int j = secondString.length(); j < secondTokenCount; j++)
												sb.append("0");
											sb.append(secondString);
											secondTokenCount = 0;
										}
									}
									else
									{
										if ((secondTokenCount > 0) && (pendingChar != currentChar))
											throw new IllegalArgumentException("multiple 'second' tokens");
										secondTokenCount++;
										contiguousSecond = true;
									}
									break;
									
								case 'S':
									if (emitTokens)
									{
										if (milliTokenCount > 0)
										{
											String milliString = "" + milli;
											for (int j = milliString.length(); j < milliTokenCount; j++)
												sb.append("0");
											sb.append(milliString);
											milliTokenCount = 0;
										}
									}
									else
									{
										if ((milliTokenCount > 0) && (pendingChar != currentChar))
											throw new IllegalArgumentException("multiple 'millisecond' tokens");
										milliTokenCount++;
										contiguousMilli = true;
									}
									break;
									
								default:
									if (emitTokens)
									{
										// This is a literal.
										sb.append(currentChar);
									}
									break;
							}
						}
					}
				}

				// The pending character is the last character seen.
				pendingChar = currentChar;
			}
		}

		// Each single quote mark turns the pseudoliteral on.
		// At the end, it should be "off".
		if (inPseudolitteral)
			throw new IllegalArgumentException("unbalanced ': \"" + sb.toString() + "\"");

		return sb.toString();
	}

	/**
	 * Parse a duration string into a number of milliseconds. The format is
	 * "d-HH:mm:ss.SSS".
	 * 
	 * @param value the value to parse
	 * @return the number of milliseconds
	 * @exception ParseException if the value is not in the expected format
	 */
	public static long parseDuration(String value) throws ParseException
	{
		long duration = 0L;
		long day = 0L;
		long milli = 0L;

		if ((value != null) && (value.length() > 0))
		{
			// The value must split into exactly two pieces on hyphens, days first and time second;
			// "1-02:00:00.000" would give 86400000 + 7200000 = 93600000 ms. A null or empty value
			// gives 0.
			String[] pieces = value.split("-");
			if (pieces.length != 2)
				throw new ParseException("invalid duration format (missing either days or time?)", 0);

			try
			{
				day = Long.parseLong(pieces[0]);
				long factor = (day < 0) ? -1 : 1;
				day *= DAY_DURATION;

				Date date1 = DateTool.parse("HH:mm:ss.SSS", "00:00:00.000");
				Date date2 = DateTool.parse("HH:mm:ss.SSS", pieces[1]);
				// The time part is taken as its difference from midnight parsed with the same
				// pattern.
				milli = factor * (date2.getTime() - date1.getTime());

				duration = day + milli;
			}
			catch (NumberFormatException e)
			{
				// A day piece that is not a whole number, including an empty one, is reported as a
				// ParseException.
				throw new ParseException("invalid day count: " + e, 0);
			}
		}

		return duration;
	}

	/********************************************************************************************/

	/**
	 * The first (inclusive) date of the interval.
	 *
	 * @return the starting date of the interval
	 */
	@Override
	public final Date getStartDate()
	{
		// A new Date is returned on each call, so changing the returned Date does not change the
		// interval.
		return new Date(mnStart);
	}

	/**
	 * The first (inclusive) date of the interval.
	 *
	 * @param date the starting date of the interval
	 */
	public final void setStartDate(Date date)
	{
		setStart(date.getTime());
	}


	/**
	 * The first (inclusive) instant of the interval.  An "instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @return the starting instant of the interval
	 */
	@Override
	public final Instant getStartInstant()
	{
		return Instant.ofEpochMilli(mnStart);
	}

	/**
	 * The first (inclusive) instant of the interval.  An "instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @param instant the starting instant of the interval
	 */
	public final void setStartInstant(Instant instant)
	{
		setStart(instant.toEpochMilli());
	}

	/**
	 * This is the real storage member for the starting time.
	 * 
	 * @return the raw milliseconds of the starting time
	 */
	@Override
	public final long getStart()
	{
		return mnStart;
	}

	/**
	 * Set the first (inclusive) time in milliseconds.
	 * 
	 * @param start the time in milliseconds.
	 */
	public final void setStart(long start)
	{
		mnStart = start;
		// ensureOrder swaps the ends if the new start passes the end: [10, 20) with setStart(30)
		// becomes [20, 30). To move both ends at once, use setInterval.
		ensureOrder();
	}

	/**
	 * The last (exclusive) date of the interval.
	 *
	 * @return the last (exclusive) date of the interval
	 */
	@Override
	public final Date getEndDate()
	{
		// A new Date on each call, as for the start.
		return new Date(mnEnd);
	}

	/**
	 * The last (exclusive) date of the interval.
	 *
	 * @param date the ending date of the interval
	 */
	public final void setEndDate(Date date)
	{
		setEnd(date.getTime());
	}

	/**
	 * The last (exclusive) instant of the interval.  An "instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @return the ending instant of the interval
	 */
	@Override
	public final Instant getEndInstant()
	{
		return Instant.ofEpochMilli(mnEnd);
	}

	/**
	 * The last (exclusive) instant of the interval.  An "instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @param instant the ending date of the interval
	 */
	public final void setEndInstant(Instant instant)
	{
		setEnd(instant.toEpochMilli());
	}

	/**
	 * This is the real storage member for the last (exclusive) time.
	 * 
	 * @return the raw milliseconds of the ending time
	 */
	@Override
	public final long getEnd()
	{
		return mnEnd;
	}

	/**
	 * Set the last (exclusive) time in milliseconds.
	 * 
	 * @param end the time in milliseconds.
	 */
	public final void setEnd(long end)
	{
		mnEnd = end;
		// Likewise, [10, 20) with setEnd(5) becomes [5, 10).
		ensureOrder();
	}

	/**
	 * Set the dates.
	 *
	 * @param start the first (inclusive) date
	 * @param end the end (exclusive) date
	 */
	public final void setInterval(Date start, Date end)
	{
		setInterval(start.getTime(), end.getTime());
	}

	/**
	 * Set the dates.
	 *
	 * @param start the first (inclusive) date
	 * @param end the end (exclusive) date
	 */
	public final void setInterval(Instant start, Instant end)
	{
		setInterval(start.toEpochMilli(), end.toEpochMilli());
	}

	/**
	 * Set the real storage member for both the starting and last (exclusive) times.
	 * 
	 * @param start the time of the first (inclusive) date
	 * @param end the time of the end (exclusive) date
	 */
	public final void setInterval(long start, long end)
	{
		mnStart = start;
		mnEnd = end;
		// Both values are stored before the single reorder, so setInterval(20, 10) gives [10, 20).
		ensureOrder();
	}

	/**
	 * Is the interval empty, i.e. is the end equal to the start?
	 *
	 * @return whether the interval is empty.
	 */
	@Override
	public final boolean isEmpty()
	{
		return (mnEnd == mnStart);
	}

	/**
	 * Get the number of milliseconds represented by this period.
	 *
	 * @return the duration in milliseconds
	 */
	@Override
	public final long getDuration()
	{
		return mnEnd - mnStart;
	}

	/**
	 * Does the provided interval overlap with this interval?  If so, then
	 * return the overlap information.  If not, return null.
	 *
	 * @param info the interval that should be checked
	 * @return the overlap of the intervals (null if none)
	 */
	public final TimeInterval getOverlap(TimeIntervalInfo info)
	{
		long overlapStart = Math.max(mnStart, info.getStart());
		long overlapEnd = Math.min(mnEnd, info.getEnd());
		
		// Touching intervals give an empty, non-null overlap: [0, 10) and [10, 20) yield [10, 10),
		// even though overlaps() is false for them. Null comes only when a gap separates the two.
		if (overlapEnd >= overlapStart)
			return new TimeInterval(overlapStart, overlapEnd);
		else
			return null;
	}
	
	/**
	 * Get the number of milliseconds that the given interval overlaps this one.
	 * 
	 * @param info the interval to check
	 * @return the number of overlapping milliseconds
	 */
	@Override
	public final long getOverlapDuration(TimeIntervalInfo info)
	{
		TimeInterval overlap = getOverlap(info);
		if (overlap != null)
			return overlap.getDuration();
		else
			return 0L;
	}

	/**
	 * Shifts the range by adding delta milliseconds to both times.
	 * 
	 * @param delta the number of milliseconds to add to the times
	 */
	public final void shiftBy(long delta)
	{
		// Adding the same delta to both ends keeps the start at or before the end, so no
		// reordering is needed.
		mnStart += delta;
		mnEnd += delta;
	}

	/**
	 * Does this interval contain the given date?
	 *
	 * @param date the date to check.
	 * @return whether the date falls within the interval.
	 */
	@Override
	public final boolean contains(Date date)
	{
		return contains(date.getTime());
	}

	/**
	 * Does this interval contain the given instant?  An "instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @param instant the instant to check.
	 * @return whether the instant falls within the interval.
	 */
	@Override
	public final boolean contains(Instant instant)
	{
		return contains(instant.toEpochMilli());
	}

	/**
	 * Does this interval contain the given time?
	 *
	 * @param time the time to check in milliseconds.
	 * @return whether the time falls within the interval.
	 */
	@Override
	public final boolean contains(long time)
	{
		// The range is half-open, with the start included and the end not, so an empty interval
		// contains no time at all.
		return ((mnStart <= time) && (time < mnEnd));
	}

	/**
	 * Does this interval contain all of the given interval?  Specifically, is
	 * the given interval's start date (inclusive) after or at this interval's
	 * start date and is its end date (exclusive) before or at this interval's
	 * end date?
	 *
	 * @param object the interval to check.
	 * @return whether the interval is completely contained by this interval.
	 */
	@Override
	public final boolean contains(TimeIntervalInfo object)
	{
		// The end is exclusive, so the other interval's last millisecond is tested. [0, 10)
		// contains [5, 10) but not the empty [10, 10), whose start lies outside.
		return (contains(object.getStart()) &&	// includes null intervals
				 ((object.isEmpty()) ||
				  (contains(object.getEnd() - 1))));
	}

	/**
	 * Does this interval overlap the given interval?
	 *
	 * @param object the interval to check.
	 * @return whether the given interval's start date is before this interval's
	 * end date and its end date is after this interval's start date
	 */
	@Override
	public final boolean overlaps(TimeIntervalInfo object)
	{
		// Both comparisons are strict, so touching intervals do not overlap. An empty interval
		// strictly inside this one does overlap, as [5, 5) against [0, 10) does.
		return (mnStart < object.getEnd()) &&
			   (object.getStart() < mnEnd);
	}

	/**
	 * Alter the interval to include the date given.
	 * 
	 *  @param date the date
	 */
	public final void extendTo(Date date)
	{
		extendTo(date.getTime());
	}
	
	/**
	 * Alter the interval to include the time given.
	 * 
	 * @param time the time
	 */
	public final void extendTo(long time)
	{
		if (time < mnStart)
		{
			mnStart = time;
		}
		else if (time >= mnEnd)
		{
			// The end is exclusive, so it is set one past the time: on the empty [5, 5),
			// extendTo(5) gives [5, 6). At most one end moves per call.
			mnEnd = time + 1L;
		}
	}
	
	/**
	 * Alter interval so that it covers boundaries of the provided field.
	 * For example, if the field is MINUTE, it will adjust the interval
	 * to cover complete minutes. Fields considered include MILLISECOND,
	 * SECOND, MINUTE, HOUR_OF_DAY, DATE, MONTH, and YEAR. Passing WEEK_OF_YEAR
	 * will assume days of weeks for the field when a partial week gets
	 * extended to full week interval.
	 *
	 * @param field the enumeration to consider
	 */
	public final void extendToFieldBoundaries(int field)
	{
		// Calendar.getInstance uses the default time zone and locale, so every boundary computed
		// here and in the factories below follows the JVM defaults.
		Calendar startGc = Calendar.getInstance();
		Calendar endGc   = Calendar.getInstance();

		startGc.setTime(new Date(mnStart));
		// The end is exclusive, so the last included millisecond is aligned, and an interval
		// already on boundaries is unchanged. For example, [10:00, 11:00) with MINUTE floors
		// 10:59:59.999 to 10:59 and adds a minute back to 11:00.
		endGc.setTime(new Date(mnEnd - 1));		// refer to the last millisecond of the interval

		boolean extended = false;
		int     addField = -1;

		// The cascade relies on Calendar numbering coarser fields lower (YEAR 1, MONTH 2,
		// DAY_OF_MONTH 5, HOUR_OF_DAY 11, MILLISECOND 14). Every field finer than the requested
		// one is reset to its minimum, and addField ends as the requested unit. A field numbered
		// MILLISECOND or higher leaves the interval unchanged.
		if (field < Calendar.MILLISECOND)
		{
			startGc.set(Calendar.MILLISECOND, startGc.getMinimum(Calendar.MILLISECOND));
			endGc.set(Calendar.MILLISECOND, endGc.getMinimum(Calendar.MILLISECOND));
			addField = Calendar.SECOND;
		}
		
		if (field < Calendar.SECOND)
		{
			startGc.set(Calendar.SECOND, startGc.getMinimum(Calendar.SECOND));
			endGc.set(Calendar.SECOND, endGc.getMinimum(Calendar.SECOND));
			addField = Calendar.MINUTE;
		}

		if (field < Calendar.MINUTE)
		{
			startGc.set(Calendar.MINUTE, startGc.getMinimum(Calendar.MINUTE));
			endGc.set(Calendar.MINUTE, endGc.getMinimum(Calendar.MINUTE));
			addField = Calendar.HOUR_OF_DAY;
		}

		if (field < Calendar.HOUR_OF_DAY)
		{
			startGc.set(Calendar.HOUR_OF_DAY, startGc.getMinimum(Calendar.HOUR_OF_DAY));
			endGc.set(Calendar.HOUR_OF_DAY, endGc.getMinimum(Calendar.HOUR_OF_DAY));
			addField = Calendar.DAY_OF_MONTH;
		}
		
		// Weeks start on the default locale's first day of week, reached by stepping back at most
		// six days. The end gets its seven days here, so addField is cleared to keep a unit from
		// being added again.
		if (field == Calendar.WEEK_OF_YEAR)
		{
			int weekStart = startGc.getFirstDayOfWeek();

			while (startGc.get(Calendar.DAY_OF_WEEK) != weekStart)
			{
				startGc.add(Calendar.DAY_OF_MONTH, -1);
			}
			
			while (endGc.get(Calendar.DAY_OF_WEEK) != weekStart)
			{
				endGc.add(Calendar.DAY_OF_MONTH, -1);
			}
			
			endGc.add(Calendar.DAY_OF_YEAR, 7);
			extended = true;
			addField = -1;
		}
		else if (field < Calendar.DAY_OF_MONTH)
		{
			startGc.set(Calendar.DAY_OF_MONTH, startGc.getMinimum(Calendar.DAY_OF_MONTH));
			endGc.set(Calendar.DAY_OF_MONTH, endGc.getMinimum(Calendar.DAY_OF_MONTH));
			addField = Calendar.MONTH;
		}

		if (field < Calendar.MONTH)
		{
			startGc.set(Calendar.MONTH, startGc.getMinimum(Calendar.MONTH));
			endGc.set(Calendar.MONTH, endGc.getMinimum(Calendar.MONTH));
			addField = Calendar.YEAR;
		}

		if (addField >= 0)
		{
			endGc.add(addField, 1);
			extended = true;
		}

		// Both ends go through extendTo, so the interval only grows. extendTo(end - 1) moves the
		// end to the aligned boundary, or leaves it when it is already there.
		if (extended)
		{
			extendTo(startGc.getTime().getTime());
			extendTo(endGc.getTime().getTime() - 1L);
		}
	}

	/**
	 * @param granularity the ranged to be computed
	 * @return the next interval with the given granularity
	 */
	public TimeInterval nextInterval(TimeGranularity granularity)
	{
		return joiningInterval(granularity, true);
	}

	/**
	 * @param granularity the ranged to be computed
	 * @return the previous interval with the given granularity
	 */
	public TimeInterval previousInterval(TimeGranularity granularity)
	{
		return joiningInterval(granularity, false);
	}

	/**
	 * Return the interval of the given granularity which joins this interval
	 * after aligning it to the granularity's boundaries.
	 *
	 * @param granularity context for the joining interval
	 * @param forward get the interval at the end of this interval
	 *                (false == get the interval at the start of this interval)
	 * @return the interval either at the end or at the start of this interval
	 */
	public TimeInterval joiningInterval(TimeGranularity granularity, boolean forward)
	{
		TimeInterval result = null;
		// Alignment works on a copy, so this interval is left unchanged.
		TimeInterval aligned = new TimeInterval(this);

		switch (granularity)
		{
			case MINUTELY:
				aligned.extendToFieldBoundaries(Calendar.MINUTE);
				// After alignment the end is the first millisecond after the last whole unit, and
				// start - 1 is the last millisecond before the first. Each therefore selects the
				// adjoining unit: a DAILY interval from 10:00 to 14:00 joins the next day forward
				// or the previous day backward.
				result = minuteOf(forward ? aligned.mnEnd : aligned.mnStart - 1);
				break;
		
			case HOURLY:
				aligned.extendToFieldBoundaries(Calendar.HOUR_OF_DAY);
				result = hourOf(forward ? aligned.mnEnd : aligned.mnStart - 1);
				break;
		
			case DAILY:
				aligned.extendToFieldBoundaries(Calendar.DAY_OF_MONTH);
				result = dayOf(forward ? aligned.mnEnd : aligned.mnStart - 1);
				break;

			case WEEKLY:
				aligned.extendToFieldBoundaries(Calendar.WEEK_OF_YEAR);
				result = weekOf(forward ? aligned.mnEnd : aligned.mnStart - 1);
				break;
				
			case MONTHLY:
				aligned.extendToFieldBoundaries(Calendar.MONTH);
				result = monthOf(forward ? aligned.mnEnd : aligned.mnStart - 1);
				break;
				
			case YEARLY:
				aligned.extendToFieldBoundaries(Calendar.YEAR);
				result = yearOf(forward ? aligned.mnEnd : aligned.mnStart - 1);
				break;
				
			default:
				throw new IllegalStateException("unsupported case: " + granularity);
		}
	
		return result;
	}

	/**
	 * @param range the enumeration identifying the relative range
	 * @return the interval for the requested relative range
	 */
	public static TimeInterval namedInterval(TimeNamedRange range)
	{
		TimeInterval interval = null;

		// A null range yields null rather than an exception. Relative ranges are computed from the
		// clock at each call.
		if (range != null)
		{
			switch (range)
			{
				case ALWAYS:
					interval = always();
					break;

				case NOW:
					interval = now();
					break;
				
				case YESTERDAY:
					interval = yesterday();
					break;
				
				case TODAY:
					interval = today();
					break;
				
				case TOMORROW:
					interval = tomorrow();
					break;
				
				case LAST_WEEK:
					interval = lastWeek();
					break;
				
				case THIS_WEEK:
					interval = thisWeek();
					break;
				
				case NEXT_WEEK:
					interval = nextWeek();
					break;
				
				case LAST_MONTH:
					interval = lastMonth();
					break;
				
				case THIS_MONTH:
					interval = thisMonth();
					break;
				
				case NEXT_MONTH:
					interval = nextMonth();
					break;
				
				case LAST_YEAR:
					interval = lastYear();
					break;
				
				case THIS_YEAR:
					interval = thisYear();
					break;
				
				case NEXT_YEAR:
					interval = nextYear();
					break;
				
				default:
					throw new IllegalStateException("unsupported case: " + range);
			}
		}
		
		return interval;
	}

	/**
	 * Create a range that corresponds to the padded date.  For example the
	 * YEARLY granularity will create an interval with the start date set to
	 * the first day of the year (inclusive) and the end date set to the first
	 * day of next year (exclusive).
	 *
	 * @param date the original date
	 * @param granularity the granularity of the range
	 */
	public static TimeInterval intervalOf(Date date, TimeGranularity granularity)
	{
		return intervalOf(date.getTime(), granularity);
	}
	
	/**
	 * Create a range that corresponds to the padded time given.
	 *
	 * @param time the original time
	 * @param granularity the granularity of the range
	 */
	public static TimeInterval intervalOf(long time, TimeGranularity granularity)
	{
		// A one-millisecond interval makes start and end - 1 the same instant, so both ends align
		// to the unit holding the time. For example, HOURLY at 10:15 gives [10:00, 11:00).
		TimeInterval interval = new TimeInterval(time, time + 1);

		switch (granularity)
		{
			case MINUTELY:
				interval.extendToFieldBoundaries(Calendar.MINUTE);
				break;
				
			case HOURLY:
				interval.extendToFieldBoundaries(Calendar.HOUR_OF_DAY);
				break;
				
			case DAILY:
				interval.extendToFieldBoundaries(Calendar.DAY_OF_MONTH);
				break;
				
			case WEEKLY:
				interval.extendToFieldBoundaries(Calendar.WEEK_OF_YEAR);
				break;
				
			case MONTHLY:
				interval.extendToFieldBoundaries(Calendar.MONTH);
				break;
				
			case YEARLY:
				interval.extendToFieldBoundaries(Calendar.YEAR);
				break;
				
			default:
				throw new IllegalStateException("unsupported case: " + granularity);
		}

		return interval;
	}

	/**
	 * Create a range that corresponds to a single moment.
	 *
	 * @param date the moment in time
	 */
	public static TimeInterval momentOf(Date date)
	{
		return momentOf(date.getTime());
	}
	
	/**
	 * Create a range that corresponds to a single moment.
	 *
	 * @param time the moment in time
	 */
	public static TimeInterval momentOf(long time)
	{
		// This is an empty interval, so contains(long) is false for every time, this one included.
		return new TimeInterval(time, time);
	}

	/**
	 * @return the current moment in time.
	 */
	public static TimeInterval now()
	{
		return momentOf(new Date());
	}
	
	/**
	 * @return an interval that covers all dates.
	 */
	public static TimeInterval always()
	{
		// The end is exclusive, so Long.MAX_VALUE itself is not contained.
		return new TimeInterval(Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Utility method that creates a range of the minute for which the
	 * given date lies on.
	 *
	 * @param date the date
	 * @return the minute containing the given date
	 */
	public static TimeInterval minuteOf(Date date)
	{
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);

		// Reset the smaller fields to their minimum.
		calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
		// Only seconds and milliseconds are reset, so the minute and all larger fields are kept.
		calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));

		// Create the starting date.
		Date start = calendar.getTime();

		// Add a minute and create the stopping date.
		calendar.add(Calendar.MINUTE, 1);

		return new TimeInterval(start, calendar.getTime());
	}

	/**
	 * Utility method that creates a range of the minute for which the
	 * given time lies on.
	 *
	 * @param time the time
	 * @return the minute containing the given time
	 */
	public static TimeInterval minuteOf(long time)
	{
		return minuteOf(new Date(time));
	}
	
	/**
	 * Utility method that creates a range of the hour for which the
	 * given date lies on.
	 *
	 * @param date the date
	 * @return the hour containing the given date
	 */
	public static TimeInterval hourOf(Date date)
	{
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);

		// Reset the smaller fields to their minimum.
		calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));

		// Create the starting date.
		Date start = calendar.getTime();

		// Add an hour and create the stopping date.
		calendar.add(Calendar.HOUR_OF_DAY, 1);

		return new TimeInterval(start, calendar.getTime());
	}
	
	/**
	 * Utility method that creates a range of the hour for which the
	 * given time lies on.
	 *
	 * @param time the time
	 * @return the hour containing the given time
	 */
	public static TimeInterval hourOf(long time)
	{
		return hourOf(new Date(time));
	}
	
	/**
	 * Utility method that creates a range of the calendar day for which the
	 * given date lies on.
	 *
	 * @param date the date
	 * @return the day containing the given date
	 */
	public static TimeInterval dayOf(Date date)
	{
		Calendar calendar = startOfDay(date);

		Date start = calendar.getTime();

		// Adding a calendar day rather than DAY_DURATION ends the interval at the next midnight
		// even across a daylight-saving change, when the day lasts 23 or 25 hours.
		calendar.add(Calendar.DAY_OF_MONTH, 1);

		return new TimeInterval(start, calendar.getTime());
	}

	/**
	 * Utility method that creates a range of the calendar day for which the
	 * given time lies on.
	 *
	 * @param time the time
	 * @return the day containing the given time
	 */
	public static TimeInterval dayOf(long time)
	{
		return dayOf(new Date(time));
	}
	
	/**
	 * @return the time interval of the current calendar day
	 */
	public static TimeInterval today()
	{
		return dayOf(new Date());
	}

	/**
	 * @return the time interval of the day before today
	 */
	public static TimeInterval yesterday()
	{
		Calendar calendar = Calendar.getInstance();
		// Stepping back one calendar day from now reaches the previous date even across a
		// daylight-saving change.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return dayOf(calendar.getTime());
	}
	
	/**
	 * @return the time interval of the day after today
	 */
	public static TimeInterval tomorrow()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return dayOf(calendar.getTime());
	}
	
	/**
	 * Utility method that creates a range of the calendar week for
	 * which the given date lies on.
	 *
	 * @param date the date
	 * @return the week containing the given date
	 */
	public static TimeInterval weekOf(Date date)
	{
		Calendar calendar = startOfDay(date);

		// Step back day by day to the first day of the week.
		int startOfWeek = calendar.getFirstDayOfWeek();
		// Steps back at most six days to the default locale's first day of week.
		while (calendar.get(Calendar.DAY_OF_WEEK) != startOfWeek)
		{
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}

		Date start = calendar.getTime();

		calendar.add(Calendar.DAY_OF_MONTH, 7);

		return new TimeInterval(start, calendar.getTime());
	}

	/**
	 * Utility method that creates a range of the calendar week for
	 * which the given time lies on.
	 *
	 * @param time the time
	 * @return the week containing the given time
	 */
	public static TimeInterval weekOf(long time)
	{
		return weekOf(new Date(time));
	}
	
	/**
	 * @return the time interval of the current calendar week
	 */
	public static TimeInterval thisWeek()
	{
		return weekOf(new Date());
	}

	/**
	 * @return the time interval of the week before this week
	 */
	public static TimeInterval lastWeek()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		return weekOf(calendar.getTime());
	}
	
	/**
	 * @return the time interval of the week after this week
	 */
	public static TimeInterval nextWeek()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		return weekOf(calendar.getTime());
	}
	
	/**
	 * Utility method that creates a range of the calendar month for which
	 * the given date lies on.
	 *
	 * @param date the date
	 * @return the month containing the given date
	 */
	public static TimeInterval monthOf(Date date)
	{
		Calendar calendar = startOfDay(date);

		// Move to the first day of the month and then add one month.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));

		Date start = calendar.getTime();

		calendar.add(Calendar.MONTH, 1);

		return new TimeInterval(start, calendar.getTime());
	}

	/**
	 * Utility method that creates a range of the calendar month for which
	 * the given time lies on.
	 *
	 * @param time the time
	 * @return the month containing the given time
	 */
	public static TimeInterval monthOf(long time)
	{
		return monthOf(new Date(time));
	}

	/**
	 * @return the time interval of the current calendar month
	 */
	public static TimeInterval thisMonth()
	{
		return monthOf(new Date());
	}

	/**
	 * @return the time interval of the month before this month
	 */
	public static TimeInterval lastMonth()
	{
		Calendar calendar = Calendar.getInstance();
		// Calendar clamps the day of month, so 31 March steps back to the last day of February,
		// which is still inside the previous month.
		calendar.add(Calendar.MONTH, -1);
		return monthOf(calendar.getTime());
	}
	
	/**
	 * @return the time interval of the month after this month
	 */
	public static TimeInterval nextMonth()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 1);
		return monthOf(calendar.getTime());
	}
	
	/**
	 * Utility method that creates a range of the calendar year for
	 * which the given date lies on.
	 *
	 * @param date the date
	 * @return the year containing the given date
	 */
	public static TimeInterval yearOf(Date date)
	{
		Calendar calendar = startOfDay(date);
		
		// Move to the first month and day of the year and then add one year.
		calendar.set(Calendar.MONTH, calendar.getMinimum(Calendar.MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
		
		Date start = calendar.getTime();
		
		calendar.add(Calendar.YEAR, 1);
		
		return new TimeInterval(start, calendar.getTime());
	}
	
	/**
	 * Utility method that creates a range of the calendar year for
	 * which the given time lies on.
	 *
	 * @param time the time
	 * @return the year containing the given time
	 */
	public static TimeInterval yearOf(long time)
	{
		return yearOf(new Date(time));
	}

	/**
	 * @return the time interval of the current calendar year
	 */
	public static TimeInterval thisYear()
	{
		return yearOf(new Date());
	}

	/**
	 * @return the time interval of the year before this year
	 */
	public static TimeInterval lastYear()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		return yearOf(calendar.getTime());
	}
	
	/**
	 * @return the time interval of the year after this year
	 */
	public static TimeInterval nextYear()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, 1);
		return yearOf(calendar.getTime());
	}
	
	
	private void copyFrom(TimeIntervalInfo object)
	{
		mnStart = object.getStart();	// get the real storage member since we can't modify information
		mnEnd = object.getEnd();		// get the real storage member since we can't modify information
	}
	
	/**
	 * Called after every setter so that the start never exceeds the end. Reversed input is swapped
	 * rather than rejected.
	 */
	private void ensureOrder()
	{
		if (mnEnd < mnStart)
		{
			long tmp = mnStart;
			mnStart = mnEnd;
			mnEnd = tmp;
		}
	}
	
	/**
	 * Returns a mutable Calendar at the start of the date's day in the default zone, which the
	 * callers then move further.
	 */
	private static Calendar startOfDay(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
		
		return calendar;
	}
}
