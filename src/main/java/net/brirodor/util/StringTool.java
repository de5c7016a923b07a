/*
 * Static helpers that split, quote, escape, search, replace, pad and reformat text, with no
 * instances and no mutable shared state. Most operations come as pairs: a String overload copies
 * its input into a StringBuilder and hands it to a StringBuilder overload, which edits in place
 * and returns the builder, a position or a count. Search and replace funnel into one case-aware
 * indexOf scan: replaceAll loops replaceOnce, and multiReplace walks placeholder tags with
 * indexOf. Every hex formatter ends in appendHex, which pads through repeat. The logger and the
 * precompiled trailing-zero pattern are the only static fields.
 */
package net.brirodor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brirodor.util.lang.Message;

public final class StringTool {

	/**
	 * Used for debug traces of each placeholder substitution and for warnings when expansion or
	 * table reformatting fails.
	 */
	private static final Logger logger = Logger.getLogger(StringTool.class);

	/**
	 * Group 1 greedily keeps everything up to the last non-zero char or a ".0", and the trailing
	 * 0+ is dropped. For example, "12.500" keeps "12.5", and "5.000" keeps "5.0" because the ".0"
	 * alternative stops the zeros from being stripped completely.
	 */
	private static final Pattern trailingZerosPattern = Pattern.compile("^(.*(\\.0|[^0]))0+$");

	/**
	 * The left value must be non-null, while a null right value simply compares unequal.
	 */
	public static boolean areEqual(String left, String right, boolean ignoreCase) {
		return (ignoreCase ? left.equalsIgnoreCase(right) : left.equals(right));
	}

	public static int compareTo(String left, String right, boolean ignoreCase) {
		return (ignoreCase ? left.compareToIgnoreCase(right) : left.compareTo(right));
	}

	/**
	 * A null string counts as zero occurrences rather than failing.
	 */
	public static int count(String str, char search) {
		int nr = 0;
		if (str != null) {
			nr = 0;
			int len = str.length();
			for (int i = 0; i < len; i++) {
				if (str.charAt(i) == search)
					nr++;
			}
		}
		return nr;
	}

	/**
	 * The first pass sizes the array as the splitter count plus one, so every splitter yields a
	 * boundary, including adjacent or trailing ones. For example, "a,,b" gives ["a","","b"], "a,"
	 * gives ["a",""] and "" gives [""].
	 */
	public static String[] split(String str, char splitter) {
		int pos, len;

		len = str.length();
		int nr = 1;
		for (pos = 0; pos < len; pos++) {
			if (str.charAt(pos) == splitter)
				nr++;
		}
		String result[] = new String[nr];

		int s = 0;
		int a = 0;
		for (pos = 0; pos < len; pos++) {
			if (str.charAt(pos) == splitter) {
				result[a] = str.substring(s, pos);
				a++;
				s = pos + 1;
			}
		}
		// Whatever follows the last splitter, possibly empty, fills the final slot that the count
		// reserved.
		result[a] = str.substring(s);

		return result;
	}

	public static String limit(String str, int maxLen) {
		String result = str;

		// Limits of 4 or less leave the text untouched, since the ellipsis needs three chars. For
		// example, "abcdefgh" with limit 6 becomes "abc...", which is exactly 6 long.
		if ((result != null) && (maxLen > 4) && (result.length() > maxLen))
			result = result.substring(0, maxLen - 3) + "...";

		return result;
	}

	public static String concat(String[] values) {
		StringBuilder buffer = new StringBuilder();
		return StringTool.concat(buffer, values, null).toString();
	}

	public static String concat(String[] values, String delimiter) {
		StringBuilder buffer = new StringBuilder();
		return StringTool.concat(buffer, values, delimiter).toString();
	}

	public static StringBuilder concat(StringBuilder buffer, String[] values) {
		return concat(buffer, values, null);
	}

	/**
	 * The delimiter goes only between elements, and only when it is non-empty. Null elements are
	 * appended by StringBuilder as the text "null".
	 */
	public static StringBuilder concat(StringBuilder buffer, String[] values, String delimiter) {
		for (int i = 0; i < values.length; i++) {
			if (i > 0 && delimiter != null && !delimiter.isEmpty()) {
				buffer.append(delimiter);
			}
			buffer.append(values[i]);
		}
		return buffer;
	}

	/**
	 * Null and empty pieces are skipped. The separator is written before a piece whenever the
	 * buffer already holds text, including text that was there before the call, so ("x", ",", "a",
	 * "", "b") yields "x,a,b".
	 */
	public static StringBuilder appendSeparated(StringBuilder buffer, String separator, String... appendable) {
		if (appendable != null && appendable.length > 0) {
			for (String string : appendable) {
				if (string != null && !string.isEmpty()) {
					if (buffer.length() > 0 && separator != null && !separator.isEmpty()) {
						buffer.append(separator);
					}
					buffer.append(string);
				}
			}
		}
		return buffer;
	}

