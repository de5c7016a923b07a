/*
 * Tests the stream, reader and text-file utilities. They cover byte-order-mark detection and
 * charset choice, line-ending detection and conversion, content-based file filters and
 * template-driven text-file rules. They also cover roll-over of output across files by size, tee
 * readers, writers and streams, a fixed-buffer output stream, and resolution of relative URLs
 * inside jar URLs. The bytes helper builds raw input by placing the given byte values ahead of the
 * encoded text, and write puts UTF-8 files into the TemporaryFolder each test gets afresh.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamsAndTextTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Each int is cast to byte, so values above 127 such as 0xEF become the intended raw byte; the
     * encoded text is copied in after the prefix.
     */
    private static byte[] bytes(int[] prefix, String text, java.nio.charset.Charset charset)
    {
        final byte[] body = text.getBytes(charset);
        final byte[] result = new byte[prefix.length + body.length];
        for (int i = 0; i < prefix.length; i++)
            result[i] = (byte) prefix[i];
        System.arraycopy(body, 0, result, prefix.length, body.length);
        return result;
    }

    private File write(String name, String content) throws IOException
    {
        // The file name is resolved inside the temporary root, and the returned File lets tests
        // pass it on to filters and streams.
        final File file = new File(temp.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    // S2
    @Test
    public void testS2CharsetAndBom() throws IOException
    {
        // The UTF-8 BOM overrides the ISO-8859-1 fallback, so ü and ß decode correctly, and the
        // BOM itself does not appear in the line read.
        final BOMAwareInputStreamReader utf8 = StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(
            new ByteArrayInputStream(bytes(new int[] { 0xEF, 0xBB, 0xBF }, "grüß", StandardCharsets.UTF_8)), "ISO-8859-1");
        assertTrue(utf8.hasUnicodeByteOrderMark());
        assertEquals("grüß", new BufferedReader(utf8).readLine());

        final BOMAwareInputStreamReader utf16 = StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(
            new ByteArrayInputStream(bytes(new int[] { 0xFF, 0xFE }, "grüß", StandardCharsets.UTF_16LE)));
        // FF FE selects UTF-16LE, whose code units are two bytes wide.
        assertEquals(2, utf16.getFixedCharacterSize());
        assertEquals("grüß", new BufferedReader(utf16).readLine());
        // FF FE 00 is UTF-32LE only when another 00 follows
        assertEquals("\u4e00", new BufferedReader(StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(
            new ByteArrayInputStream(bytes(new int[] { 0xFF, 0xFE }, "\u4e00", StandardCharsets.UTF_16LE)))).readLine());

        // Without a BOM, the true argument lets the encoding named in the XML declaration override
        // the UTF-8 default, as the correctly decoded ü and ß show.
        final byte[] latin1 = "<?xml version='1.0' encoding='ISO-8859-1'?><a>grüß</a>".getBytes(StandardCharsets.ISO_8859_1);
        assertEquals("<?xml version='1.0' encoding='ISO-8859-1'?><a>grüß</a>", StreamTool.readIntoString(new ByteArrayInputStream(latin1), "UTF-8", true));
        // Detection from the XML declaration does not count as a byte order mark.
        assertFalse(StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(new ByteArrayInputStream(latin1), "UTF-8", true).hasUnicodeByteOrderMark());

        final ByteArrayInputStream three = new ByteArrayInputStream(new byte[] { 1, 2, 3 });
        // skipFully skips exactly two bytes, so the next read gives 3; asking for more bytes than
        // remain throws EOFException instead of stopping short.
        StreamTool.skipFully(three, 2);
        assertEquals(3, three.read());
        try
        {
            StreamTool.skipFully(new ByteArrayInputStream(new byte[] { 1, 2 }), 5);
            fail("skipped past the end");
        }
        catch (EOFException expected)
        {
            // expected
        }
    }

    // S3
    @Test
    public void testS3LineEndings() throws IOException
    {
        // The whole text is read and CRLF is detected from its breaks; the final break does not
        // create a third, empty line.
        final TextFileData data = new TextFileData(new ByteArrayInputStream("one\r\ntwo\r\n".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(EOL.CRLF, data.getEOL());
        assertEquals(2, data.refLines().getSize());
        // Changing the EOL affects only how save ends each line, including the last one.
        data.setEOL(EOL.LF);
        final StringWriter out = new StringWriter();
        data.save(out);
        assertEquals("one\ntwo\n", out.toString());
        // \n followed by \r is recognised as the LFCR pair, not as LF.
        assertEquals(EOL.LFCR, TextFileData.detectLineEnding(new StringReader("a\n\rb")));
        // enforce turns a lone \n or \r into the target ending; with LF, each \n\r pair collapses
        // into one \n, so a\n\rb\n\r becomes a\nb\n.
        assertEquals("a\r\nb\r\nc", EOL.CRLF.enforce("a\nb\rc"));
        assertEquals("a\nb\n", EOL.LF.enforce("a\n\rb\n\r"));

        final StringWriter printed = new StringWriter();
        // println ends the line with the writer's own CR rather than the platform separator.
        final EOLPrintWriter writer = new EOLPrintWriter(EOL.CR, printed);
        writer.println("x");
        writer.flush();
        assertEquals("x\r", printed.toString());
    }

    private static boolean accepts(File file, TextContentMatcher primary, LogicalOperator operator, TextContentMatcher secondary)
    {
        // The file passes when the operator applied to both matcher results yields true.
        return new TextContentFileFilter(primary, operator, secondary).accept(file);
    }

    /**
     * The inverted matcher is satisfied only when the text does not occur in the file.
     */
    private static TextContentMatcher not(String text)
    {
        final TextContentMatcher matcher = new TextContentMatcher(text);
        matcher.setMatchInversed(true);
        return matcher;
    }

    // S4
    @Test
    public void testS4ContentFilter() throws IOException
    {
        final File xy = write("xy.txt", "X\nY\n");
        final File ayx = write("ayx.txt", "a\nY\nX\n");
        // The second argument controls case: with true, y finds the Y in the file; with false it
        // does not.
        assertTrue(new TextContentFileFilter(new TextContentMatcher("y", true)).accept(xy));
        assertFalse(new TextContentFileFilter(new TextContentMatcher("y", false)).accept(xy));
        // The inverted matcher rejects ayx because X occurs on its last line, and accepts it for
        // Z, which is absent.
        assertFalse(new TextContentFileFilter(not("X")).accept(ayx));
        assertTrue(new TextContentFileFilter(not("Z")).accept(ayx));

        // For xy, not-X fails but Y is present, so OR passes. For ayx, AND fails because X is
        // present, while not-Z and Y both hold. OR of not-X and not-Y fails because xy holds both
        // letters.
        assertTrue(accepts(xy, not("X"), LogicalOperator.OR, new TextContentMatcher("Y")));
        assertFalse(accepts(ayx, not("X"), LogicalOperator.AND, new TextContentMatcher("Y")));
        assertTrue(accepts(ayx, not("Z"), LogicalOperator.AND, new TextContentMatcher("Y")));
        assertFalse(accepts(xy, not("X"), LogicalOperator.OR, not("Y")));
        assertTrue(accepts(xy, new TextContentMatcher("X"), LogicalOperator.AND, new TextContentMatcher("Y")));
    }

    // S5
    @Test
    public void testS5TextFileRules() throws Exception
    {
        // Variables are substituted inside the config itself, so ${NL} yields LF for the defaults.
        // Names ending .txt are checked against template.tpl, and .bin names are treated as
        // binary.
        write("rules.xml", "<TextFileMatcher><Variable name='TITLE' value='Title'/><Variable name='NL' value='LF'/>"
            + "<Defaults eol='${NL}' ascii-only='true' unicode-bom='FORBIDDEN'/>"
            + "<Spec namePattern='.*\\.txt' matchFile='template.tpl'/>"
            + "<Spec namePattern='.*\\.bin' binary='true'/></TextFileMatcher>");
        // good.txt passes with an extra line before middle and two item lines. long.txt, with a
        // line after the last item, and other.txt, without a numbered item, fail; the ** and ++
        // lines shape how the template is matched.
        write("template.tpl", "${TITLE}\n**\nmiddle\nitem \\d+\n++\n");
        // The locator resolves rules.xml and template.tpl inside the temp folder.
        final TextFileMatcher matcher = new TextFileMatcher(new ResourceLocatorImplFile(temp.getRoot().getPath() + "/"));
        matcher.loadConfig("rules.xml");

        matcher.matchToConfig("good.txt", new FileInputStream(write("good.txt", "Title\nanything\nmiddle\nitem 1\nitem 2\n")));
        // The binary spec lets the zero and 0xff bytes through without the text checks.
        matcher.matchToConfig("data.bin", new ByteArrayInputStream(new byte[] { 0, (byte) 0xff }));
        // Each case breaks one rule: CRLF against the LF default, too few lines, a line after the
        // last item, a line not matching the item pattern, a title line with a non-ASCII
        // character, and a name that no Spec matches.
        final String[][] bad = {
            { "crlf.txt", "Title\r\nmiddle\r\nitem 1\r\n" },
            { "short.txt", "Title\n" },
            { "long.txt", "Title\nmiddle\nitem 1\nextra\n" },
            { "other.txt", "Title\nmiddle\nno item\n" },
            { "umlaut.txt", "Titleä\n" },
            { "unknown.doc", "Title\n" },
        };
        for (String[] file : bad)
        {
            try
            {
                matcher.matchToConfig(file[0], new ByteArrayInputStream(file[1].getBytes(StandardCharsets.UTF_8)));
                fail("accepted " + file[0]);
            }
            catch (IllegalFormatException expected)
            {
                // expected
            }
        }
    }

    // S6
    @Test
    public void testS6RollOver() throws IOException
    {
        final File dir = temp.newFolder("parts");
        // Each file is limited to 10 bytes, and the suffix pattern numbers the parts from 0. Five
        // writes of 5 bytes give 25 bytes: two full files of 10 and a third of 5.
        try (MultiFileOutputStream out = new MultiFileOutputStream(dir, "part", "-{1,number,0}", "log", 10, false))
        {
            for (int i = 0; i < 5; i++)
            {
                out.write("abcde".getBytes(StandardCharsets.US_ASCII));
            }
        }
        final String[] names = dir.list();
        // File.list returns names in no guaranteed order, so they are sorted before the
        // comparison.
        java.util.Arrays.sort(names);
        assertArrayEquals(new String[] { "part-0.log", "part-1.log", "part-2.log" }, names);
        assertEquals("abcdeabcde", new String(Files.readAllBytes(new File(dir, "part-0.log").toPath()), StandardCharsets.US_ASCII));
        assertEquals(5, new File(dir, "part-2.log").length());
    }

    // S7
    @Test
    public void testS7TapsAndMemory() throws IOException
    {
        final StringWriter tap = new StringWriter();
        // Every character read is copied into tap. BufferedReader swallows the line break, yet the
        // tap still holds the \n after first.
        try (BufferedReader reader = new BufferedReader(new TappedReader(new StringReader("first\nsecond"), tap)))
        {
            assertEquals("first", reader.readLine());
            assertEquals("second", reader.readLine());
        }
        assertEquals("first\nsecond", tap.toString());

        final ByteArrayOutputStream one = new ByteArrayOutputStream();
        final ByteArrayOutputStream two = new ByteArrayOutputStream();
        // Each write, whether an array or a single byte, reaches both streams.
        try (TappedOutputStream out = new TappedOutputStream(one, two))
        {
            out.write("data".getBytes(StandardCharsets.US_ASCII));
            out.write('!');
        }
        assertEquals("data!", one.toString(StandardCharsets.US_ASCII));
        assertEquals("data!", two.toString(StandardCharsets.US_ASCII));

        final StringWriter main = new StringWriter();
        final StringWriter copy = new StringWriter();
        try (TappedWriter writer = new TappedWriter(main, copy))
        {
            // write(str, off, len) passes the two characters starting at index 1 of text, ex, to
            // both writers.
            writer.write("text", 1, 2);
        }
        assertEquals("ex", main.toString());
        assertEquals("ex", copy.toString());

        final byte[] buffer = new byte[4];
        // Writes go straight into the given 4-byte array. After 3 bytes, a 2-byte write must throw
        // IOException, and the final array shows it wrote nothing, leaving the last slot for
        // write(4).
        final MemoryOutputStream memory = new MemoryOutputStream(buffer);
        memory.write(new byte[] { 1, 2, 3 });
        try
        {
            memory.write(new byte[] { 4, 5 });
            fail("wrote past the buffer");
        }
        catch (IOException expected)
        {
            // expected
        }
        memory.write(4);
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, buffer);
    }

    // S8
    @Test
    public void testS8UrlsInJars() throws Exception
    {
        // The %20 in the file part must stay encoded, and the part after ! is resolved like a
        // path: other.xml replaces main.xml, and ../ climbs out of conf.
        final URL base = new URL("jar:file:/tmp/my%20dir/lib.jar!/conf/main.xml");
        assertEquals("jar:file:/tmp/my%20dir/lib.jar!/conf/other.xml", URLTool.parse(base, "other.xml").toString());
        assertEquals("jar:file:/tmp/my%20dir/lib.jar!/top.xml", URLTool.parse(base, "../top.xml").toString());
        // Ordinary URLs resolve as usual: c replaces b.
        assertEquals("http://localhost/a/c", URLTool.parse(new URL("http://localhost/a/b"), "c").toString());
        try
        {
            // A string without a scheme throws MalformedURLException.
            URLTool.parse("no scheme at all");
            fail("a URL without scheme was accepted");
        }
        catch (java.net.MalformedURLException expected)
        {
            // expected
        }
    }
}
