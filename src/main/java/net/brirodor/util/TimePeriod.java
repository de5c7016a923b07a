package net.brirodor.util;

import java.text.ParseException;
import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Immutable {@link #getMillis() millisecond}-resolution interval of time. To
 * represent both positive and negative intervals this class stores time as a
 * signed <code>long</code> value.
 */
public final class TimePeriod implements Comparable<TimePeriod>
{
  /**
   * The null time period.
   */
  public static final TimePeriod ZERO
    = new TimePeriod(0);

  /**
   * The duration of exactly 1 second.
   */
  public static final TimePeriod SECOND
    = new TimePeriod(1000);

  /**
   * The duration of exactly 1 minute.
   */
  public static final TimePeriod MINUTE
    = new TimePeriod(60 * 1000);

  /**
   * The duration of exactly 1 hour.
   */
  public static final TimePeriod HOUR
    = new TimePeriod(3600 * 1000);

  /**
   * The duration of exactly 12 hours.
   */
  public static final TimePeriod TWELVE_HOURS
    = new TimePeriod(12 * 3600 * 1000);

  /**
   * The duration of exactly 1 day.
   */
  public static final TimePeriod DAY
    = new TimePeriod(24 * 3600 * 1000);

  /**
   * The duration of exactly 30 days.
   */
  public static final TimePeriod THIRTY_DAYS
    = new TimePeriod( 30L * 24 * 3600 * 1000);

  /**
   * The duration of exactly 31 days.
   */
  public static final TimePeriod THIRTY_ONE_DAYS
    = new TimePeriod(31L * 24 * 3600 * 1000);

  /**
   * The duration of exactly 7 days.
   */
  public static final TimePeriod WEEK
    = new TimePeriod(7L * 24 * 3600 * 1000);

  /**
   * The duration of exactly 28 days.
   */
  public static final TimePeriod FOUR_WEEKS
    = new TimePeriod(28L * 24 * 3600 * 1000);

  /**
   * The duration of exactly 365 days.
   */
  public static final TimePeriod YEAR
    = new TimePeriod(365L * 24 * 3600 * 1000);

  /**
   * The duration of exactly 366 days.
   */
  public static final TimePeriod LEAP_YEAR
    = new TimePeriod(366L * 24 * 3600 * 1000);

  /**
   * The duration of exactly 3650 days.
   */
  public static final TimePeriod DECADE
    = new TimePeriod(3650L * 24 * 3600 * 1000);

  /**
   * The duration of exactly 36500 days.
   */
  public static final TimePeriod CENTURY
    = new TimePeriod(36500L * 24 * 3600 * 1000);

  /**
   * The duration of exactly 365000 days.
   */
  public static final TimePeriod MILLENIUM
    = new TimePeriod(365000L * 24 * 3600 * 1000);

  // Constructors

  /**
   * Creates a <code>TimePeriod</code>
   * based on the specified <i>milliseconds</i> value.
   *
   * @param pnMillis
   *   duration specifed in milliseconds
   *
   * @see #fromMillis(long)
   * @see #fromSeconds(long)
   * @see #fromMinutes(long)
   * @see #fromHours(long)
   * @see #fromDays(long)
   * @see #fromWeeks(long)
   * @see #fromYears(long)
   */
  public TimePeriod(long pnMillis)
  {
    // Any long is accepted, including negative values. The constants above are built here. Those
    // of 30 days and longer start with a long factor because 30 days is 2,592,000,000 ms, which is
    // above the int maximum of 2,147,483,647. DAY's 86,400,000 still fits in int arithmetic.
    m_nMillis = pnMillis;
  }

  /**
   * Creates a <code>TimePeriod</code>
   * based on the specified duration string.
   * A string containing a colon is parsed by
   * <code>TimeInterval.parseDuration(String)</code>. A string starting with
   * "P" (after an optional minus sign) is parsed as an ISO-8601 duration.
   * Any other string is parsed as a sequence of letter-coded components,
   * optionally preceded by a minus sign.
   *
   * <p>
   * Examples:</p>
   *
   * <ul>
   * <li>"P4DT12H37M" (ISO-8601 duration format)</li>
   * <li>"1y2w3d12h37m9.032s"</li>
   * <li>"-1y2w"</li>
   * </ul>
   *
   * <p>
   * Letter codes are:</p>
   *
   * <ul>
   * <li>y = years = 365 days</li>
   * <li>w = weeks = 7 days</li>
   * <li>d = days = 24 hours</li>
   * <li>h = hours = 3600 seconds</li>
   * <li>m = minutes = 60 seconds</li>
   * <li>s = seconds = 1000 milliseconds</li>
   * </ul>
   *
   * @param pzDuration
   *   the duration string to parse
   *
   * @throws ParseException
   *   if the input string cannot be parsed
   *
   * @see #parse
   */
  public TimePeriod(String pzDuration)
    throws ParseException
  {
    // Shares parseMillis with parse(String) and fromString(String), so all three accept exactly
    // the same syntax.
    m_nMillis = parseMillis(pzDuration);
  }

  /**
   * Creates a new <code>TimePeriod</code> instance dynamically based on the
   * specified duration string.
   * A string containing a colon is parsed by
   * <code>TimeInterval.parseDuration(String)</code>. A string starting with
   * "P" (after an optional minus sign) is parsed as an ISO-8601 duration.
   * Any other string is parsed as a sequence of letter-coded components,
   * optionally preceded by a minus sign.
   *
   * <p>
   * Examples:</p>
   *
   * <ul>
   * <li>"P4DT12H37M" (ISO-8601 duration format)</li>
   * <li>"1y2w3d12h37m9.032s"</li>
   * <li>"-1y2w"</li>
   * </ul>
   *
   * <p>
   * Letter codes are:</p>
   *
   * <ul>
   * <li>y = years = 365 days</li>
   * <li>w = weeks = 7 days</li>
   * <li>d = days = 24 hours</li>
   * <li>h = hours = 3600 seconds</li>
   * <li>m = minutes = 60 seconds</li>
   * <li>s = seconds = 1000 milliseconds</li>
   * </ul>
   *
   * @param pzDuration
   *   the duration string to parse
   *
   * @throws ParseException
   *   if the input string cannot be parsed
   */
  public static TimePeriod parse(String pzDuration)
    throws ParseException
  {
    return new TimePeriod(TimePeriod.parseMillis(pzDuration));
  }

  /**
   * Converts the specified string to the equivalent millisecond duration.
   *
   * @param pzDuration
   *   the duration string
   *
   * @return the equivalent millisecond duration
   *
   * @throws ParseException
   *   if the input duration string is not parseable
   */
  private static long parseMillis(String pzDuration)
    throws ParseException
  {
    // Lowercasing with a fixed locale keeps the case mapping independent of the default locale. It
    // also lets the 'p' test below match an upper-case "P"; Duration.parse and the component
    // pattern both accept lower case.
    final String zInput
      = ArgumentTool.nonEmptyString(pzDuration).toLowerCase(Locale.ENGLISH);

    //
    // If the duration string contains a colon then it is forwarded to
    // TimeInterval.parseDuration(String), which handles the parsing and
    // returns the duration value.
    //

    if (zInput.contains(":"))
    {
      // The colon test runs before any sign handling, so a leading minus sign is passed on to
      // TimeInterval.parseDuration as part of the string.
      return TimeInterval.parseDuration(zInput);
    }

    final int nLen = zInput.length();

    //
    // If leading character is a minus sign then make sure there is at
    // least one more character after it.
    //

    final boolean bNegative = zInput.startsWith("-");
    // Without this check a lone "-" would make charAt(1) below throw
    // StringIndexOutOfBoundsException. The offset 1 points just past the sign.
    if (bNegative && nLen < 2)
    {
      throw new ParseException("missing input after sign", 1);
    }

    //
    // If the first character (after the minus sign if one exists) is the
    // letter "p" then assume it is an ISO8601 duration format.
    //

    if (zInput.charAt(bNegative ? 1 : 0) == 'p')
    {
      try
      {
        // The whole string, sign included, goes to Duration.parse, which accepts a leading minus
        // and only day, hour, minute and second fields, so "P1Y" is rejected. Example:
        // "P4DT12H37M" gives 345,600,000 + 43,200,000 + 2,220,000 = 391,020,000 ms.
        return Duration.parse(zInput).toMillis();
      }
      catch (DateTimeParseException e)
      {
        // The error index refers to the lowercased input, and the DateTimeParseException stays
        // reachable as the cause.
        ParseException pe = new ParseException(e.getMessage(), e.getErrorIndex());
        pe.initCause(e);
        throw pe;
      }
    }

    // The component pattern has no sign, so it is matched against the magnitude only and the sign
    // is applied at the end.
    final String zParseInput
      = bNegative ? zInput.substring(1) : zInput;

    //
    // Apply the regular expression to the duration string.
    //

    final Matcher matcher = pattern.matcher(zParseInput);
    // matches() requires the whole string to fit. Components must come in the order y, w, d, h, m,
    // s, each at most once, with no spaces and no leading zeros, so "2h1d" and "07m" are rejected.
    // The message quotes the caller's original string, not the lowercased one.
    if (!matcher.matches())
    {
      throw new ParseException(
        "duration string not recognized: '" + pzDuration + "'",
        0
      );
    }

    //
    // Initialize a millisecond duration to zero. Then loop through each of
    // the 7 valid duration components (as strings - if capture group exists)
    // and add the duration value for each component to the millisecond
    // duration value.
    //

    long nMillis = 0;
    // Absent components add 0. Example: "1y2w" gives 31,536,000,000 + 1,209,600,000 =
    // 32,745,600,000 ms.
    for (int nUnitIndex = 0; nUnitIndex < unitNames.length; nUnitIndex++)
    {
      nMillis += parseComponent(zParseInput, matcher, nUnitIndex);
    }

    //
    // If the negative flag was previously recognized from the minus sign
    // leading the input, make the returned value a negative number.
    //

    return bNegative ? -nMillis : nMillis;

  } // TimePeriod#parseMillis(String)


  /**
   * Parse the input segment specified by the matcher to an equivalent
   * millisecond duration.
   *
   * @param pzInput
   *   the duration string to parse
   * @param pMatcher
   *   the pattern matcher containing the segment details
   * @param pnUnitIndex
   *   the index of the duration component
   *
   * @return the millisecond duration for the selected component
   *
   * @throws ParseException
   *   if something goes wrong
   */
  private static long parseComponent(String pzInput, Matcher pMatcher, int pnUnitIndex)
    throws ParseException
  {
    long nMillis = 0;

    // Each entry is the capture group of a component's number, one past the group of the whole
    // optional component; see the regex fields below for the numbering.
    int nGroup = groupIndices[pnUnitIndex];
    // start() is -1 when the optional component took no part in the match, which leaves 0 ms.
    int nStart = pMatcher.start(nGroup);

    if (nStart >= 0)
    {
      int nEnd = pMatcher.end(nGroup);

      if (nEnd >= 0)
      {
        try
        {
          // For the fraction group this can be the empty string, as in "1.s". Long.parseLong
          // rejects it, so that input ends in ParseException.
          String zGroup = pzInput.substring(nStart, nEnd);
          // multiplyExact turns an overflowing product into ArithmeticException, and a number too
          // long for a long makes parseLong throw NumberFormatException. Both become
          // ParseException below.
          nMillis = Math.multiplyExact(
            Long.parseLong(zGroup, 10),
            TimePeriod.unitMillis[pnUnitIndex]
          );
          // The fraction of a second is scaled by its number of digits.
          if (pnUnitIndex == (groupIndices.length - 1))
          {
            // The fraction digits are parsed as a whole number with unit 1, then scaled by their
            // count: "5" gives 500, "05" gives 50 and "032" gives 32 ms.
            if (zGroup.length() < 2)
            {
              nMillis *= 100;
            }
            else if (zGroup.length() < 3)
            {
              nMillis *= 10;
            }
          }
        }
        catch (ArithmeticException | NumberFormatException e)
        {
          String zMessage
            = "Invalid duration component for "
            + unitNames[pnUnitIndex]
            + ": "
            + e
            ;
          // The offset is the group start in the sign-stripped string, so for negative input it is
          // one less than the position in the caller's string.
          ParseException pe = new ParseException(zMessage, nStart);
          pe.initCause(e);
          throw pe;
        }
      }
    }

    return nMillis;

  } // TimePeriod#parseComponent(String, Matcher, int)

  /**
   * Creates a <code>TimePeriod</code> based on the specified <i>milliseconds</i>
   * value.
   *
   * @param pnMillis
   *   duration specifed in milliseconds
   *
   * @return new instance
   *
   * @see #SECOND
   * @see #fromSeconds(long)
   */
  public static TimePeriod fromMillis(long pnMillis)
  {
    return new TimePeriod(pnMillis);
  }

  /**
   * Creates a <code>TimePeriod</code> based on the specified <i>seconds</i>
   * value.
   *
   * @param pnSeconds
   *   duration specifed in seconds
   *
   * @return new instance
   *
   * @see #SECOND
   * @see #MINUTE
   * @see #fromMillis(long)
   * @see #fromMinutes(long)
   */
  public static TimePeriod fromSeconds(long pnSeconds)
  {
    // pnSeconds is a long, so the whole product is evaluated in long arithmetic, left to right.
    // Example: fromSeconds(90) gives 90,000 ms.
    return new TimePeriod(pnSeconds * 1000);
  }

  /**
   * Creates a <code>TimePeriod</code> based on the specified <i>minutes</i>
   * value.
   *
   * @param pnMinutes
   *   duration specifed in minutes
   *
   * @return new instance
   *
   * @see #MINUTE
   * @see #DAY
   * @see #fromMillis(long)
   * @see #fromSeconds(long)
   */
  public static TimePeriod fromMinutes(long pnMinutes)
  {
    // Example: fromMinutes(90) gives 5,400,000 ms.
    return new TimePeriod(pnMinutes * 60 * 1000);
  }

  /**
   * Creates a <code>TimePeriod</code> based on the specified <i>hours</i>
   * value.
   *
   * @param pnHours
   *   duration specifed in hours
   *
   * @return new instance
   *
   * @see #HOUR
   * @see #fromMillis(long)
   * @see #fromSeconds(long)
   */
  public static TimePeriod fromHours(long pnHours)
  {
    // Example: fromHours(36) gives 129,600,000 ms.
    return new TimePeriod(pnHours * 3600 * 1000);
  }

  /**
   * Creates a <code>TimePeriod</code> based on the specified <i>days</i> value.
   *
   * @param pnDays
   *   duration specifed in days
   *
   * @return new instance
   *
   * @see #DAY
   * @see #fromMillis(long)
   * @see #fromMinutes(long)
   */
  public static TimePeriod fromDays(long pnDays)
  {
    // Example: fromDays(2) gives 172,800,000 ms.
    return new TimePeriod(pnDays * 24 * 3600 * 1000);
  }

  /**
   * Creates a <code>TimePeriod</code> based on the specified <i>weeks</i>
   * value.
   *
   * @param pnWeeks
   *   duration specifed in weeks
   *
   * @return new instance
   *
   * @see #WEEK
   * @see #FOUR_WEEKS
   * @see #fromDays(long)
   * @see #fromMillis(long)
   */
  public static TimePeriod fromWeeks(long pnWeeks)
  {
    // Example: fromWeeks(2) gives 1,209,600,000 ms.
    return new TimePeriod(pnWeeks * 7 * 24 * 3600 * 1000);
  }

  /**
   * Creates a <code>TimePeriod</code> based on the specified <i>years</i>
   * value.
   *
   * @param pnYears
   *   duration specifed in years
   *
   * @return new instance
   *
   * @see #YEAR
   * @see #LEAP_YEAR
   * @see #DECADE
   * @see #fromDays(long)
   * @see #fromWeeks(long)
   */
  public static TimePeriod fromYears(long pnYears)
  {
    // A year is always 365 days here, as in YEAR and the "y" letter code. Example: fromYears(2)
    // gives 63,072,000,000 ms.
    return new TimePeriod(pnYears * 365 * 24 * 3600 * 1000);
  }

  /**
   * If the specified string represents a duration then return a
   * <code>TimePeriod</code> representing the specified number of milliseconds.
   * If the number of milliseconds is negative, the duration represents
   * a negative amount of time.
   *
   * @param pzDuration
   *   the duration string to parse
   *
   * @return new instance
   *
   * @throws IllegalArgumentException
   *   if the duration string cannot be parsed
   *
   * @see #toString()
   */
  public static TimePeriod fromString(String pzDuration)
    throws IllegalArgumentException
  {
    try
    {
      return new TimePeriod(pzDuration);
    }
    catch (ParseException e)
    {
      // Wraps the checked ParseException so callers need no throws clause; the message and the
      // cause are kept.
      throw new IllegalArgumentException(e.getMessage(), e);
    }

  } // TimePeriod#fromString(String)

  /**
   * Get the signed milliseconds representation of this duration.
   *
   * @return the amount of time, in milliseconds
   */
  public final long getMillis()
  {
    return m_nMillis;
  }

  /**
   * Returns <code>true</code> if this duration represents a negative amount
   * of time.
   *
   * @return <code>true</code> if this duration represents time prior to a
   *   datetime reference point; otherwise <code>false</code>
   */
  public final boolean isNegative()
  {
    return m_nMillis < 0;
  }

  /**
   * Returns <code>true</code> if the duration is the null duration.
   *
   * @return <code>true</code> if this duration is zero;
   *   otherwise <code>false</code>
   */
  public final boolean isZero()
  {
    return m_nMillis == 0;
  }

  /**
   * Returns <code>true</code> if this duration represents a positive amount
   * of time.
   *
   * @return <code>true</code> if this duration represents time after a datetime
   *   reference point; otherwise <code>false</code>
   */
  public final boolean isPositive()
  {
    return m_nMillis > 0;
  }

  /**
   * Return the equivalent negated duration.
   *
   * @return the equivalent negated duration
   */
  public final TimePeriod negate()
  {
    return new TimePeriod(-m_nMillis);
  }

  /**
   * Returns a <tt>TimePeriod</tt> whose value is
   * {@code (this + pDurationToAdd)}.
   * A reference to this instance is returned if the parameter is null.
   *
   * @param pDurationToAdd
   *   value to be added to this time period
   *
   * @return a <code>TimePeriod</code> whose value is
   *   <code>(this + pDurationToAdd)</code>
   */
  public final TimePeriod plus(TimePeriod pDurationToAdd)
  {
    if (pDurationToAdd == null)
    {
      // A null argument counts as zero and returns this same instance rather than a new one.
      return this;
    }
    return new TimePeriod(m_nMillis + pDurationToAdd.m_nMillis);
  }

  /**
   * Returns a <tt>TimePeriod</tt> whose value is
   * {@code (this + pnMillisToAdd)}.
   * A reference to this instance is returned if the parameter is zero.
   *
   * @param pnMillisToAdd
   *   value to be added to this time period
   *
   * @return a <code>TimePeriod</code> whose value is
   *   <code>(this + pnMillisToAdd)</code>
   */
  public final TimePeriod plusMillis(long pnMillisToAdd)
  {
    if (pnMillisToAdd == 0)
    {
      // Adding zero returns this same instance.
      return this;
    }
    return new TimePeriod(m_nMillis + pnMillisToAdd);
  }
  /**
   * Returns a <tt>TimePeriod</tt> whose value is
   * {@code (this - pDurationToSubtract)}.
   * A reference to this instance is returned if the parameter is null.
   *
   * @param pDurationToSubtract
   *   value to be subtracted from this time period
   *
   * @return a <code>TimePeriod</code> whose value is
   *   <code>(this - pDurationToSubtract)</code>
   */
  public final TimePeriod minus(TimePeriod pDurationToSubtract)
  {
    if (pDurationToSubtract == null)
    {
      return this;
    }
    return new TimePeriod(m_nMillis - pDurationToSubtract.m_nMillis);
  }

  /**
   * Returns a <tt>TimePeriod</tt> whose value is
   * {@code (this - pnMillisToSubtract)}.
   * A reference to this instance is returned if the parameter is zero.
   *
   * @param pnMillisToSubtract
   *   value to be subtracted from this time period
   *
   * @return a <code>TimePeriod</code> whose value is
   *   <code>(this - pnMillisToSubtract)</code>
   */
  public final TimePeriod minusMillis(long pnMillisToSubtract)
  {
    if (pnMillisToSubtract == 0)
    {
      return this;
    }
    return new TimePeriod(m_nMillis - pnMillisToSubtract);
  }

  /**
   * Returns a <tt>TimePeriod</tt> whose value is
   * {@code (this * pnMultiplicand)}.
   * The null instance is returned if the parameter is zero or if this
   * instance is zero.
   *
   * @param pnMultiplicand
   *   value to be multiplied with this duration
   *
   * @return a <code>TimePeriod</code> whose value is
   *   <code>(this * pnMultiplicand)</code>
   */
  public final TimePeriod times(long pnMultiplicand)
  {
    if (pnMultiplicand == 0 || m_nMillis == 0)
    {
      // Either factor being zero returns the shared ZERO constant.
      return ZERO;
    }
    return new TimePeriod(m_nMillis * pnMultiplicand);
  }

  /**
   * Returns a <tt>TimePeriod</tt> whose value is
   * {@code (this / pnDivisor)}.
   * The null instance is returned if this instance is null (zero).
   *
   * @param pnDivisor
   *   value to be used as the divisor
   *
   * @return a <code>TimePeriod</code> whose value is
   *   <code>(this / pnDivisor)</code>
   *
   * @throws ArithmeticException
   *   if the divisor is zero
   */
  public final TimePeriod dividedBy(long pnDivisor)
  {
    if (m_nMillis == 0)
    {
      // A zero value returns ZERO before dividing, so a zero divisor throws ArithmeticException
      // only when this period is non-zero.
      return ZERO;
    }
    // Integer division truncates toward zero: -7 ms divided by 2 gives -3 ms.
    return new TimePeriod(m_nMillis / pnDivisor);
  }

  /**
   * Returns a <tt>TimePeriod</tt> whose value is
   * {@code (this % pnDivisor)}.
   * The null instance is returned if this instance is null (zero).
   *
   * @param pnDivisor
   *   modulus to be used to divide this instance
   *
   * @return a <code>TimePeriod</code> whose value is
   *   <code>(this % pnDivisor)</code>
   */
  public final TimePeriod modulo(long pnDivisor)
  {
    if (m_nMillis == 0)
    {
      return ZERO;
    }
    // The result takes the sign of this value: -7,500 ms modulo 1,000 gives -500 ms, unlike
    // roundTo, which uses floorMod.
    return new TimePeriod(m_nMillis % pnDivisor);
  }

  /**
   * Returns a <tt>TimePeriod</tt> whose value is
   * {@code (this % pDuration)}.
   * The null instance is returned if this instance is null (zero).
   *
   * @param pDuration
   *   the duration to be used as the modulus
   *
   * @return a <code>TimePeriod</code> whose value is
   *   <code>(this % pDuration)</code>
   *
   * @throws ArithmeticException
   *   if the input duration is zero
   */
  public final TimePeriod modulo(TimePeriod pDuration)
  {
    if (m_nMillis == 0)
    {
      return ZERO;
    }
    // Same sign rule as above. A null argument throws NullPointerException here unless this period
    // is zero.
    return new TimePeriod(m_nMillis % pDuration.m_nMillis);
  }

  /**
   * Returns <code>true</code> if this time period consists of exactly one
   * component. For example "1d" has one component and is, therefore,
   * <code>simple</code>. Whereas, "1d45m" has two components and is
   * <code>combined</code>.
   *
   * @return <code>true</code> if this <code>TimePeriod</code> is made up of
   *   a single component; otherwise <code>false</code>
   *
   * @see #isCombined()
   * @see #format()
   */
  public final boolean isSimple()
  {
    // ZERO formats as "0s", which is one component, so it counts as simple.
    return getComponentCount() == 1;
  }

  /**
   * Returns <code>true</code> if this time period consists of more than one
   * component. For example "1d45m" has two components and is, therefore,
   * <code>combined</code>. Whereas, "1d" has one component and is, therefore,
   * <code>simple</code>.
   *
   * @return <code>true</code> if this <code>TimePeriod</code> is made up of
   *   more than one component; otherwise <code>false</code>
   *
   * @see #isSimple
   * @see #format()
   */
  public final boolean isCombined()
  {
    return getComponentCount() > 1;
  }

  /**
   * Get the number of components of this duration as laid out by
   * {@link #format()}, counting seconds and milliseconds separately.
   * For example "1d" has one component and "1d2h" has two.
   * 
   * @return the number of logical components of this duration
   * 
   * @see #isSimple
   * @see #isCombined
   */
  public final int getComponentCount()
  {
    // Mirrors the layout of format() step by step and must be changed together with it. The sign
    // is not counted as a component.
    long nAbsMillis = Math.abs(m_nMillis);

    long nMs = nAbsMillis % 1000;
    long nAbsSeconds = nAbsMillis / 1000;
    long nSs = nAbsSeconds % 60;
    long nAbsMinutes = nAbsSeconds / 60;
    long nMm = nAbsMinutes % 60;
    long nAbsHours = nAbsMinutes / 60;
    long nHh = nAbsHours % 24;
    long nAbsDays = nAbsHours / 24;
    long nDd = nAbsDays % 7;
    long nAbsWeeks = nAbsDays / 7;
    // Holds the days left over after whole 365-day years, not a week count, and is only used when
    // there is at least one year. Example: 382 days give 1 year and 17 leftover days.
    long nWw = (nAbsDays) % 365;
    long nYy = nAbsDays / 365;

    int nComps = 0;

    if (nYy > 0)
    {
      //
      // The duration is at least a year, which requires the "y" component.
      //

      nComps++;

      //
      // The remaining days are counted either as whole weeks ("w") or as
      // days ("d"), if there are any.
      //

      if ((nWw / 7) > 0 && (nWw % 7) == 0)
      {
        nComps++;
      }
      else if (nWw > 0)
      {
        nComps++;
      }

    }
    else if (nAbsWeeks > 0 && nDd == 0)
    {
      //
      // The greatest duration is weeks and the number of remaining days is
      // exactly zero, so the weeks are written with the "w" format delimiter.
      //

      nComps++;
    }
    else if (nAbsDays > 0)
    {
      //
      // The greatest duration is days.
      //

      nComps++;
    }

    if (nHh > 0)
    {
      //
      // Hours are written unpadded.
      //

      nComps++;
    }

    if (nMm > 0)
    {
      //
      // Minutes are written unpadded.
      //

      nComps++;
    }

    if (nSs > 0)
    {
      //
      // Seconds may be followed by a fractional milliseconds component,
      // which counts as a component of its own.
      //

      if (nMs > 0)
      {
        // A non-zero fraction counts as its own component, so "9.032s" counts as two and "1d9.5s"
        // as three.
        nComps++;
      }
      nComps++;

    }
    else if (nMs > 0)
    {
      // Milliseconds alone, written "0.5s" by format(), count as one.
      nComps++;

    }
    else if (nComps == 0)
    {
      // A zero duration still formats as "0s", so the count is never below 1.
      nComps++;
    }

    return nComps;

  } // TimePeriod#getComponentCount()

  /**
   * Returns a string of letter-coded components, optionally preceded by a
   * minus sign.
   *
   * <p>
   * Examples:</p>
   *
   * <ul>
   * <li>"1y17d12h37m9.032s"</li>
   * <li>"1y2w"</li>
   * <li>"-2w"</li>
   * <li>"36m"</li>
   * <li>"0.5s"</li>
   * <li>"0s"</li>
   * </ul>
   *
   * <p>
   * Letter codes are:</p>
   *
   * <ul>
   * <li>y = years = 365 days</li>
   * <li>w = weeks = 7 days</li>
   * <li>d = days = 24 hours</li>
   * <li>h = hours = 3600 seconds</li>
   * <li>m = minutes = 60 seconds</li>
   * <li>s = seconds = 1000 milliseconds</li>
   * </ul>
   *
   * <p>
   * Use the {@link #fromString} method to convert a formatted TimePeriod string
   * to an equivalent <code>TimePeriod</code> instance.</p>
   *
   * @return string representation of this time period
   *
   * @see #fromString
   */
  public final String format()
  {
    // Components are built from the magnitude and the sign is written once in front, so -90,000 ms
    // gives "-1m30s".
    long nAbsMillis = Math.abs(m_nMillis);

    long nMs = nAbsMillis % 1000;
    long nAbsSeconds = nAbsMillis / 1000;
    long nSs = (nAbsSeconds % 60);
    long nAbsMinutes = nAbsSeconds / 60;
    long nMm = nAbsMinutes % 60;
    long nAbsHours = nAbsMinutes / 60;
    long nHh = nAbsHours % 24;
    long nAbsDays = nAbsHours / 24;
    // Only decides between "w" and "d" below a year. 14 days give "2w" but 17 days give "17d",
    // never "2w3d", so "w" and "d" never appear together.
    long nDd = nAbsDays % 7;
    long nAbsWeeks = nAbsDays / 7;
    // Above a year the w-or-d choice depends on this remainder alone: 379 days give "1y2w" and 382
    // days give "1y17d".
    long nWw = nAbsDays % 365;
    long nYy = nAbsDays / 365;

    StringBuilder buffer = new StringBuilder();

    if (m_nMillis < 0)
    {
      buffer.append("-");
    }

    if (nYy > 0)
    {
      //
      // The duration is at least a year, which requires the "y" format
      // delimiter.
      //

      buffer.append(nYy);
      buffer.append("y");

      //
      // If the remaining days are a whole number of weeks, they are written
      // with the "w" format delimiter; otherwise any remaining days are
      // written with the "d" format delimiter.
      //

      if ((nWw % 7) == 0 && (nWw / 7) > 0)
      {
        buffer.append((nWw / 7));
        buffer.append("w");
      }
      else if (nWw > 0)
      {
        buffer.append(nWw);
        buffer.append("d");
      }

    }
    else if (nAbsWeeks > 0 && nDd == 0)
    {
      //
      // The greatest duration is weeks and the number of remaining days is
      // exactly zero, so the weeks are written with the "w" format delimiter.
      //

      buffer.append(nAbsWeeks);
      buffer.append("w");
    }
    else if (nAbsDays > 0)
    {
      //
      // The greatest duration is days.
      //

      buffer.append(nAbsDays);
      buffer.append("d");

    }

    if (nHh > 0)
    {
      //
      // The hours are NOT padded with leading zeros in the output.
      //

      buffer.append(nHh);
      buffer.append("h");
    }

    if (nMm > 0)
    {
      //
      // The minutes are NOT padded with leading zeros in the output.
      //

      buffer.append(nMm);
      buffer.append("m");
    }

    if (nSs > 0)
    {
      //
      // Seconds may have a fractional milliseconds component of 1, 2, or 3
      // digits; trailing zero digits are omitted.
      //

      buffer.append(nSs);
      if (nMs > 0)
      {
        buffer.append(".");
        // Trailing zeros are trimmed in a way the parser scales back: 450 ms gives ".45", which is
        // read as 45 × 10 = 450.
        buffer.append(formatFraction(nMs));
      }
      buffer.append("s");
    }
    else if (nMs > 0)
    {
      // Below one second the whole-seconds part is written as 0, since the pattern requires digits
      // before the separator. Example: 500 ms gives "0.5s".
      buffer.append("0.");
      buffer.append(formatFraction(nMs));
      buffer.append("s");

    }
    else if (buffer.length() == 0)
    {
      // Only an exact zero reaches here with an empty buffer; a negative value always appends some
      // component after its sign.
      buffer.append("0s");
    }

    return buffer.toString();

  } // TimePeriod#format()

  /**
   * Return a string with the specified number of milliseconds converted to
   * one, two, or three digits, depending on how many divide in equally. For
   * example, input of 345 will return 345 and 400 will return 4 and 450 will
   * return 45.
   *
   * @param pnMillis
   *   the millisecond fraction to format
   *
   * @return the formatted fraction
   */
  private static String formatFraction(long pnMillis)
  {
    final String zFormat;
    final long nBase;
    // Expects 1 to 999. Tests run from coarsest to finest: 400 gives "4", 450 gives "45", 50 gives
    // "05", 345 gives "345". The padded formats keep leading zeros, so 5 ms gives "005", not "5",
    // which would be read back as 500.
    if (pnMillis % 100 == 0)
    {
      zFormat = "%d";
      nBase = 100;
    }
    else if (pnMillis % 10 == 0)
    {
      zFormat = "%02d";
      nBase = 10;
    }
    else
    {
      zFormat = "%03d";
      nBase = 1;
    }
    return String.format(zFormat, pnMillis / nBase);
  }

  /**
   * Returns a whole multiple of the specified TimePeriod instance rounded to
   * the nearest equivalent millisecond count based on a nearest proximity rule.
   * If this instance already contains a whole multiple of the specified
   * TimePeriod instance, then an equal value is returned. If both nearest
   * whole multiples are equally near, then it is rounded upward (greater).
   *
   * @param pDuration
   *   the time period to round to
   *
   * @return a whole multiple of the specified TimePeriod instance
   */
  public final TimePeriod roundTo(TimePeriod pDuration)
  {
    return roundTo(ArgumentTool.nonNullArgument(pDuration).getMillis());
  }

  /**
   * Returns a nearest whole multiple of the specified number of milliseconds,
   * rounded to the nearest equivalent millisecond count based on a nearest
   * proximity rule. If this instance already contains a whole multiple of the
   * specified number of milliseconds, then an equal value is returned. If both
   * nearest whole multiples are equally near, then it is rounded upward
   * (greater).
   *
   * @param pnMillis
   *   the whole number of milliseconds to round to
   *
   * @return a whole multiple of the specified number of milliseconds
   */
  public final TimePeriod roundTo(long pnMillis)
  {
    final long nMsToRoundTo
      = ArgumentTool.positiveValue(pnMillis);

    // floorMod keeps the remainder in [0, step) even for negative values, so nEarlier is always
    // the multiple at or below the value. Example: -1,300 with a step of 1,000 gives remainder
    // 700, nEarlier -2,000 and nLater -1,000.
    final long nRemainder
      = Math.floorMod(m_nMillis, nMsToRoundTo); // towards minus infinity

    final long nEarlier
      = m_nMillis - nRemainder;

    final long nLater
      = nEarlier + nMsToRoundTo;

    // Ties go to nLater, the more positive multiple: 1,500 rounds to 2,000 and -1,500 rounds to
    // -1,000. A zero remainder picks nEarlier, which is the value itself.
    final long nRounded
      = (nLater - m_nMillis) > nRemainder
      ? nEarlier // this value is nearer, so it wins
      : nLater; // a tie is rounded upward

    return new TimePeriod(nRounded);
  }

  // Comparable<TimePeriod> Implementation

  @Override
  public final int compareTo(TimePeriod o)
  {
    if (this == o)
    {
      return 0;
    }

    // A null argument orders before every instance instead of throwing.
    if (o == null)
    {
      return 1;
    }
    if (this.getClass() != o.getClass())
    {
      return this.getClass().getName().compareTo(o.getClass().getName());
    }

    // Long.compare avoids the overflow that subtracting two longs could cause.
    return Long.compare(m_nMillis, o.m_nMillis);
  }

  // Object Overrides

  @Override
  public final boolean equals(Object pObject)
  {
    if (pObject == this)
    {
      return true;
    }

    if (pObject == null || getClass() != pObject.getClass())
    {
      return false;
    }

    TimePeriod other = (TimePeriod) pObject;
    return m_nMillis == other.m_nMillis;

  } // TimePeriod#equals(Object)

  @Override
  public final int hashCode()
  {
    // Combines the class with the value, matching equals, which checks both.
    int nHashCode = getClass().hashCode();
    nHashCode = HashTool.combine(nHashCode, HashTool.compute(m_nMillis));
    return nHashCode;
  }

  @Override
  public final String toString()
  {
    return format();
  }

  // TimePeriod Implementation

  /**
   * Millisecond-resolution duration value.
   */
  private final long m_nMillis;

  /**
   * Human-readable unit names.
   */
  private static final String[] unitNames = new String[]{
    "years",
    "weeks",
    "days",
    "hours",
    "minutes",
    "seconds",
    "millis"
  };

  /**
   * Match group indices for calculating the length of time. This array
   * is based on the indices in the regex assigned to {@link #pattern}.
   */
  private static final int[] groupIndices = new int[]{
    2,
    4,
    6,
    8,
    10,
    12,
    14
  };

  /**
   * Unit multipliers required to get the length of time in milliseconds.
   */
  private static final long[] unitMillis = new long[]{
    365 * 24 * 3600 * 1000L, // years
    7 * 24 * 3600 * 1000L, // weeks
    24 * 3600 * 1000L, // days
    3600 * 1000L, // hours
    60 * 1000L, // minutes
    1000, // seconds
    1 // milliseconds
  };

  /**
   * Accepts a bare 0 or a number without leading zeros, so "07m" fails to match. It is itself a
   * capture group, so each component adds two groups.
   */
  private static final String numberRegex = "(0|[1-9][0-9]*)";

  private static final String yearsRegex = "(" + numberRegex + "y)?";

  private static final String weeksRegex = "(" + numberRegex + "w)?";

  private static final String daysRegex = "(" + numberRegex + "d)?";

  private static final String hoursRegex = "(" + numberRegex + "h)?";

  private static final String minutesRegex = "(" + numberRegex + "m)?";

  /**
   * Adds two more groups for the optional fraction of 0 to 3 digits after a dot or comma.
   * Numbering: years 1-2, weeks 3-4, days 5-6, hours 7-8, minutes 9-10, seconds 11-12, fraction
   * 13-14, which is what groupIndices lists. Adding or removing a group anywhere here shifts every
   * later index.
   */
  private static final String secondsRegex = "(" + numberRegex + "([.,]([0-9]{0,3}))?s)?";

  /**
   * Every component is optional but their order is fixed.
   */
  private static final String durationRegex
    = yearsRegex
    + weeksRegex
    + daysRegex
    + hoursRegex
    + minutesRegex
    + secondsRegex;

  /**
   * CASE_INSENSITIVE also accepts "1H", though parseMillis already lowercases its input.
   */
  private static final Pattern pattern
    = Pattern.compile(durationRegex, Pattern.CASE_INSENSITIVE);

} // TimePeriod
