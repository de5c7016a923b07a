package net.brirodor.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import net.brirodor.util.lang.Message;

/**
 * This utility allows to {@link #format(Number)} human-readable presentation of
 * a {@link Number} representing a file size in bytes and also {@link #parse(String) parse}
 * the human-readable presentation back to the byte number.
 */
public final class FileSizeFormat {

  /** the {@link Pattern#compile(String) regular expression} that matches formatted numbers */
  public static final String FORMAT_REGULAR_EXPRESSION_PATTERN = "[ ~]*[0-9]+(\\.[0-9]*)?[ ]*([kKmMgGtTpP]?[bB])?";

  /** the {@link Pattern#compile(String) regular expression} that matches formatted numbers */
  public static final String FORMAT_REGULAR_EXPRESSION_PATTERN_STRICT = "[0-9]+(\\.[0-9]*)?([kKmMgGtTpP]?[bB])?";

  /** the default character used for number grouping. */
  public static final char DEFAULT_GROUPING_CHAR = 0;
  
  /** Kilobyte = 1024 byte */
  private static final double KILO_BASE = 1024;
  /** the supported units */
  private static final String[] UNITS = new String[] { "b", "kb", "mb", "gb", "tb", "pb" };
  /** the index of the largest supported unit = length of {@link #UNITS} - 1 */
  private static final int MAX_UNIT_INDEX = FileSizeFormat.UNITS.length - 1;
  
  /**
   * The constructor.
   */
  private FileSizeFormat() {
    // nothing to do
  }
  
  /**
   * This method formats a byte count to {@link String} with adaptive unit prefix (UNITS).
   * 
   * @param bytes is the number of bytes to format.
   * @return the formatted {@link String}.
   * @throws IllegalArgumentException if <code>bytes < 0</code>.
   */
  public static String format(long bytes) throws IllegalArgumentException {
    return format(Long.valueOf(bytes));
  }
  
  /**
   * This method formats a byte count to {@link String} with adaptive unit prefix (UNITS).
   * 
   * @param bytes is the byte count. May contain a fractional part.
   * @return the formatted {@link String}.
   * @throws IllegalArgumentException if <code>bytes < 0</code>.
   */
  public static String format(Number bytes) throws IllegalArgumentException {

    // A null count is rejected here, before longValue() is called on it.
    if (bytes == null) {
      throw new IllegalArgumentException();
    }
    // The sign is tested on longValue(), so only counts that are negative after truncation to a
    // long are rejected.
    if (bytes.longValue() < 0) {
      throw new IllegalArgumentException();
    }
    double size = bytes.doubleValue();
    boolean estimate = false;
    int unitIndex = 0;
    // Divides by 1024 until the value is below 1024 or the last unit in UNITS is reached. Larger
    // values stay in that last unit, so 2048 of it is shown as 2048.
    while ((size >= KILO_BASE) && (unitIndex < MAX_UNIT_INDEX)) {
      // Any division that leaves a remainder marks the result as approximate, shown with a leading
      // "~". For example, 1536 bytes becomes 1.5 in unit kb, but the remainder is -512, so the
      // result gets "~". 2048 bytes is exactly 2 in kb, so it gets no prefix.
      if (Math.IEEEremainder(size, KILO_BASE) != 0) {
        estimate = true;
      }
      size = size / KILO_BASE;
      unitIndex++;
    }
    String prefix = "";
    if (estimate) {
      prefix = "~";
    }
    Number number;
    // Precision shrinks as the value grows. Plain bytes and values of 100 or more are rounded to
    // whole numbers, values of 10 or more keep one decimal, and smaller values keep two. For
    // example, 1234567 bytes gives 1.1774 in mb, which is rounded to 1.18.
    if ((unitIndex == 0) || (size >= 100)) {
      number = Math.round(size);
    } else if (size >= 10) {
      number = (Math.round(size * 10d) / 10d);
    } else {
      number = (Math.round(size * 100d) / 100d);
    }

    // The whole-number branch yields a Long, which is appended as is. Double results go through
    // "0.0#" with the default locale's symbols, so they always show one or two decimals. The unit
    // text is taken from the Message for the key UNITS[unitIndex].
    return prefix + (number instanceof Double ? new DecimalFormat("0.0#").format(number) : number) + " " + new Message(FileSizeFormat.class, UNITS[unitIndex]);

  }
  
  /**
   * This method formats a number in a mathematically precise way. 
   * 
   * @param number is the number to format.
   * @param groupingCharacter is the character used as grouping separator (thousand separator). 
   *        Use {@link #DEFAULT_GROUPING_CHAR} for the standard grouping separator for the 
   *        {@link java.util.Locale} (configured on you system).
   * @return the formatted String.
   */
  public static String formatPlain(long number, char groupingCharacter) {

    // Negative numbers are rejected before any format is built.
    if (number < 0) {
      throw new IllegalArgumentException();
    }
    NumberFormat format;
    // DEFAULT_GROUPING_CHAR is the char 0 and selects the locale's integer format. Any other char
    // builds "#,##0" with that char as the separator.
    if (groupingCharacter != DEFAULT_GROUPING_CHAR) {
      format = new DecimalFormat("#,##0");
      // The changed symbols only take effect once they are set back on the format.
      DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
      symbols.setGroupingSeparator(groupingCharacter);
      ((DecimalFormat) format).setDecimalFormatSymbols(symbols);
    } else {
      format = NumberFormat.getIntegerInstance();
    }
    return format.format(number);
  }
  
