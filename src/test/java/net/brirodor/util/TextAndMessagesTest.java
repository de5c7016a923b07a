/*
 * Tests localized messages, deferred exception descriptions, the password policy and hashes, and a
 * range of string, regex, color, language-code, flag, enum and file-size helpers. Each test runs
 * under Locale.US, set by fixLocale and reset by restoreLocale, because the expected texts and
 * grouping such as 1,023 depend on the default locale. F9 switches to GERMANY and relies on
 * restoreLocale to undo that. passwordProblems turns PasswordChecker.check into a value: null when
 * the pair passes, otherwise the DescriptionException holding one description per violated rule.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;

import net.brirodor.util.lang.Description;
import net.brirodor.util.lang.DescriptionException;
import net.brirodor.util.lang.GlobalTextResolver;
import net.brirodor.util.lang.ISO639Language;
import net.brirodor.util.lang.IdentityTextResolver;
import net.brirodor.util.lang.Message;
import net.brirodor.util.lang.PropertyTextResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TextAndMessagesTest
{
    /**
     * Holds the default locale from before the test, so restoreLocale can put it back.
     */
    private Locale savedLocale;

    @Before
    public void fixLocale()
    {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale()
    {
        Locale.setDefault(savedLocale);
    }

    private static DescriptionException passwordProblems(PasswordChecker checker, String password, String confirmation)
    {
        try
        {
            checker.check(password, confirmation);
            return null;
        }
        catch (DescriptionException exception)
        {
            return exception;
        }
    }

    // T1
    @Test
    public void testT1LocalizedMessages()
    {
        // With the default resolver, the English text for StringTool's key is used and X fills its
        // placeholder.
        assertEquals("No value for variable X", new Message(StringTool.class, "no_replacement_for").format("X"));
        assertEquals("weekly", TimeGranularity.WEEKLY.getUIString());
        assertEquals("next month", TimeNamedRange.NEXT_MONTH.getUIString());

        // Keys take the form class name, dot, message key, with an optional /language suffix;
        // setStripPackageName lets StringTool's key match without its package.
        final Properties texts = new Properties();
        texts.setProperty("StringTool.no_replacement_for/de", "Kein Wert für {0}");
        texts.setProperty("StringTool.no_replacement_for", "no value for {0}");
        final PropertyTextResolver resolver = new PropertyTextResolver(new IdentityTextResolver(), texts);
        resolver.setStripPackageName(true);
        // pushContext installs the resolver globally, and popContext in finally removes it even
        // when an assertion fails, so other tests keep the default texts.
        GlobalTextResolver.getInstance().pushContext(resolver);
        try
        {
            // GERMANY picks the /de entry; FRANCE has no /fr entry and gets the entry without a
            // suffix.
            assertEquals("Kein Wert für X", new Message(StringTool.class, "no_replacement_for").formatLocale(Locale.GERMANY, "X"));
            assertEquals("no value for X", new Message(StringTool.class, "no_replacement_for").formatLocale(Locale.FRANCE, "X"));
        }
        finally
        {
            GlobalTextResolver.getInstance().popContext();
        }
    }

    // T2
    @Test
    public void testT2DeferredDescriptions()
    {
        // getMessage still holds the raw key, while getLocalizedMessage formats the English text
        // with 12. Of the two values after the key, the description counts only one as an
        // argument.
        final DescriptionException exception = new DescriptionException(PasswordChecker.class, "password.too.long", 12, true);
        assertTrue(exception.getMessage(), exception.getMessage().contains("password.too.long"));
        assertEquals("The password is too long: it may have at most 12 characters", exception.getLocalizedMessage());
        final Description description = exception.getDescriptions().getDescription(0);
        assertEquals(1, description.getArgumentCount());
    }

    // T3
    @Test
    public void testT3PasswordPolicyAndHashes()
    {
        final PasswordChecker checker = new PasswordChecker();
        // Leading and trailing spaces are allowed in a password, and a differing confirmation is
        // reported as exactly one problem.
        assertNull(passwordProblems(checker, "Abcdef1!", "Abcdef1!"));
        assertNull(passwordProblems(checker, " Abcdef1! ", " Abcdef1! "));
        assertEquals(1, passwordProblems(checker, "Abcdef1!", "Abcdef1?").getDescriptions().getDescriptionCount());

        // aaaa breaks five rules at once (length, upper case, digits, special characters and
        // repeated equal characters), and all of them come back in one exception.
        final DescriptionException problems = passwordProblems(checker, "aaaa", "aaaa");
        final String text = problems.getLocalizedMessage();
        assertEquals(text, 5, problems.getDescriptions().getDescriptionCount());
        assertTrue(text, text.contains("at least 8 characters"));
        assertTrue(text, text.contains("upper-case"));
        assertTrue(text, text.contains("digits"));
        assertTrue(text, text.contains("special"));
        assertTrue(text, text.contains("equal characters"));
        try
        {
            // The taboo list is comma-separated, and the match ignores case: Secret inside the
            // password finds secret.
            checker.checkTabooWords("xxSecretxx", "public, secret");
            fail("a taboo word was accepted");
        }
        catch (DescriptionException expected)
        {
            assertEquals("The password contains the forbidden word 'secret'", expected.getLocalizedMessage());
        }

        final Properties wrong = new Properties();
        // Contradictory digit limits are refused as soon as the checker is built, with a message
        // naming min/maxDigit.
        wrong.setProperty(PasswordChecker.MIN_DIGIT_PROP, "3");
        wrong.setProperty(PasswordChecker.MAX_DIGIT_PROP, "2");
        try
        {
            new PasswordChecker(wrong);
            fail("minDigit > maxDigit was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            assertTrue(expected.getMessage().contains("min/maxDigit"));
        }

        // The expected digests are fixed values for these characters, and the salted variant
        // differs. wipe clears the stored characters, so the digest afterwards differs from the
        // one before.
        final Password password = new Password("secret".toCharArray());
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", password.getHexEncodedMD5Hash().toString());
        assertEquals("Xr3iwEcK8GOQv6kT6hwscZ==", password.getBase64EncodedMD5Hash().toString());
        assertEquals("e53e230f35ee1f058832fec639bce320e95a6ebf", password.getHexEncodedSHA1Hash().toString());
        assertEquals("d4b404cd98fd5bde1a5cbd4bab26cd12", password.getHexEncodedMD5Hash("salt").toString());
        password.wipe();
        assertEquals("d47674ac2c7e54972b55dccb0338e717", password.getHexEncodedMD5Hash().toString());
    }

    // T4
    @Test
    public void testT4TokensAndPairs()
    {
        // The empty field between adjacent commas counts as a token, so a,b,,c has four; index 4
        // is past the end and throws NoSuchElementException.
        final StringTokenizer tokenizer = new StringTokenizer("a,b,,c", ",");
        assertEquals(4, tokenizer.getTokenCount());
        assertEquals("", tokenizer.getToken(2));
        assertEquals("c", tokenizer.getToken(3));
        assertArrayEquals(new String[] { "a", "b", "", "c" }, StringTool.split("a;b;;c", ';'));
        // The ; inside single quotes does not split and the quotes are removed; the backslash is
        // passed as the escape character.
        assertArrayEquals(new String[] { "x", "y;z", "w" }, StringTool.splitQuoted("x;'y;z';w", '\'', '\\', false, ";"));
        assertEquals("quoted", StringTool.unquote("\"quoted\""));
        // Names and values are trimmed, and an entry without = gets a null value.
        final NamedString[] pairs = NamedString.parse("a=1; b = two ;c", ";", "=");
        assertEquals(3, pairs.length);
        assertEquals("b", pairs[1].getName());
        assertEquals("two", pairs[1].getValue());
        assertNull(pairs[2].getValue());
        // The separator is the whole string comma-space, so the lone comma in x,y stays inside the
        // value.
        assertEquals("x,y", NamedString.parse("a=1, b=x,y", ", ", "=")[1].getValue());
        try
        {
            tokenizer.getToken(4);
            fail("a token past the end");
        }
        catch (java.util.NoSuchElementException expected)
        {
            // expected
        }
    }

    // T6
    @Test
    public void testT6SearchReplaceFormat()
    {
        // The true flag ignores case, so cA is found at index 2 of abCab only then.
        assertEquals(2, StringTool.indexOf("abCab", "cA", true));
        assertEquals(-1, StringTool.indexOf("abCab", "cA", false));
        assertEquals("x-b-x-b", StringTool.replaceAll("a-b-a-b", "a", "x"));
        assertEquals("x-b-a-b", StringTool.replaceOnce("a-b-a-b", "a", "x"));
        // The width counts the digits after 0x, padded with zeros: 255 becomes 00ff.
        assertEquals("0x00ff", StringTool.toHexString(255, 4));
        // Only zeros after a decimal point are removed, so 100 stays as it is.
        assertEquals("1.5", StringTool.trimTrailingZeros("1.500"));
        assertEquals("100", StringTool.trimTrailingZeros("100"));
        // Each leading zero becomes one space, keeping the width: 00012.50 becomes three spaces
        // followed by 12.50.
        assertEquals("   12.50", StringTool.replaceAllLeadingZerosWithSpaces("00012.50"));
        assertEquals(2, StringTool.count("a-b-c", '-'));
        // With true, format turns < into &lt; and parse turns it back.
        final StringFormat xml = new StringFormat(true);
        assertEquals("a&lt;b", xml.format("a<b"));
        assertEquals("a<b", xml.parse("a&lt;b"));
    }

    // T7
    @Test
    public void testT7RegularExpressions() throws Exception
    {
        // Searching backwards from index 3 in aaab, true gives the section covering all three a's,
        // 0 to 3, and false only 2 to 3. findAfter from 2 skips b and the space to reach 4 to 6.
        final RegularExpression aPlus = new RegularExpression("a+");
        assertEquals(new StringSection(0, 3), aPlus.findBefore("aaab", 3, true));
        assertEquals(new StringSection(2, 3), aPlus.findBefore("aaab", 3, false));
        assertEquals(new StringSection(4, 6), aPlus.findAfter("aab aa", 2));
        assertEquals(2, aPlus.findAllOccurrencesIn("aab aa").length);
        // When nothing matches, null is returned rather than an empty array.
        assertNull(aPlus.findAllOccurrencesIn("bbb"));
        assertTrue(new RegularExpression("ab", true).isMatch("AB"));
        // isMatch needs the whole string to match, so aab fails for a+; the true constructor flag
        // makes ab match AB.
        assertFalse(aPlus.isMatch("aab"));
        try
        {
            // An invalid pattern is reported as RegularExpressionException at construction.
            new RegularExpression("a(");
            fail("an invalid expression was accepted");
        }
        catch (RegularExpressionException expected)
        {
            // expected
        }
    }

    // T8
    @Test
    public void testT8AllowDenyLists()
    {
        // Entries with ! deny and the others allow, ignoring case. Without *, unlisted names are
        // not allowed, yet a list holding only denials allows them; isKnown is true for denied
        // entries as well.
        final SimplePatternList list = new SimplePatternList("open,!closed", ",");
        assertTrue(list.isAllowed("OPEN"));
        assertTrue(list.isForbidden("closed"));
        assertFalse(list.isAllowed("other"));
        assertTrue(new SimplePatternList("*,!closed", ",").isAllowed("other"));
        assertTrue(new SimplePatternList("!closed", ",").isAllowed("other"));
        assertTrue(list.isKnown("Closed"));
    }

    // T9
    @Test
    public void testT9WordAndLineCounts() throws IOException
    {
        final TokenizerReader reader = new TokenizerReader(new StringReader("one two\nthree\n\nfour five six"));
        // copy reads the reader to its end with null as the target, so only the counters see the
        // text. The blank line and the last line without a break both count, giving 4 lines and 6
        // words.
        StreamTool.copy(reader, null, true);
        assertEquals(6, reader.getWordCount());
        assertEquals(4, reader.getLineCount());
        final TokenizerWriter writer = new TokenizerWriter(new StringWriter());
        writer.write("alpha beta\ngamma");
        writer.close();
        // The text after the last break counts as a second line, giving 3 words over 2 lines.
        assertEquals(3, writer.getWordCount());
        assertEquals(2, writer.getLineCount());
    }

    // T10
    @Test
    public void testT10Colors()
    {
        // Components may be decimal or 0x hex, names ignore case, unparseable text yields the
        // given default, and formatColor output parses back to the same color.
        assertEquals(new Color(1, 2, 3), ColorTool.parseColor("1,2,0x3", Color.white));
        assertEquals(Color.red, ColorTool.parseColor("Red", Color.white));
        assertEquals(Color.white, ColorTool.parseColor("no color", Color.white));
        assertEquals(Color.red, ColorTool.parseColor(ColorTool.formatColor(Color.red), Color.white));
        assertEquals("red", ColorTool.getColorName(Color.red));
        // Each channel is interpolated at the given fraction: halfway gives 50 between 0 and 100,
        // 100 between 0 and 200, and 150 between 100 and 200.
        assertEquals(new Color(50, 100, 150), ColorTool.intermediate(new Color(0, 0, 100), new Color(100, 200, 200), 0.5f));
    }

    // T11
    @Test
    public void testT11LanguageCodes()
    {
        // Both three-letter codes for German, ger and deu, return the very instance found for de.
        assertSame(ISO639Language.getByAlpha2Code("de"), ISO639Language.getByAlpha3Code("ger"));
        assertSame(ISO639Language.getByAlpha2Code("de"), ISO639Language.getByAlpha3Code("deu"));
        assertEquals("German", ISO639Language.getByAlpha2Code("de").getEnglishName());
        assertFalse(ISO639Language.isValidAlpha2Code("xx"));
        assertNull(ISO639Language.getByAlpha3Code("xyz"));
    }

    // T12
    @Test
    public void testT12ArgumentsFlagsOperatorsListsPools()
    {
        assertEquals("x", ArgumentTool.nonEmptyWhenTrimmed(" x ").trim());
        try
        {
            // A blank value is refused, and the message names the parameter passed as the second
            // argument.
            ArgumentTool.nonEmptyWhenTrimmed("   ", "pName");
            fail("a blank argument was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            assertTrue(expected.getMessage().contains("pName"));
        }
        // Flags 4 and 1 are set independently, and clearing 4 leaves it unset.
        int flags = FlagTool.set(0, 4);
        flags = FlagTool.set(flags, 1, true);
        assertTrue(FlagTool.isSet(flags, 4));
        assertFalse(FlagTool.isSet(FlagTool.clear(flags, 4), 4));
        // fromString takes the operator symbol, and =< is refused. isTrue compares numbers and
        // strings alike: 3 >= 3 holds, while b < a does not.
        assertSame(ComparisonOperator.GREATER_EQUAL, ComparisonOperator.fromString(">="));
        assertTrue(ComparisonOperator.GREATER_EQUAL.isTrue(3, 3));
        assertFalse(ComparisonOperator.SMALLER.isTrue("b", "a"));
        try
        {
            ComparisonOperator.fromString("=<");
            fail("an unknown operator was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            // expected
        }
        final StringList list = new StringList(java.util.Arrays.asList("b", "a"));
        list.sortEntries();
        assertEquals("a", list.getEntry(0));
        // new String guarantees distinct instances, so assertSame proves that equal text returns
        // the first instance and is stored only once.
        final StringPool pool = new StringPool();
        final String first = pool.getUniqueInstance(new String("same"));
        assertSame(first, pool.getUniqueInstance(new String("same")));
        assertEquals(1, pool.getSize());
    }

    // O9
    @Test
    public void testO9EnumsAndExceptionTexts()
    {
        // The null- and case-safe variant maps null to null and ignores case. parseFromNameExact
        // refuses the wrongly cased name, and its message names DAILY.
        assertSame(TimeGranularity.DAILY, EnumHelper.parseFromNameNullAndCaseSafe(TimeGranularity.class, "daily"));
        assertNull(EnumHelper.parseFromNameNullAndCaseSafe(TimeGranularity.class, null));
        try
        {
            EnumHelper.parseFromNameExact(TimeGranularity.class, "daily");
            fail("a wrongly cased name was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("DAILY"));
        }
        assertEquals("weekly", EnumHelper.formatGui(TimeGranularity.WEEKLY));
        // A FileNotFoundException gets a prefix before its message, while other exceptions give
        // the message alone. With a limit of 5, the text is cut to 2 characters plus three dots.
        assertEquals("File not found: x.txt", ExceptionTool.getMessageOf(new FileNotFoundException("x.txt")));
        assertEquals("plain", ExceptionTool.getMessageOf(new IOException("plain")));
        assertEquals("ab...", ExceptionTool.getMessageOf(new IOException("abcdefgh"), 5));
    }

    // F9
    @Test
    public void testF9FileSizes() throws ParseException
    {
        // Below 1024 the exact byte count is printed, and 1536 shows as a rounded 1.5 KB marked
        // with ~. formatNice appends the exact count with grouping, and 2048 is exact, so it has
        // no ~.
        assertEquals("512 B", FileSizeFormat.format(512));
        assertEquals("~1.5 KB", FileSizeFormat.format(1536));
        assertEquals("1,023 B", FileSizeFormat.formatNice(1023));
        assertEquals("~1.5 KB (1,536 B)", FileSizeFormat.formatNice(1536));
        assertEquals("2.0 KB (2,048 B)", FileSizeFormat.formatNice(2048));
        // The sizes are 512, 1536, 3 times 2^20 and 5 times 2^40 bytes; each must parse back to
        // the exact value from both output forms.
        for (long size : new long[] { 512, 1536, 3L << 20, 5L << 40 })
        {
            assertEquals(size, FileSizeFormat.parse(FileSizeFormat.format(size)));
            assertEquals(size, FileSizeFormat.parse(FileSizeFormat.formatNice(size)));
        }
        // Under a German locale the decimal separator changes, so format and parse must agree on
        // it; restoreLocale resets the default after the test.
        Locale.setDefault(Locale.GERMANY);
        assertEquals(1536, FileSizeFormat.parse(FileSizeFormat.format(1536)));
        try
        {
            // A unit without a number throws ParseException.
            FileSizeFormat.parse("KB");
            fail("a size without number was accepted");
        }
        catch (ParseException expected)
        {
            // expected
        }
    }
}
