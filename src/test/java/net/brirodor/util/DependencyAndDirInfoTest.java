/*
 * Checks Dependency declarations against the running environment, built both in code and from
 * dependency XML. It also round-trips a DirectoryLister listing through DirInfoHelper's XML save
 * and load in two schema versions. assertMismatch expects check to throw VersionMismatchException.
 * parse hands a string to DependencyXmlHelper as UTF-8 bytes.
 */
package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DependencyAndDirInfoTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void assertMismatch(Dependency dependency)
    {
        try
        {
            dependency.check(VersionInfo.INSTANCE);
            fail("dependency met: " + dependency.getPackageName() + " " + dependency.getPackageVersion());
        }
        catch (VersionMismatchException expected)
        {
            // expected
        }
    }

    private static Dependencies parse(String xml) throws Exception
    {
        return DependencyXmlHelper.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    // V3
    @Test
    public void testV3DependenciesInCodeAndXml() throws Exception
    {
        // The test expects a 4.13.2 requirement on the JUnit package to be met and a 4.14.0 one to
        // fail, so it depends on the JUnit version on the test classpath.
        new Dependency("junit.framework", "4.13.2", "junit.framework.TestCase", false, false).check(VersionInfo.INSTANCE);
        assertMismatch(new Dependency("junit.framework", "4.14.0", "junit.framework.TestCase", false, false));

        // The XML form carries the same name, version and classToLoad as attributes and must give
        // the same outcomes as the constructor form.
        parse("<dependencies><package name='junit.framework' version='4.13.2' classToLoad='junit.framework.TestCase'/></dependencies>")
            .check(VersionInfo.INSTANCE);
        try
        {
            parse("<dependencies><package name='junit.framework' version='4.14.0' classToLoad='junit.framework.TestCase'/></dependencies>")
                .check(VersionInfo.INSTANCE);
            fail("dependency on junit 4.14.0 met");
        }
        catch (VersionMismatchException expected)
        {
            // expected
        }
    }

    @Test
    public void testDependencyEdgeCases() throws Exception
    {
        // an optional missing dependency may be checked again
        final Dependencies optional = parse("<dependencies><package name='no.such' classToLoad='no.such.Clazz' ifUnavailable='ignore'/></dependencies>");
        // With ifUnavailable='ignore' neither check throws, while the same missing package
        // declared in code with version 1.0 is a mismatch.
        optional.check(VersionInfo.INSTANCE);
        optional.check(VersionInfo.INSTANCE);
        assertMismatch(new Dependency("no.such", "1.0", "no.such.Clazz", false, false));
        // a package without manifest version (loaded from a class folder) does not match
        if (VersionInfo.class.getPackage().getImplementationVersion() == null)
            assertMismatch(new Dependency("net.brirodor.util", "0.21.834", false, false));
        // Each fragment must be rejected while parsing with a SAXException: the first has no name,
        // the second adds strict='1'.
        for (String invalid : new String[] { "version='1.0'", "name='junit.framework' strict='1'" })
        {
            try
            {
                parse("<dependencies><package " + invalid + "/></dependencies>");
                fail("accepted: " + invalid);
            }
            catch (org.xml.sax.SAXException expected)
            {
                // expected
            }
        }
    }

    // V4
    @Test
    public void testV4SnapshotSavedAndLoaded() throws Exception
    {
        // The tree holds a 6-byte text file, an empty nested directory and a 3-byte file whose
        // name contains a space and an ampersand. The ampersand has to be escaped in the saved
        // XML.
        final File root = temp.newFolder("root");
        Files.write(new File(root, "a.txt").toPath(), "alpha\n".getBytes(StandardCharsets.UTF_8));
        new File(root, "sub/empty").mkdirs();
        Files.write(new File(root, "sub/b & c.bin").toPath(), new byte[] { 1, 2, 3 });
        final DirectoryLister lister = new DirectoryLister(true);
        lister.setCalcSize(true);
        lister.setCalcTime(true);
        lister.setCalcCRC(true);
        lister.setCalcMD5(true);
        lister.setCalcSHA(true);
        lister.iterateOver(root);
        final DirInfoDirectory listing = lister.getListing();

        for (int version : new int[] { DirInfoHelper.XML_SCHEMA_V1, DirInfoHelper.XML_SCHEMA_V2 })
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Every hash and time option is on, so each schema version must preserve all of them
            // for the loaded listing to compare equal.
            DirInfoHelper.saveDirInfo(out, version, listing, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", null);
            final DirInfoDirectory loaded = DirInfoHelper.loadDirInfo(new ByteArrayInputStream(out.toByteArray()), version);
            assertEquals(listing, loaded);
            // 9 is the 6 bytes of "alpha\n" plus the 3 bytes of the binary file; the empty
            // directory adds nothing.
            assertEquals(9, loaded.getTotalSize());
        }

        final DirInfoDirectory partly = new DirInfoDirectory("p");
        // A file whose size was never set does not count toward the total, so the total is just
        // the 5 of the known file.
        partly.addEntry(new DirInfoFile("unknown"));
        final DirInfoFile known = new DirInfoFile("known");
        known.setSize(5);
        partly.addEntry(known);
        assertEquals(5, partly.getTotalSize());
        // create builds an entry for the file relative to root, and its formatted text must end in
        // the slash-separated relative path.
        assertTrue(DirInfoHelper.format(DirInfoHelper.create(new File(root, "sub/b & c.bin"), root)).endsWith("sub/b & c.bin"));
    }
}