	public static String unquote(String source) {
		String result = source;
		if (result != null && result.length() >= 2) {
			// Only a matching pair of the same quote kind is stripped. A lone quote char, or a
			// mixed pair like "'abc\"", is returned unchanged.
			if ((result.startsWith("\"") && result.endsWith("\"")) || (result.startsWith("'") && result.endsWith("'"))) {
				result = result.substring(1, result.length() - 1);
			}
		}
		return result;
	}

	/**
	 * Tokenizes with an escape char, a quote char and a set of splitter chars, where any char of
	 * pSplitter separates tokens. Tokens are collected in lResult, and lSplitted holds the token
	 * being built, null meaning that no token is open. lInQuote flips on each quote char.
	 * Separators inside quotes are kept as text. Bad escapes and unbalanced quotes throw
	 * IllegalArgumentException.
	 */
	public static String[] splitQuoted(String pToSplit, char quoteChar, char escapeChar, boolean pAllowEmptyToken, String pSplitter) {
		StringBuilder lSplitted = null;
		if (pToSplit == null) {
			throw new IllegalArgumentException("pToSplit is null");
		}

		if (pSplitter == null || pSplitter.isEmpty()) {
			throw new IllegalArgumentException("separator is null or empty");
		}

		// Splitter chars are tested before quote and escape chars in the loop order only for
		// non-escape, non-quote chars, so overlapping chars would make the grammar ambiguous. The
		// precondition therefore rejects them.
		if (pSplitter.indexOf(quoteChar) >= 0 || pSplitter.indexOf(escapeChar) >= 0) {
			throw new IllegalArgumentException("separator includes quote or escape character");
		}

		List<String> lResult = new ArrayList<>();
		int lLen = pToSplit.length();
		boolean lInQuote = false;
		for (int i = 0; i < lLen; i++) {
			char lChar = pToSplit.charAt(i);

			/* escaped char */
			if (lChar == escapeChar) {
				// The escape char is checked first, in and out of quotes, so anything it escapes,
				// even a quote or splitter char, ends up as literal token text.
				if (i >= lLen - 1) {
					throw new IllegalArgumentException("missing escaped char");
				}

				if (lSplitted == null) {
					lSplitted = new StringBuilder();
				}

				lChar = pToSplit.charAt(++i);
				switch (lChar) {
				case 't':
					lSplitted.append('\t');
					break;

				case 'n':
					lSplitted.append('\n');
					break;

				case 'r':
					lSplitted.append('\r');
					break;

				case 'x':
					// Two chars must follow the 'x'. They are combined as high*16+low, so "\x41"
					// appends char 65, and i is advanced past both digits.
					if (i < lLen - 2) {
						char lCHigh = pToSplit.charAt(i + 1);
						int lHigh = hexValue(lCHigh);
						char lCLow = pToSplit.charAt(i + 2);
						int lLow = hexValue(lCLow);
						char lChar2 = (char) (lHigh * 16 + lLow);
						lSplitted.append(lChar2);
						i += 2;
					} else {
						throw new IllegalArgumentException("missing escaped hex code");
					}
					break;

				default:
					// Any other escaped char is kept as is. For example, an escaped splitter stays
					// inside the token instead of splitting it.
					lSplitted.append(lChar);
					break;
				}
				continue;
			}

			/* in or out quote */
			if (lChar == quoteChar) {
				// A quote always closes an open token, so text next to a quote splits. For
				// example, ab"cd" yields "ab" and "cd". A closing quote with nothing between, as
				// in "", contributes one empty token.
				if (lSplitted != null) {
					lResult.add(lSplitted.toString());
					lSplitted = null;
				} else if (lInQuote) {
					lResult.add("");
				}
				lInQuote = !lInQuote;
				continue;
			}

			/* char in separator ? */
			if (pSplitter.indexOf(lChar) >= 0) {

				/* yes, in quote ? */
				if (lInQuote) {

					/* yes, copy it*/
					if (lSplitted == null) {
						lSplitted = new StringBuilder();
					}
					// Inside quotes, a splitter char is ordinary token text, so "a,b" in quotes
					// stays one token.
					lSplitted.append(lChar);
				} else {

					/* no, store it */
					if (lSplitted != null) {
						// Outside quotes, a splitter closes the open token. With no open token and
						// pAllowEmptyToken set, an empty token is added only at position 0 or
						// right after another splitter char. With splitter "," this gives ",a" as
						// ["","a"] and "a,,b" as ["a","","b"], while "a," stays ["a"].
						lResult.add(lSplitted.toString());
						lSplitted = null;
					} else {

						/* check preserve empty */
						if (pAllowEmptyToken) {

							/* a initial empty token or follows a previous (seperator concated) */
							if (i == 0 || pSplitter.indexOf(pToSplit.charAt(i - 1)) >= 0) {

								/* yes, store */
								lResult.add("");
							}
						}
					}
				}
				continue;
			}

			/* normal char: copy it */
			if (lSplitted == null) {
				lSplitted = new StringBuilder();
			}
			lSplitted.append(lChar);
		}

		if (lInQuote) {
			throw new IllegalArgumentException("pToSplit contains unbalanced quotes");
		}

		// The last open token is stored. A trailing separator leaves nothing open and so adds no
		// empty token.
		if (lSplitted != null) {
			lResult.add(lSplitted.toString());
		}

		return lResult.toArray(new String[lResult.size()]);
	}

