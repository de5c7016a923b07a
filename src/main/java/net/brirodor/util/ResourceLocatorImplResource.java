package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource locator that interprets the names of all resources as resources of some class.
 */
public final class ResourceLocatorImplResource extends ResourceLocatorImplBase {

    /** The class whose resources to use. */
    private Class loaderClass;

    /**
     * Create the default resource locator implementation that interprets the file names as relative to its own
     * class.
     */
    public ResourceLocatorImplResource() {
        this("");
    }

    /**
     * Create the default resource locator implementation that interprets the file names as relative to its own
     * class and has prefix <code>pPrefix</code> as relative start path.
     */
    public ResourceLocatorImplResource(String pPrefix) {
        super(pPrefix);
        // getClass() is this class, so names without a leading "/" resolve against its package.
        loaderClass = getClass();
    }

    /**
     * Create a resource locator implementation that interprets relative file names as relative to a class of your choice.
     *
     * @param pLoaderClass the class whose resources to use; may not be <code>null</code>
     */
    public ResourceLocatorImplResource(Class pLoaderClass) {
        this(pLoaderClass, "");
    }

    /**
     * Create a resource locator implementation that interprets relative file names as relative to a class of your choice.
     *
     * @param pLoaderClass the class whose resources to use; may not be <code>null</code>
     * @param pPrefix the prefix to use; may not be <code>null</code>
     */
    public ResourceLocatorImplResource(Class pLoaderClass, String pPrefix) {
        super(pPrefix);
        loaderClass = ArgumentTool.nonNullArgument(pLoaderClass, "pLoaderClass");
    }

    @Override
    public String toString() {
        return loaderClass.getName() + ": " + getPrefix();
    }

    @Override
    protected InputStream doOpen(String pExportedName) throws IOException {
        InputStream is = loaderClass.getResourceAsStream(pExportedName);
        // getResourceAsStream() returns null when nothing is found; the IOException honours the
        // ResourceLocator contract.
        if (is == null) {
            throw new IOException("resource not found: " + pExportedName);
        }
        return is;
    }

    @Override
    protected ResourceLocator doDeriveNewLocatorForLocation(String pLocation) {
        String curPrefix = getPrefix();
        // The new prefix is the location up to and including its last '/', but only past the
        // current prefix. With prefix "conf/", "conf/sub/a.xml" gives "conf/sub/". For
        // "conf/a.xml" the index 4 is not greater than 5, so this locator is kept.
        if (pLocation.startsWith(curPrefix)) {
            int index = pLocation.lastIndexOf('/');
            if (index > curPrefix.length()) {
                return new ResourceLocatorImplResource(loaderClass, pLocation.substring(0, index + 1));
            }
        }
        return this;
    }

}
