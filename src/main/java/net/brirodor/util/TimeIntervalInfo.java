package net.brirodor.util;

import java.time.Instant;
import java.util.Date;

/**
 * Information about a time interval.
 */
public interface TimeIntervalInfo extends Comparable<TimeIntervalInfo>
{
	/**
	 * Format the duration using the default format.
	 * 
	 * @return the formatted string
	 */
	String formatDuration();
	
	/**
	 * Format the duration using the given format string.
	 * 
	 * @param fmt the format string
	 * @return the formatted string
	 */
	String formatDuration(String fmt);
	
	/********************************************************************************************/

	/**
	 * The first (inclusive) date of the interval.
	 *
	 * @return the starting date of the interval
	 */
	Date getStartDate();

	/**
	 * The first (inclusive) instant of the interval.  An "instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @return the starting instant of the interval
	 */
	Instant getStartInstant();

	/**
	 * This is the raw storage member for the first (inclusive) time.
	 * 
	 * @return the raw milliseconds of the starting time
	 */
	long getStart();

	/**
	 * The last (exclusive) date of the interval.
	 *
	 * @return the last (exclusive) date of the interval
	 */
	Date getEndDate();

	/**
	 * The last (exclusive) instant of the interval.  An "instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @return the ending instant of the interval
	 */
	Instant getEndInstant();

	/**
	 * This is the raw storage member for the last (exclusive) time.
	 * 
	 * @return the raw milliseconds of the ending time
	 */
	long getEnd();

	/**
	 * Is the interval empty, i.e. is the end equal to the start?
	 *
	 * @return whether the interval is empty.
	 */
	boolean isEmpty();

	/**
	 * Get the number of milliseconds represented by this period.
	 *
	 * @return the duration in milliseconds
	 */
	long getDuration();
	
	/**
	 * Get the number of milliseconds that the given interval overlaps this one.
	 * 
	 * @param info the interval to check
	 * @return the number of overlapping milliseconds
	 */
	long getOverlapDuration(TimeIntervalInfo info);
	
	/**
	 * Does this interval contain the given date?
	 *
	 * @param date the date to check.
	 * @return whether the date falls within the interval.
	 */
	boolean contains(Date date);

	/**
	 * Does this interval contain the given instant?  An "instant" is a similar
	 * to a Date but with greater precision.
	 *
	 * @param instant the instant to check.
	 * @return whether the instant falls within the interval.
	 */
	boolean contains(Instant instant);

	/**
	 * Does this interval contain the given time?
	 *
	 * @param inTime the time to check in milliseconds.
	 * @return whether the time falls within the interval.
	 */
	boolean contains(long inTime);

	/**
	 * Does this interval contain all of the given interval?  Specifically, is
	 * the given interval's start date (inclusive) after or at this interval's
	 * start date and is its end date (exclusive) before or at this interval's
	 * end date?
	 *
	 * @param interval the interval to check.
	 * @return whether the interval is completely contained by this interval.
	 */
	boolean contains(TimeIntervalInfo interval);

	/**
	 * Does this interval overlap the given interval?
	 *
	 * @param interval the interval to check.
	 * @return whether the given interval's start date is before this interval's
	 * end date and its end date is after this interval's start date
	 */
	boolean overlaps(TimeIntervalInfo interval);
}
