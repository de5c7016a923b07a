package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file resource locator that interprets the file names as relative to some prefix directory
 * in a zip file.
 */
public final class ResourceLocatorImplZip extends ResourceLocatorImplBase {

    /** The zip file to read. */
    private final ZipFile zipFile;

    /**
     * Create a zip file resource locator that interprets the file names as relative to the root of a zip file you provide.
     *
     * @param pZipFile the zip file to read; may not be <code>null</code>
     */
    public ResourceLocatorImplZip(ZipFile pZipFile) {
        this(pZipFile, "");
    }

    /**
     * Create a zip file resource locator that interprets the file names as relative to a directory in a zip file you provide.
     *
     * @param pZipFile the zip file to read; may not be <code>null</code>
     * @param pPrefix  the prefix directory to attach to every file name; may not be <code>null</code>
     */
    public ResourceLocatorImplZip(ZipFile pZipFile, String pPrefix) {
        super(pPrefix);
        zipFile = ArgumentTool.nonNullArgument(pZipFile, "pZipFile");
    }

    @Override
    public String toString() {
        return zipFile.getName() + "!" + getPrefix();
    }

    @Override
    protected InputStream doOpen(String pName) throws IOException {
        // The resolved name must match a zip entry name exactly.
        ZipEntry entry = zipFile.getEntry(pName);
        if (entry == null) {
            throw new IOException("resource not found: " + pName);
        }
        InputStream is = zipFile.getInputStream(entry);
        if (is == null) {
            throw new IOException("resource not readable: " + pName);
        }
        return is;
    }

    @Override
    protected ResourceLocator doDeriveNewLocatorForLocation(String pLocation) {
        String curPrefix = getPrefix();
        String newPrefix = pLocation;
        // Same rule as the resource locator: with prefix "", "a/b/c.xml" has index 3 > 0 and gives
        // "a/b/", while "c.xml" keeps this locator.
        if (pLocation.startsWith(curPrefix)) {
            int index = pLocation.lastIndexOf('/');
            if (index > curPrefix.length()) {
                newPrefix = newPrefix.substring(0, index + 1);
                // The derived locator shares the same ZipFile; no locator here closes it.
                return new ResourceLocatorImplZip(zipFile, newPrefix);
            }
        }
        return this;
    }
}
