/*
 * Checks that the version info singletons of seven packages agree on one version and status, that
 * a required version is accepted when older and rejected when newer, and that VersionImpl parses,
 * compares and increments dotted version strings.
 */
package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VersionInfoTest
{
    // V2
    @Test
    public void testV2VersionInfoOfEachPackage() throws Exception
    {
        // The base package and six subpackages, each of which must report the same values.
        final VersionInfoBase[] infos = {
            VersionInfo.INSTANCE,
            net.brirodor.util.xml.VersionInfo.INSTANCE,
            net.brirodor.util.lang.VersionInfo.INSTANCE,
            net.brirodor.util.filter.VersionInfo.INSTANCE,
            net.brirodor.util.validation.VersionInfo.INSTANCE,
            net.brirodor.util.stats.VersionInfo.INSTANCE,
            net.brirodor.util.testing.VersionInfo.INSTANCE,
        };
        for (VersionInfoBase info : infos)
        {
            assertEquals("0.21.834", info.getVersion());
            assertEquals("release", info.getStatus());
        }

        // Under TOLERANT, 0.21.800 is older than 0.21.834 and passes, while 0.22.0 is newer and
        // must throw.
        VersionInfo.INSTANCE.checkCompatibleWith(String.class, new VersionImpl("0.21.800"), VersionDependency.TOLERANT);
        try
        {
            VersionInfo.INSTANCE.checkCompatibleWith(String.class, new VersionImpl("0.22.0"), VersionDependency.TOLERANT);
            fail("a newer version must not be compatible");
        }
        catch (VersionMismatchException expected)
        {
            // expected
        }
    }

    // V1
    @Test
    public void testV1ParseCompareIncrement()
    {
        final VersionImpl version = new VersionImpl("1.9");
        assertEquals(2, version.getComponentCount());
        assertEquals(9, version.getMinor());
        // Components compare as numbers, 10 above 9, although "1.10" sorts before "1.9" as text.
        assertTrue(new VersionImpl("1.10").compareTo(version) > 0);
        assertTrue(VersionImpl.compareVersionStrings("1.2.3", "1.2.3") == 0);
        // increment raises the last component, so 1.9 becomes 1.10 and not 2.0.
        version.increment();
        assertEquals("1.10", version.toString());
        assertEquals(0, version.compareTo(new VersionImpl("1.10")));
        assertEquals("2.1", VersionImpl.incrementVersionString("2.0"));
        // An empty component, whether between dots, leading or trailing, is a format error.
        for (String bad : new String[] { "1..2", ".1", "1." })
        {
            try
            {
                new VersionImpl(bad);
                fail("accepted " + bad);
            }
            catch (IllegalFormatException expected)
            {
                // expected
            }
        }
    }
}
