/*
 * Exercises the filter and variable-replacement parts of the library through JUnit 4 tests.
 * Filters are built either in code or from XML through FilterXmlHelper with a StringFilterFactory.
 * They are then applied to the fixed WORDS list by accepted, which walks a Filtered view and
 * collects what passes, in list order. The replacement tests fill ${...} references through
 * ReplacementMapper and load variable definitions from XML and properties files. Those files are
 * reached through ResourceLocator implementations for a directory, a zip file and a class path.
 * The last test round-trips a ReplacementMapperConfig through its XML form.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.brirodor.util.filter.Filter;
import net.brirodor.util.filter.FilterAcceptAnd;
import net.brirodor.util.filter.FilterAcceptEquals;
import net.brirodor.util.filter.FilterAcceptOr;
import net.brirodor.util.filter.FilterAcceptPatternMatch;
import net.brirodor.util.filter.FilterIterator;
import net.brirodor.util.filter.FilterXmlHelper;
import net.brirodor.util.filter.Filtered;
import net.brirodor.util.filter.StringFilterFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class ReplacementAndFilterTest
{
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the files
     * written in R4 do not carry over to later runs.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The order matters: accepted returns the survivors in this order, so expected lists such as
     * apple, avocado, kiwi follow it.
     */
    private static final List<String> WORDS = Arrays.asList("apple", "banana", "avocado", "cherry", "kiwi");

    /**
     * Encodes as UTF-8 explicitly, so the XML parser sees the same bytes whatever the platform
     * default charset is.
     */
    private static ByteArrayInputStream stream(String text)
    {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The result keeps the order of WORDS, which every assertEquals on a list below relies on.
     */
    private static List<String> accepted(Filter<String> filter)
    {
        final List<String> result = new ArrayList<String>();
        for (String word : new Filtered<String>(WORDS, filter))
        {
            result.add(word);
        }
        return result;
    }

    /**
     * StringFilterFactory supplies the leaf filters for String values; parse errors propagate
     * unchanged, so tests can catch IllegalArgumentException or SAXException directly.
     */
    private static Filter<String> fromXml(String xml) throws Exception
    {
        return FilterXmlHelper.createFilter(stream(xml), new StringFilterFactory());
    }

    // R1
    @Test
    @SuppressWarnings("unchecked")
    public void testR1FiltersInCode() throws Exception
    {
        // Words starting with a pass the pattern and kiwi passes the equality, so apple, avocado
        // and kiwi are accepted while banana and cherry match neither.
        final Filter<String> filter = new FilterAcceptOr<String>(new FilterAcceptPatternMatch<String>("a.*"),
            new FilterAcceptEquals<String>("kiwi"));
        assertEquals(Arrays.asList("apple", "avocado", "kiwi"), accepted(filter));
        try
        {
            // An AND built from a single operand must be refused with IllegalArgumentException
            // when it is constructed.
            new FilterAcceptAnd<String>(new FilterAcceptEquals<String>("kiwi"));
            fail("an AND of one filter was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            // expected
        }

        // after a look-ahead by hasNext, remove may not take the element looked at
        final List<String> items = new ArrayList<String>(Arrays.asList("x1", "y", "x2"));
        // Only x1 and x2 pass the pattern; y is skipped by the wrapper.
        final Iterator<String> iterator = new FilterIterator<String>(items.iterator(), new FilterAcceptPatternMatch<String>("x.*"));
        iterator.next();
        // To answer hasNext, the wrapper has to advance the wrapped iterator past y to x2, so the
        // wrapped cursor no longer rests on the x1 that next returned.
        iterator.hasNext();
        try
        {
            // Instead of deleting the element the look-ahead reached, remove must throw
            // IllegalStateException; the assertion in the catch block confirms the list is
            // unchanged.
            iterator.remove();
            fail("removed after a look-ahead");
        }
        catch (IllegalStateException expected)
        {
            assertEquals(Arrays.asList("x1", "y", "x2"), items);
        }
    }

    // R2
    @Test
    public void testR2FilterFromXml() throws Exception
    {
        // Every XML snippet in this test declares the Filter namespace on its root element.
        final String ns = "xmlns='http://www.brirodor.net/xml/schema/Filter'";
        // A string-filter root wrapping an or accepts the same words as the filter built in code
        // in R1.
        assertEquals(Arrays.asList("apple", "avocado", "kiwi"),
            accepted(fromXml("<string-filter " + ns + "><or><matches>a.*</matches><equals>kiwi</equals></or></string-filter>")));
        // nor accepts exactly what the or rejects: banana and cherry.
        assertEquals(Arrays.asList("banana", "cherry"),
            accepted(fromXml("<nor " + ns + "><matches>a.*</matches><equals>kiwi</equals></nor>")));
        try
        {
            // A malformed pattern surfaces as IllegalArgumentException with a message about the
            // invalid regular expression, rather than as a SAXException.
            fromXml("<matches " + ns + ">a[</matches>");
            fail("an invalid regular expression was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            assertTrue(expected.getMessage().contains("invalid regular expression"));
        }
        try
        {
            // An xor with one child is rejected during parsing as SAXException, unlike the in-code
            // AND, which throws IllegalArgumentException.
            fromXml("<xor " + ns + "><all/></xor>");
            fail("an XOR of one filter was accepted");
        }
        catch (SAXException expected)
        {
            // expected
        }
    }

    // R3
    @Test
    public void testR3Substitution() throws Exception
    {
        // Values are expanded recursively: A yields <${B}>, B expands to b${C} and C to c, so
        // x${A}y becomes x<bc>y.
        final ReplacementMapper mapper = new ReplacementMapper();
        mapper.setVariable("A", "<${B}>");
        mapper.setVariable("B", "b${C}");
        mapper.setVariable("C", "c");
        assertEquals("x<bc>y", mapper.fill("x${A}y"));
        // The referenced names come back as A and C; a text without references gives an empty
        // array rather than null, since .length is taken directly.
        assertArrayEquals(new String[] { "A", "C" }, mapper.determineRequiredVariableNames("${A} and ${C}"));
        assertEquals(0, mapper.determineRequiredVariableNames("no reference").length);

        // The system property is set JVM-wide, and the mapper resolves it only once
        // system-property backing is switched on.
        System.setProperty("r3.property", "from property");
        mapper.setBackWithSystemProperties(true);
        assertEquals("from property", mapper.fill("${r3.property}"));
        // expandSystemProperties resolves the same reference without a mapper and keeps the
        // surrounding brackets.
        assertEquals("[from property]", StringTool.expandSystemProperties("[${r3.property}]"));

        // SELF refers to itself, which fill has to detect rather than expand forever.
        mapper.setVariable("SELF", "${SELF}");
        final String[] bad = { "${MISSING}", "${A", "${SELF}" };
        // The three inputs are paired with the exact class expected: an unknown name, an unclosed
        // reference and a self reference. All three are caught as ReplacementException, so
        // comparing getClass is what tells the subtypes apart.
        final Class<?>[] expected = { ReplacementNotFoundException.class, ReplacementException.class, ReplacementRecursiveException.class };
        for (int i = 0; i < bad.length; i++)
        {
            try
            {
                mapper.fill(bad[i]);
                fail("filled " + bad[i]);
            }
            catch (ReplacementException exception)
            {
                assertEquals(expected[i], exception.getClass());
            }
        }

        // Picks any existing environment variable name; next() throws if the environment is empty,
        // so the test needs at least one variable set.
        final String name = System.getenv().keySet().iterator().next();
        mapper.setBackWithEnvironmentVariables(true);
        // Both the copy constructor and duplicate must carry over the environment backing flag,
        // since each copy has to resolve the name itself.
        final ReplacementMapper copy = new ReplacementMapper(mapper);
        assertEquals(System.getenv(name), copy.fill("${" + name + "}"));
        assertEquals(System.getenv(name), mapper.duplicate().fill("${" + name + "}"));
    }

    // R4
    @Test
    public void testR4DefinitionsWithImports() throws Exception
    {
        final File dir = temp.newFolder("defs");
        // main.xml imports a properties file, a nested XML file and an optional missing file, then
        // defines GREETING from HELLO and WHO.
        final String main = "<ReplacementMapperConfig>"
            + "<Import file='base.properties'/>"
            + "<Import file='nested/more.xml'/>"
            + "<Import file='missing.xml' optional='true'/>"
            + "<Variable name='GREETING' value='${HELLO}, ${WHO}'/>"
            + "</ReplacementMapperConfig>";
        // who.txt is written into nested/, beside more.xml, so valueFile must be resolved relative
        // to the importing file rather than main.xml.
        final String more = "<ReplacementMapperConfig><Variable name='WHO' valueFile='who.txt'/></ReplacementMapperConfig>";
        Files.write(new File(dir, "main.xml").toPath(), main.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "base.properties").toPath(), "HELLO=Hello\n".getBytes(StandardCharsets.ISO_8859_1));
        new File(dir, "nested").mkdir();
        Files.write(new File(dir, "nested/more.xml").toPath(), more.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "nested/who.txt").toPath(), "world".getBytes(StandardCharsets.UTF_8));

        // setupMapper supplies the mapper, and loadFrom fills it from main.xml and, recursively,
        // its imports.
        final ReplacementMapper fromFiles = ReplacementMapperConfigXmlHelper.setupMapper();
        ReplacementMapperConfigXmlHelper.loadFrom(new File(dir, "main.xml"), fromFiles);
        assertEquals("Hello, world", fromFiles.fill("${GREETING}"));

        // Packs the same four files under a defs/ prefix, so the zip locator with that prefix sees
        // the same relative names as the folder.
        final File zip = new File(temp.getRoot(), "defs.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            for (String name : new String[] { "main.xml", "base.properties", "nested/more.xml", "nested/who.txt" })
            {
                out.putNextEntry(new ZipEntry("defs/" + name));
                out.write(Files.readAllBytes(new File(dir, name).toPath()));
            }
        }
        try (ZipFile zipFile = new ZipFile(zip))
        {
            final ResourceLocator locator = new ResourceLocatorImplZip(zipFile, "defs/");
            // Given a locator, parse returns a ReplacementMapper and resolves imports through that
            // locator; without one, as in R5, it returns a ReplacementMapperConfig.
            final ReplacementMapper fromZip = ReplacementMapperConfigXmlHelper.parse(locator.open("main.xml"), locator);
            assertEquals("Hello, world", fromZip.fill("${GREETING}"));
            // DYN_DATE is present although no file defines it, so the mapper built here holds more
            // than the loaded definitions.
            assertTrue(fromZip.containsVariable("DYN_DATE"));
        }

        // the same files on a class path: the nested import reads its value file beside it
        final URL[] classPath = { temp.getRoot().toURI().toURL(), ResourceLocator.class.getProtectionDomain().getCodeSource().getLocation() };
        // A null parent keeps the loader from delegating to the test's class loader, so
        // ResourceLocator is loaded anew and its resource lookups see the temp root.
        final Class<?> anchor = new URLClassLoader(classPath, null).loadClass(ResourceLocator.class.getName());
        // Resources are resolved against the freshly loaded anchor class under the absolute prefix
        // /defs/.
        final ResourceLocator onClassPath = new ResourceLocatorImplResource(anchor, "/defs/");
        assertEquals("Hello, world", ReplacementMapperConfigXmlHelper.parse(onClassPath.open("main.xml"), onClassPath).fill("${GREETING}"));

        try
        {
            // An import not marked optional whose file is absent fails with IOException.
            ReplacementMapperConfigXmlHelper.parse(stream("<ReplacementMapperConfig><Import file='absent.xml'/></ReplacementMapperConfig>"),
                new ResourceLocatorImplFile(dir.getPath() + "/"));
            fail("a missing import was accepted");
        }
        catch (java.io.IOException expected)
        {
            // expected
        }
        try
        {
            // The optional attribute accepts only true or false; the value 1 is refused while
            // parsing, as SAXException.
            ReplacementMapperConfigXmlHelper.parse(stream("<ReplacementMapperConfig><Import file='absent.xml' optional='1'/></ReplacementMapperConfig>"));
            fail("an optional flag other than true or false was accepted");
        }
        catch (SAXException expected)
        {
            // expected
        }
    }

    // R5
    @Test
    public void testR5ConfigModelRoundTrip() throws Exception
    {
        // The root sets only end, and the items are deliberately unsorted, mixing variables with
        // an import.
        final String xml = "<ReplacementMapperConfig end=']'>"
            + "<Variable name='Z' value='last'/><Import file='a.properties' optional='true'/>"
            + "<Variable name='A' valueFile='a.txt'/><Variable name='EMPTY' value=''/></ReplacementMapperConfig>";
        final ReplacementMapperConfig config = ReplacementMapperConfigXmlHelper.parse(stream(xml));
        // An absent start attribute falls back to ${.
        assertEquals("${", config.getStartTag());
        assertEquals("]", config.getEndTag());
        // Sorting reorders the items, and the reparsed copy is compared with the sorted original.
        config.sort();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ReplacementMapperConfigXmlHelper.format(config, out);
        final String written = out.toString(StandardCharsets.UTF_8);
        // The default start tag is not written out.
        assertFalse(written, written.contains("start="));
        final ReplacementMapperConfig again = ReplacementMapperConfigXmlHelper.parse(new ByteArrayInputStream(out.toByteArray()));
        // The round trip must reproduce an equal config; the count of 4 includes the import along
        // with the three variables.
        assertEquals(config, again);
        assertEquals(4, again.getItemCount());
        // An empty value attribute survives as an empty string and counts as a value, unlike the
        // Variable at the end that has none.
        assertEquals("", again.getVariable("EMPTY").getValue());

        try
        {
            // A second variable named Z is refused even after sorting.
            config.addVariable(new ReplacementMapperVariable("Z", "again"));
            fail("a duplicate variable was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            // expected
        }
        try
        {
            // A Variable with neither value nor valueFile is refused while parsing.
            ReplacementMapperConfigXmlHelper.parse(stream("<ReplacementMapperConfig><Variable name='V'/></ReplacementMapperConfig>"));
            fail("a variable without value was accepted");
        }
        catch (SAXException expected)
        {
            // expected
        }
    }
}
