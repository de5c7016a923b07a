package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VersionInfoTest
{
    // V2
    @Test
    public void testV2VersionInfoOfEachPackage() throws Exception
    {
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
}
