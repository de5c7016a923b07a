package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A base class for resource locators that operates on a <i>prefix</i>. Names <code>pName</code> that neither begin
 * with '/' nor are absolute file names are changed to "${@link #getPrefix()}$pName".
 */
public abstract class ResourceLocatorImplBase implements ResourceLocator {

    /** The logger. */
    private static final Logger logger = Logger.getLogger(ResourceLocatorImplBase.class);

    /** The prefix to search. */
    private String prefix;

    /**
     * Create an implementation for a base class that searches relatively to the default prefix "".
     */
    protected ResourceLocatorImplBase() {
        prefix = "";
    }

    /**
     * Create an implementation for a base class that searches relatively to prefix <code>pPrefix</code>.
     *
     * @param pPrefix the prefix to set (see {@link #getPrefix()}), may not be <code>null</code>
     */
    protected ResourceLocatorImplBase(String pPrefix) {
        prefix = ArgumentTool.nonNullArgument(pPrefix, "pPrefix");
    }

    /**
     * Get the prefix that is attached to relative file names.
     *
     * @return the prefix, may not be <code>null</code>
     */
    public final String getPrefix() {
        return prefix;
    }

    @Override
    public final InputStream open(String pName) throws IOException {
        // doOpen() receives the prefixed name, and the stream it returns is buffered.
        return new BufferedInputStream(doOpen(resolveName(pName, true)));
    }

    /**
     * Get the name that will actually be opened if {@link #open(String)} is called with <code>pName</code> as
     * parameter.
     *
     * @param  pName the name to resolve
     * @return the resolved name, never <code>null</code>
     */
    public final String getNameToOpen(String pName) {
        // This logs the same debug message as open(), although nothing is opened.
        return resolveName(pName, true);
    }

    /**
     * Resolve the given name in this resource locator context.
     *
     * @param  pLogOpen whether to write the debug log message reporting the resolved name
     * @param  pName    the name to resolve, may not be <code>null</code>
     * @return the resolved name, never <code>null</code>
     */
    private String resolveName(String pName, boolean pLogOpen) {
        String expandedName = pName;
        // Names starting with "/" count as absolute on every platform; other names are tested with
        // File.isAbsolute(). The prefix is joined without a separator: prefix "conf/" with "a.xml"
        // gives "conf/a.xml", but prefix "conf" gives "confa.xml".
        boolean absolute = expandedName.startsWith("/") || new File(expandedName).isAbsolute();
        if (!absolute) {
            expandedName = getPrefix() + pName;
        }

        if (pLogOpen && logger.isDebugEnabled()) {
            logger.debug("opening: " + expandedName + (absolute ? " (absolute)" : " (relative)"));
        }
        return expandedName;
    }

    @Override
    public final ResourceLocator deriveNewLocatorForLocation(String pLocation) {
        // Resolved without logging, so subclasses derive from the same name open() would use.
        String location = resolveName(pLocation, false);

        return doDeriveNewLocatorForLocation(location);
    }

    /**
     * Implementation for {@link #open(String)}.
     *
     * @param  exportedName the resolved name to locate; may not be <code>null</code>
     * @return the input stream to the found resource, never <code>null</code>
     * @throws IOException if no resource could be found or there was a problem verifying or opening it
     */
    protected abstract InputStream doOpen(String exportedName) throws IOException;

    /**
     * Implementation for {@link #deriveNewLocatorForLocation(String)}.
     *
     * <p>
     * The default implementation returns <code>this</code> unchanged.
     * </p>
     *
     * @param  pLocation the location to attach the locator to
     * @return the new resource locator that is set relative to the location, may not be <code>null</code>
     */
    protected ResourceLocator doDeriveNewLocatorForLocation(String pLocation) {
        return this;
    }
}
