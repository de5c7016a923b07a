package net.brirodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file resource locator that interprets the file names as relative to some prefix directory in the file system.
 */
public final class ResourceLocatorImplFile extends ResourceLocatorImplBase {

    /**
     * Create a file resource locator that interprets the file names as relative to the current working directory.
     */
    public ResourceLocatorImplFile() {
        // The trailing "/" is needed because the base class joins prefix and name directly.
        this("./");
    }

    /**
     * Create a file resource locator that interprets the file names as relative to a directory of your choice.
     *
     * @param pPrefix the prefix to use, must be a directory name; may not be <code>null</code>
     */
    public ResourceLocatorImplFile(String pPrefix) {
        super(pPrefix);
        // Checked after super() has stored the prefix. A relative prefix is tested against the
        // working directory.
        if (!new File(pPrefix).isDirectory()) {
            throw new IllegalArgumentException(pPrefix + " is not a directory");
        }
    }

    @Override
    public String toString() {
        return "dir: " + getPrefix();
    }

    @Override
    protected InputStream doOpen(String pExportedName) throws IOException {
        // A missing file surfaces as FileNotFoundException, an IOException.
        return new FileInputStream(pExportedName);
    }

    @Override
    protected ResourceLocator doDeriveNewLocatorForLocation(String pLocation) {
        File curDirectory = new File(getPrefix());
        File newDirectory = new File(pLocation).getParentFile();
        // A new locator is made only when the resolved location has an existing parent directory
        // that differs from the current one. A bare name has no parent, so this locator is kept.
        if (newDirectory != null && newDirectory.isDirectory() && !newDirectory.equals(curDirectory)) {
            return new ResourceLocatorImplFile(newDirectory.getAbsolutePath() + "/");
        }
        return this;
    }
}