  /**
   * This method formats a byte count to {@link String} in a unambiguous human readable way.
   * Sizes below 1024 bytes only use the {@link #formatPlain(long, char) plain} number, larger
   * sizes combine the {@link #format(long) adaptive} form with the plain number.
   * 
   * @param bytes is the number of bytes to format.
   * @param groupingCharacter is the character used as grouping separator (thousand separator). 
   *        Use {@link #DEFAULT_GROUPING_CHAR} for the standard grouping separator for the 
   *        {@link java.util.Locale} (configured on you system).
   * @return the formatted {@link String}.
   * @throws IllegalArgumentException if <code>bytes < 0</code>.
   */
  public static String formatNice(long bytes, char groupingCharacter) throws IllegalArgumentException {
    
    // formatPlain runs first, so a negative count throws there before the size check.
    String plain = formatPlain(bytes, groupingCharacter);
    // Below 1024 bytes the adaptive form would show the same whole number in unit b. So only the
    // plain text is passed to the message "small".
    if (bytes < KILO_BASE) {
      return new Message(FileSizeFormat.class, "small").format(plain); //$NON-NLS-1$
    }      
    String adaptive = format(bytes);
    return new Message(FileSizeFormat.class, "large").format(adaptive, plain); //$NON-NLS-1$
    
  }
  
  /**
   * This method acts as {@link #formatNice(long, char)} with {@link #DEFAULT_GROUPING_CHAR}.
   * 
   * @param bytes is the number of bytes to format.
   * @return the formatted {@link String}.
   * @throws IllegalArgumentException if <code>bytes < 0</code>.
   */
  public static String formatNice(long bytes) throws IllegalArgumentException {

    return formatNice(bytes, DEFAULT_GROUPING_CHAR);
  }
  
  /**
   * This method parses a human-readable (formatted) file size from the given <code>numberString</code>
   * to the plain byte number.
   * 
   * @param numberString is the formatted number.
   * @return the byte number.
   * @throws ParseException if the given <code>numberString</code> could not be parsed.
   * @see #format(Number)
   */
  public static long parse(String numberString) throws ParseException {
    
    if (ArgumentTool.isNullOrEmpty(numberString)) {
      throw new ParseException("no file size found in null or empty string", 0);
    }
    int l = numberString.length();
    int i = 0;
    // charAt(0) cannot fail here, because null and empty strings were rejected above.
    char c = numberString.charAt(i);
    // Skips leading '~' and whitespace, which lets the output of format, such as "~1.5 kb", be
    // parsed back.
    while ((i < l) && ('~' == c  || Character.isWhitespace(c))) {
      i++;
      if (i < l) {
        c = numberString.charAt(i);
      }
    }
    // The string held only '~' and whitespace.
    if (i >= l) {
      throw new ParseException("no file size found after whitespace in string", i);
    }
    // Uses the default locale's number format, so decimal and grouping separators follow that
    // locale.
    NumberFormat format = NumberFormat.getNumberInstance();
    ParsePosition position = new ParsePosition(i);
    // Parsing starts at i and stops at the first char that cannot belong to the number. The
    // position then points at the unit, if there is one.
    Number number = format.parse(numberString, position);
    if (number == null) {
      throw new ParseException("no file size found in '" + numberString + "' at pos " + i, i);
    }
    i = position.getIndex();
    while (i < l && Character.isWhitespace(numberString.charAt(i))) {
      i++;
    }
    double factor = 0;
    // The unit is matched case-insensitively by its first one or two letters. No unit, or an
    // unknown one, leaves factor at 0, which means plain bytes. For example, "1.5 kb" gives 1.5 *
    // 1024 = 1536. A lone "k" matches no unit.
    if (i < l) {
      char c1 = Character.toLowerCase(numberString.charAt(i));
      // 0 stands for "no second char" and matches no unit letter.
      char c2 = 0;
      if ((i + 1) < l) {
        c2 = Character.toLowerCase(numberString.charAt(i + 1));
      }
      for (int j = 0; j <= MAX_UNIT_INDEX; j++) {
        String unit = UNITS[j];
        if ((c1 == unit.charAt(0)) && ((unit.length() == 1) || (c2 == unit.charAt(1)))) {
          factor = Math.pow(KILO_BASE, j);
          break;
        }
      }
    }
    double size = number.doubleValue();
    if (factor != 0) {
      size = size * factor;
    }
    // Truncates toward zero, so fractional bytes are dropped: "1.18 mb" gives 1.18 * 1048576 =
    // 1237319.68, which becomes 1237319. Values beyond the long range clamp to Long.MAX_VALUE.
    return Double.valueOf(size).longValue();
 
  }
  
}