	/**
	 * Maps one hex digit in either case to 0..15 and rejects anything else with
	 * IllegalArgumentException.
	 */
	private static int hexValue(final char hexNibble) {
		if (hexNibble >= 'a' && hexNibble <= 'f')
			return (hexNibble - 'a') + 10;
		if (hexNibble >= 'A' && hexNibble <= 'F')
			return (hexNibble - 'A') + 10;
		if (hexNibble >= '0' && hexNibble <= '9')
			return (hexNibble - '0');
		throw new IllegalArgumentException("invalid hex char: '" + hexNibble + "'");
	}

	/**
	 * Returns the first index at or after fromIndex holding search whose preceding char is not a
	 * backslash, or -1 if there is none. A fromIndex at or past the end throws, so an empty string
	 * always throws.
	 */
	public static int nextUnescapedIndexOf(String str, int fromIndex, char search) {
		int endIndex = str.length();

		if (fromIndex >= endIndex) {
			throw new IllegalArgumentException();
		}

		int foundIndex = -1;
		// The backslash test looks only at the single char before the match, and never at a char
		// before fromIndex.
		for (int i = fromIndex; i < endIndex; i += 1) {
			// the character at the start index counts as unescaped
			if (str.charAt(i) == search && (i > fromIndex ? str.charAt(i-1) : '\0') != '\\') {
				foundIndex = i;
				break;
			}
		}
		return foundIndex;
	}

	/**
	 * Chars below 0x20 become backslash sequences: \n, \t and \r by letter, and every other one as
	 * \x with two hex digits. All other chars, backslash included, are copied unchanged. A null
	 * input gives "".
	 */
	public static String escape(final String pInput) {
		final int lLen = (pInput == null ? 0 : pInput.length());
		final StringBuilder lResult = new StringBuilder(lLen);
		for (int i = 0; i < lLen; i++) {
			final char lChar = pInput.charAt(i);
			if (lChar < 0x20) {
				lResult.append('\\');
				switch (lChar) {
				case '\n':
					lResult.append('n');
					break;

				case '\t':
					lResult.append('t');
					break;

				case '\r':
					lResult.append('r');
					break;

				default:
					lResult.append("x");
					String lHex = Integer.toHexString(lChar);
					// Integer.toHexString gives one digit for codes below 0x10, so a zero is
					// padded in. For example, char 7 becomes "\x07".
					if (lHex.length() == 1)
						lResult.append('0');
					lResult.append(lHex);
				}
			} else {
				lResult.append(lChar);
			}
		}
		return lResult.toString();
	}

	public static String unescape(final String pInput) {
		final int lLen = (pInput == null ? 0 : pInput.length());
		final StringBuilder lResult = new StringBuilder(lLen);
		for (int i = 0; i < lLen; i++) {
			final char lChar = pInput.charAt(i);
			// A backslash in the last position has nothing to escape and is copied as a plain
			// char.
			if (lChar == '\\' && i < lLen - 1) {
				char lNextChar = pInput.charAt(++i);
				switch (lNextChar) {
				case 't':
					lResult.append('\t');
					break;

				case 'n':
					lResult.append('\n');
					break;

				case 'r':
					lResult.append('\r');
					break;

				case 'x':
				case 'u':
					int lMaxLen = (lNextChar == 'x' ? 2 : 4);
					// The hex digits must fit before the end. For example, "\x4" at the end of the
					// string fails this test and only the 'x' is appended, and the leftover digit
					// is then copied by the next iteration.
					if (i < lLen - lMaxLen) {
						String lHex = pInput.substring(i + 1, i + lMaxLen + 1);
						try {
							int lNumber = Integer.parseInt(lHex, 16);
							i += lMaxLen;
							lResult.append((char) lNumber);
						} catch (NumberFormatException e) {
							// On non-hex digits only the letter is emitted, and i is not advanced,
							// so the following chars are processed normally.
							lResult.append(lNextChar);
						}
					} else {
						lResult.append(lNextChar);
					}
					break;

				default:
					lResult.append(lNextChar);
					break;
				}
			} else {
				lResult.append(lChar);
			}
		}
		return lResult.toString();
	}

