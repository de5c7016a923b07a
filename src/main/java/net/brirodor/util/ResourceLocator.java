package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A tool for reading resources from anywhere inside some context.
 */
public interface ResourceLocator {

    /**
     * Return an input stream to read relative name <code>pName</code>.
     *
     * @param  pName the relative name to locate; may not be <code>null</code>
     * @return the input stream to the found resource, never <code>null</code>
     * @throws IOException if no resource could be found or there was a problem verifying or opening it
     */
    public InputStream open(String pName) throws IOException;

    /**
     * Derive a new resource locator to find resources located relative to location <code>pLocation</code> in this
     * context.
     *
     * @param  pLocation the location to attach the locator to
     * @return the new resource locator that is set relative to the location, may not be <code>null</code>
     */
    public ResourceLocator deriveNewLocatorForLocation(String pLocation);

}