	/**
	 * Each String overload wraps the haystack in a new StringBuilder and delegates. Defaults are
	 * startIndex 0 and case-sensitive.
	 */
	public static int indexOf(String haystack, String needle) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		return indexOf(haystackBuilder, needle);
	}

	public static int indexOf(StringBuilder haystack, String needle) {
		return indexOf(haystack, needle, false);
	}

	public static int indexOf(String haystack, String needle, boolean ignoreCase) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		return indexOf(haystackBuilder, needle, ignoreCase);
	}

	public static int indexOf(StringBuilder haystack, String needle, boolean ignoreCase) {
		return indexOf(haystack, needle, 0, ignoreCase);
	}

	public static int indexOf(String haystack, String needle, int startIndex) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		return indexOf(haystackBuilder, needle, startIndex);
	}

	public static int indexOf(StringBuilder haystack, String needle, int startIndex) {
		return indexOf(haystack, needle, startIndex, false);
	}

	public static int indexOf(String haystack, String needle, int startIndex, boolean ignoreCase) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		return indexOf(haystackBuilder, needle, startIndex, ignoreCase);
	}

	/**
	 * returns the index within this string builder of the first occurrence of the specified substring
	 * @param haystack the string builder in which to search
	 * @param needle the string to search for
	 * @param startIndex the index from which to start the search
	 * @param ignoreCase ignore upper/lower casing
	 * @return the index within this string builder of the first occurrence of the specified substring or
	 * -1 if not found
	 */
	public static int indexOf(StringBuilder haystack, String needle, int startIndex, boolean ignoreCase) {
		// Negative start indexes are clamped to 0. An empty needle matches at any in-bounds start,
		// and also at 0 in an empty haystack.
		int haystackLen = haystack.length();
		int needleLen = needle.length();
		char needleChar;
		int needleOffset;

		// check the range
		startIndex = Math.max(0, startIndex);

		if (startIndex >= haystackLen) {
			// either out of bounds or empty string vs. empty string search
			if (haystackLen == 0 && startIndex == 0 && needleLen == 0) {
				return 0;
			}
			// out of bounds
			return -1;
		}

		// empty string will always be found if in bounds
		if (needleLen == 0) {
			return startIndex;
		}

		// needle won't fit to haystack
		if (needleLen > haystackLen - startIndex) {
			return -1;
		}

		// we compare lower case strings, so convert the needle (once)
		String lowerNeedle = (ignoreCase ? needle.toLowerCase() : needle);

		// do the search (could precalc last byte of needle)
		for (int base = startIndex; base + needleLen <= haystackLen; base++) {
			// Tries every base where the needle still fits. For example, haystack "Hello", needle
			// "LL", ignoreCase: the needle becomes "ll", bases 0 and 1 fail, and base 2 matches
			// and is returned.
			boolean found = true;
			for (needleOffset = 0; needleOffset < needleLen; needleOffset++) {
				needleChar = haystack.charAt(base + needleOffset);
				if (ignoreCase) {
					// With ignoreCase, both sides are compared lower-cased, one haystack char at a
					// time.
					needleChar = Character.toLowerCase(needleChar);
				}
				if (needleChar != lowerNeedle.charAt(needleOffset)) {
					found = false;
					break;
				}
			}
			if (found)
				return base;
		}

		return -1;
	}

	/**
	 * A count of zero or less appends nothing and yields "".
	 */
	public static String repeat(String pValue, int pCount) {
		StringBuilder lResultBuilder = new StringBuilder();
		lResultBuilder = repeat(lResultBuilder, pValue, pCount);
		return lResultBuilder.toString();
	}

	public static String repeat(char pValue, int pCount) {
		StringBuilder lResultBuilder = new StringBuilder();
		lResultBuilder = repeat(lResultBuilder, pValue, pCount);
		return lResultBuilder.toString();
	}

	public static StringBuilder repeat(StringBuilder pResult, char pValue, int pCount) {
		for (int i = 0; i < pCount; i++) {
			pResult.append(pValue);
		}
		return pResult;
	}

	public static StringBuilder repeat(StringBuilder pResult, String pValue, int pCount) {
		for (int i = 0; i < pCount; i++) {
			pResult.append(pValue);
		}
		return pResult;
	}

	/**
	 * The int and long overloads default to 8 digits with a "0x" prefix. They all pass
	 * Integer/Long.toHexString output, which has no leading zeros, to appendHex.
	 */
	public static String toHexString(int value) {
		StringBuilder result = new StringBuilder();
		return StringTool.toHexString(result, value).toString();
	}

	public static StringBuilder toHexString(StringBuilder result, int value) {
		return StringTool.toHexString(result, value, 8);
	}

	public static String toHexString(int value, int pDigits) {
		StringBuilder result = new StringBuilder();
		return StringTool.toHexString(result, value, pDigits).toString();
	}

	public static StringBuilder toHexString(StringBuilder result, int value, int pDigits) {
		return StringTool.toHexString(result, value, pDigits, true);
	}

	public static String toHexString(int value, boolean pWithPrefix) {
		StringBuilder result = new StringBuilder();
		return StringTool.toHexString(result, value, pWithPrefix).toString();
	}

	public static StringBuilder toHexString(StringBuilder result, int value, boolean pWithPrefix) {
		return StringTool.toHexString(result, value, 8, pWithPrefix);
	}

	public static String toHexString(int value, int pDigits, boolean pWithPrefix) {
		StringBuilder result = new StringBuilder();
		return StringTool.toHexString(result, value, pDigits, pWithPrefix).toString();
	}

	public static StringBuilder toHexString(StringBuilder pResult, int value, int pDigits, boolean pWithPrefix) {
		String lVhexString = Integer.toHexString(value);
		return appendHex(pResult, lVhexString, pDigits, pWithPrefix);
	}

	public static String toHexString(long value) {
		StringBuilder result = new StringBuilder();
		return StringTool.toHexString(result, value).toString();
	}

	/**
	 * A long also defaults to 8 digits, but this is only a minimum width, so -1L prints all 16 hex
	 * digits.
	 */
	public static StringBuilder toHexString(StringBuilder result, long value) {
		return StringTool.toHexString(result, value, 8);
	}

	public static String toHexString(long value, int pDigits) {
		StringBuilder result = new StringBuilder();
		return StringTool.toHexString(result, value, pDigits).toString();
	}

	public static StringBuilder toHexString(StringBuilder result, long value, int pDigits) {
		return StringTool.toHexString(result, value, pDigits, true);
	}

	public static String toHexString(long value, boolean pWithPrefix) {
		StringBuilder result = new StringBuilder();
		return StringTool.toHexString(result, value, pWithPrefix).toString();
	}

	public static StringBuilder toHexString(StringBuilder result, long value, boolean pWithPrefix) {
		return StringTool.toHexString(result, value, 8, pWithPrefix);
	}

	public static String toHexString(long value, int pDigits, boolean pWithPrefix) {
		StringBuilder result = new StringBuilder();
		return StringTool.toHexString(result, value, pDigits, pWithPrefix).toString();
	}

	public static StringBuilder toHexString(StringBuilder pResult, long value, int pDigits, boolean pWithPrefix) {
		String lVhexString = Long.toHexString(value);
		return appendHex(pResult, lVhexString, pDigits, pWithPrefix);
	}

	/**
	 * Writes the optional prefix, then zeros up to pMaxDigits, then the digits. The width is never
	 * truncated. For example, 255 with 4 digits gives "0x00ff", and 0x12345 with 2 digits gives
	 * "0x12345".
	 */
	private static StringBuilder appendHex(StringBuilder pResult, String pHex, int pMaxDigits, boolean pWithPrefix) {
		if (pWithPrefix) {
			pResult.append("0x");
		}
		int lLen = pMaxDigits - pHex.length();
		if (lLen > 0) {
			StringTool.repeat(pResult, '0', lLen);
		}
		pResult.append(pHex);
		return pResult;
	}

	/**
	 * The String overloads return the edited copy and discard the found index.
	 */
	public static String replaceOnce(String haystack, String needle, String replacement) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		replaceOnce(haystackBuilder, needle, replacement);
		return haystackBuilder.toString();
	}

	public static int replaceOnce(StringBuilder haystack, String needle, String replacement) {
		return replaceOnce(haystack, needle, replacement, false);
	}

	public static String replaceOnce(String haystack, String needle, String replacement, boolean ignoreCase) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		replaceOnce(haystackBuilder, needle, replacement, ignoreCase);
		return haystackBuilder.toString();
	}

	public static int replaceOnce(StringBuilder haystack, String needle, String replacement, boolean ignoreCase) {
		return replaceOnce(haystack, needle, replacement, 0, ignoreCase);
	}

	public static String replaceOnce(String haystack, String needle, String replacement, int startIndex) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		replaceOnce(haystackBuilder, needle, replacement, startIndex);
		return haystackBuilder.toString();
	}

	public static int replaceOnce(StringBuilder haystack, String needle, String replacement, int startIndex) {
		return replaceOnce(haystack, needle, replacement, startIndex, false);
	}

	public static String replaceOnce(String haystack, String needle, String replacement, int startIndex, boolean ignoreCase) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		replaceOnce(haystackBuilder, needle, replacement, startIndex, ignoreCase);
		return haystackBuilder.toString();
	}

	/**
	 * Replaces the first match at or after startIndex. Returns the match index, or -1 when nothing
	 * changed. An empty needle always yields -1, because indexOf would match it everywhere.
	 */
	public static int replaceOnce(StringBuilder haystack, String needle, String replacement, int startIndex, boolean ignoreCase) {
		int foundIndex = -1;

		// don't enter an endless loop if the search expression is the empty string ...
		if (!needle.isEmpty()) {
			foundIndex = StringTool.indexOf(haystack, needle, startIndex, ignoreCase);
			if (foundIndex >= 0) {
				haystack.replace(foundIndex, foundIndex + needle.length(), replacement);
			}
		}

		return foundIndex;
	}

	public static String replaceAll(String haystack, String needle, String replacement) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		replaceAll(haystackBuilder, needle, replacement);
		return haystackBuilder.toString();
	}

	public static int replaceAll(StringBuilder haystack, String needle, String replacement) {
		return replaceAll(haystack, needle, replacement, false);
	}

	public static String replaceAll(String haystack, String needle, String replacement, boolean ignoreCase) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		replaceAll(haystackBuilder, needle, replacement, ignoreCase);
		return haystackBuilder.toString();
	}

	public static int replaceAll(StringBuilder haystack, String needle, String replacement, boolean ignoreCase) {
		return replaceAll(haystack, needle, replacement, 0, ignoreCase);
	}

	public static String replaceAll(String haystack, String needle, String replacement, int startIndex) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		replaceAll(haystackBuilder, needle, replacement, startIndex);
		return haystackBuilder.toString();
	}

	public static int replaceAll(StringBuilder haystack, String needle, String replacement, int startIndex) {
		return replaceAll(haystack, needle, replacement, startIndex, false);
	}

	public static String replaceAll(String haystack, String needle, String replacement, int startIndex, boolean ignoreCase) {
		StringBuilder haystackBuilder = new StringBuilder(haystack);
		replaceAll(haystackBuilder, needle, replacement, startIndex, ignoreCase);
		return haystackBuilder.toString();
	}

	/**
	 * Returns the number of replacements. Each new search starts right after the inserted text, so
	 * a replacement containing the needle is not replaced again. For example, replacing "a" by
	 * "ba" in "aa" matches at 0 to give "baa", then resumes at 2 and matches to give "baba", then
	 * finds nothing from 4, so the count is 2.
	 */
	public static int replaceAll(StringBuilder haystack, String needle, String replacement, int startIndex, boolean ignoreCase) {
		int globalCount = 0;
		int foundIndex, nextSearchOffset;

		// do the first search
		foundIndex = replaceOnce(haystack, needle, replacement, startIndex, ignoreCase);

		// continue in needed
		while (foundIndex >= 0) {
			// continue right behind the latest replacement
			nextSearchOffset = foundIndex + replacement.length();
			globalCount++;
			foundIndex = replaceOnce(haystack, needle, replacement, nextSearchOffset, ignoreCase);
		}

		return globalCount;
	}

	public static String replaceAllLeadingZerosWithSpaces(String pInput) {
		StringBuilder result = new StringBuilder(pInput);
		replaceAllLeadingZerosWithSpaces(result);
		return result.toString();
	}

	public static void replaceAllLeadingZerosWithSpaces(StringBuilder pInput) {
		char lSpace = ' ';
		// Takes the separators from the default locale's DecimalFormatSymbols.
		DecimalFormatSymbols lSymbols = new DecimalFormatSymbols();
		char lDecimalSeparator = lSymbols.getDecimalSeparator();
		char lGroupingSeparator = lSymbols.getGroupingSeparator();
		replaceAllLeadingZeros(pInput, lSpace, lDecimalSeparator, lGroupingSeparator);
	}

	public static String replaceAllLeadingZerosWithSpaces(String pInput, char pDecimalSeparator, char pGroupingSeparator) {
		StringBuilder result = new StringBuilder(pInput);
		replaceAllLeadingZerosWithSpaces(result, pDecimalSeparator, pGroupingSeparator);
		return result.toString();
	}

	public static void replaceAllLeadingZerosWithSpaces(StringBuilder pInput, char pDecimalSeparator, char pGroupingSeparator) {
		char lSpace = ' ';
		replaceAllLeadingZeros(pInput, lSpace, pDecimalSeparator, pGroupingSeparator);
	}

	public static String replaceAllLeadingZeros(String pInput, char pNewChar, char pDecimalSeparator, char pGroupingSeparator) {
		StringBuilder result = new StringBuilder(pInput);
		replaceAllLeadingZeros(result, pNewChar, pDecimalSeparator, pGroupingSeparator);
		return result.toString();
	}

	/**
	 * A '0' is replaced when a digit follows and the char before is not a digit or either
	 * separator. For example, "007" becomes "  7" because the second zero now follows a space. A
	 * lone "0" and the 0 in "1.05" stay, since no digit follows or it comes after the separator.
	 */
	public static void replaceAllLeadingZeros(StringBuilder pInput, char pNewChar, char pDecimalSeparator, char pGroupingSeparator) {
		char prevChar = 0;
		int slen = 0;
		for (int pos = 0; pos < pInput.length(); pos++) {
			char zero = pInput.charAt(pos);
			if ((zero == '0') && (pos < pInput.length() - 1) && Character.isDigit(pInput.charAt(pos + 1)) && !Character.isDigit(prevChar) && (prevChar != pDecimalSeparator) && (prevChar != pGroupingSeparator)) {
				pInput.setCharAt(pos, pNewChar);
				zero = pNewChar;
			}
			// prevChar holds the char as it was rewritten, which is what lets a run of leading
			// zeros be replaced one after another.
			prevChar = zero;
		}
	}

	public static String trimTrailingZeros(String number) {
		// The pattern runs only for decimal numbers that end in zero but not in ".0". For example,
		// "100" and "3.0" are returned unchanged.
		if ((number.indexOf('.') >= 0) && ! number.endsWith(".0") && number.endsWith("0")) {
			Matcher m = trailingZerosPattern.matcher(number);
			return m.replaceFirst("$1");
		}
		return number;
	}

	public static String multiReplace(String data, String startTag, String endTag, Map<String,String> replacementStrings) throws ReplacementException {
		// Wraps the map in a SimpleMap and fails on any unknown placeholder.
		return multiReplace(data, startTag, endTag, new SimpleMap(replacementStrings));
	}

	public static String multiReplace(String data, String startTag, String endTag, SimpleMap replacementStrings) throws ReplacementException {
		return multiReplace(data, startTag, endTag, replacementStrings, false);
	}

	/**
	 * Replaces every startTag code endTag span with its value from replacementStrings. Each search
	 * resumes at the start of the inserted text, so tags inside a value are expanded too. repStack
	 * and replacementEnds track the codes whose inserted text is still being scanned, which lets a
	 * cycle be detected. Example: "${a}" with a="x${b}" and b="y" gives "x${b}" and then "xy". If
	 * b were "${a}", it throws ReplacementRecursiveException.
	 */
	public static String multiReplace(String data, String startTag, String endTag, SimpleMap replacementStrings, boolean ignoreMissing) throws ReplacementException {
		StringBuilder result = new StringBuilder(data);
		int startIndex;
		int endIndex;
		int startTagLen, endTagLen;
		String replacement;

		String lStartTag = startTag;
		String lEndTag = endTag;
		startTagLen = lStartTag.length();
		endTagLen = lEndTag.length();
		List<String> repStack = new ArrayList<>();
		// Each entry is parallel to repStack and holds the index where that code's inserted text
		// currently ends. The last entry is the innermost replacement.
		List<Integer> replacementEnds = new ArrayList<>();

		// find first tag
		startIndex = StringTool.indexOf(result, lStartTag);

		// do as long as tag are found
		while (startIndex >= 0) {
			// remove all replacements that have ended before last found tag
			while ((replacementEnds.size() > 0) && (startIndex >= replacementEnds.get(replacementEnds.size() - 1))) {
				// A tag at or past the end of the innermost replacement lies outside it, so that
				// code may be used again.
				repStack.remove(repStack.size() - 1);
				replacementEnds.remove(replacementEnds.size() - 1);
			}

			// find corresponding end tag
			endIndex = StringTool.indexOf(result, lEndTag, startIndex + startTagLen);
			if (endIndex < 0) {
				// An opening tag without a later end tag is a syntax error for the whole text.
				throw new ReplacementException(new Message(StringTool.class, "end_tag_not_found").format());
			}

			// extract the value to replace
			String code = result.substring(startIndex + startTagLen, endIndex);
			// The code is already being expanded by an enclosing replacement, so expanding it
			// again would never end.
			if (repStack.contains(code)) {
				throw new ReplacementRecursiveException(new Message(StringTool.class, "recursion_detected").format(repStack, code));
			}

			String replacementObject = replacementStrings.get(code);
			if (replacementObject == null) {
				if (ignoreMissing) {
					// start next search after this value
					startIndex = StringTool.indexOf(result, lStartTag, endIndex + endTagLen);
					continue;
				} else {
					throw new ReplacementNotFoundException(new Message(StringTool.class, "no_replacement_for").format(code));
				}
			}

			// found, remember the code so a recursive use of it is detected
			replacement = replacementObject.toString();
			repStack.add(code);

			// replace the replacement ends with their new (relative) position
			for (int i = 0; i < replacementEnds.size(); i++) {
				// Shifts each open end by the length change of this substitution. In the example,
				// the end 5 of a's text becomes 5-(2+1+1)+1 = 3 once "${b}" turns into "y".
				replacementEnds.set(i, replacementEnds.get(i)-(startTagLen + code.length() + endTagLen) + replacement.length());
			}
			// and append our replacement
			replacementEnds.add(startIndex + replacement.length());

			if (logger.isDebugEnabled())
				logger.debug("replacing " + lStartTag + code + lEndTag + " with " + replacement);
			// The tag and code are replaced only after the end positions were recorded, because
			// they are computed from startIndex and the old tag length.
			result.replace(startIndex, endIndex + endTagLen, replacement);

			// find next replacement, starting inside the inserted text to catch nested tags
			startIndex = StringTool.indexOf(result, lStartTag, startIndex);
		}
		return result.toString();
	}

	/**
	 * Runs multiReplace with "${" and "}" tags over a new SimpleMap. On a ReplacementException,
	 * the source is returned unchanged and the failure is logged only when warn is set.
	 */
	public static String expandSystemProperties(String source, boolean warn) {
		String result = source;
		try {
			SimpleMap replace = new SimpleMap();
			result = StringTool.multiReplace(source, "${", "}", replace);
		} catch (ReplacementException e) {
			if (warn) {
				logger.warn("cannot expand system properties", e);
			}
		}
		return result;
	}

	public static String expandSystemProperties(String source) {
		return expandSystemProperties(source, true);
	}

	/**
	 * Aligns whitespace-separated columns in every line. Each column is padded to its widest cell
	 * plus one space, and the last column is left unpadded. Lines made of one repeated char are
	 * redrawn across the full table width. Example: "a bb" and "ccc d" become "a   bb" and "ccc
	 * d", and a "---" line becomes "------". Returns true only when the text was rewritten.
	 */
	public static boolean reformatTable(StringBuilder text) {
		boolean didReformat = false;
		if (text.length() > 0) {
			try {
				String source = text.toString();
				ArrayList<Object> targetLines = new ArrayList<>();
				ArrayList<Integer> columnLengths = new ArrayList<>();
				int maxColumnLength = 0;
				RegularExpression someNonWhitespace = new RegularExpression("[^ \t]");
				StringSection firstCharMatch;
				String whiteSpace = null;
				Integer cellLength;
				Integer oldLength;
				Character uniformChar;
				BufferedReader reader = new BufferedReader(new StringReader(source));

				String sourceLine = reader.readLine();
				while (sourceLine != null) {
					// Only the first line's leading whitespace is kept, and it indents every
					// output line.
					if (whiteSpace == null) {
						firstCharMatch = someNonWhitespace.findIn(sourceLine);
						if (firstCharMatch != null) {
							whiteSpace = sourceLine.substring(0, firstCharMatch.getStart());
						} else {
							whiteSpace = "";
						}
					}
					String targetLin = sourceLine.trim();
					// Repeated-char lines are stored as a Character and take no part in the column
					// widths. Other lines are stored as their String[] cells.
					uniformChar = uniformChar(targetLin);
					if (uniformChar != null) {
						targetLines.add(uniformChar);
					} else {
						// An empty line splits into one empty cell.
						String[] columns = targetLin.split("[ \t]+");
						int columnCount = columns.length;
						for (int i = 0; i < columnCount; i++) {
							String column = columns[i];
							boolean appendColumn = (columnLengths.size() <= i);
							if (appendColumn) {
								// wasn't in list before
								oldLength = 0;
							} else {
								oldLength = columnLengths.get(i);
							}
							// calc new length
							cellLength = Math.max(oldLength, column.length());
							// get and store maximum value
							maxColumnLength = Math.max(maxColumnLength, cellLength);
							// add to or replace in columnLengths
							if (appendColumn) {
								columnLengths.add(cellLength);
							} else {
								columnLengths.set(i, cellLength);
							}
						}
						targetLines.add(columns);
					}
					// next line
					sourceLine = reader.readLine();
				}

				// A single line is left untouched.
				if (targetLines.size() > 1) {
					int columnCount = columnLengths.size();
					// Table width is the sum of the column widths plus one gap between each pair
					// of columns.
					int tableLineLength = columnCount -1;
					for (Integer lineLength : columnLengths) {
						tableLineLength += lineLength;
					}

					String spaces = StringTool.repeat(' ', maxColumnLength);
					StringBuilder replaceBy = new StringBuilder();
					for (Object targetLine : targetLines) {
						replaceBy.append(whiteSpace);
						if (targetLine instanceof Character) {
							uniformChar = (Character)targetLine;
							replaceBy.append(StringTool.repeat(uniformChar.charValue(), tableLineLength));
						} else {
							String[] columns = (String[])targetLine;
							int len;
							for (int i = 0, max = columns.length; i < max; i++) {
								String column = columns[i];
								len = column.length();
								int missing = columnLengths.get(i) - len;
								replaceBy.append(column);
								if (i < max - 1) {
									if (missing > 0) {
										// The substring of the shared spaces string supplies
										// exactly the missing padding, since it is as wide as the
										// widest column.
										replaceBy.append(spaces.substring(maxColumnLength - missing));
									}
									replaceBy.append(' ');
								}
							}
						}
						replaceBy.append('\n');
					}

					String oldText = replaceBy.toString();
					// The builder is overwritten only after the whole table has been built, so a
					// failure leaves the text unchanged and returns false. Each output line ends
					// with '\n'.
					text.replace(0, text.length(), oldText);
					didReformat = true;
				}
			} catch (RegularExpressionException e) {
				logger.warn("regular expression should not throw here", e);
			} catch (IOException e) {
				logger.warn("buffered string reading should not throw here", e);
			}
		}
		return didReformat;
	}

	/**
	 * Returns the char when text has at least two chars and all of them are equal, otherwise null,
	 * so a one-char line counts as a cell.
	 */
	private static Character uniformChar(String text) {
		Character eachChar;
		Character firstChar = null;
		int len = text.length();
		if (len > 1) {
			char theChar = text.charAt(0);
			eachChar = theChar;
			for (int i = 1; eachChar != null && i < len; i++) {
				if (theChar != text.charAt(i)) {
					eachChar = null;
				}
			}
			firstChar = eachChar;
		}
		return firstChar;
	}

	/** no instance */
	private StringTool() {
	}
}
