/*
 * Resolves texts from resource bundles, splitting each identifier into a bundle selector and a key
 * and caching one bundle per selector and locale. Subclasses can override how identifiers are
 * split, how bundles are found and what a missing text yields. By default the whole identifier is
 * the key, and every lookup uses the single base bundle. A missing bundle or key falls back to the
 * placeholder text of the base class.
 */
package net.brirodor.util.lang;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public class ResourceBundleTextResolver extends TextResolverImplBase
{
    //------------------------------------------------------------------------
    // CLASS CONSTANTS
    //------------------------------------------------------------------------

    private static final Logger logger4 = Logger.getLogger(ResourceBundleTextResolver.class);

    //========================================================================
    // fields
    //========================================================================

    private final String baseBundleName;
    /**
     * Together with currentBundle, remembers the most recently used bundle, so consecutive lookups
     * for the same selector and locale skip the map.
     */
    private String lastBundleKey;
    private ResourceBundle currentBundle;
    /**
     * Keyed by selector, slash and locale, e.g. /en_US under the default split; it holds only
     * bundles that were found.
     */
    private final HashMap<String, ResourceBundle> bundleCache;

    //--------------------------------------------------------
    // constructor
    //--------------------------------------------------------

    protected ResourceBundleTextResolver()
    {
        bundleCache = new HashMap<String, ResourceBundle>();
        baseBundleName = "resources";
    }

    public ResourceBundleTextResolver(String pResourceBundleBaseName) throws IllegalArgumentException
    {
        bundleCache = new HashMap<String, ResourceBundle>();
        this.baseBundleName = ArgumentTool.nonEmptyWhenTrimmed(pResourceBundleBaseName, "pResourceBundleBaseName");
    }

    //------------------------------------------------------------------------
    // implementor
    //------------------------------------------------------------------------

    @Override
    protected final synchronized String getStringInternal(Class pCallerClass, String pIdentifier, Locale pLocale)
    {
        try
        {
            //...............................................................
            // prepare identifier

            String[] idparts = splitPackageIdentifier(pIdentifier);

            //...............................................................
            // if bundle not matching, switch (or initialize if null)

            String bundleKey = idparts[0]+"/"+pLocale;
            // A different key discards the remembered bundle, which forces the cache lookup below.
            if (!bundleKey.equals(lastBundleKey)) { currentBundle = null; }

            if (currentBundle == null)
            {
                if (logger4.isDebugEnabled()) { logger4.debug("switching to bundle "+bundleKey); }
                currentBundle = bundleCache.get(bundleKey);
                if (currentBundle == null)
                {
                    if (logger4.isDebugEnabled()) { logger4.debug("finding bundle for "+bundleKey); }
                    // May throw MissingResourceException, which is caught below; in that case
                    // nothing is cached and lastBundleKey stays unchanged.
                    currentBundle = findResourceBundle(pCallerClass, idparts[0], pLocale);
                    bundleCache.put(bundleKey, currentBundle);
                }
                lastBundleKey = bundleKey;
            }

            //...............................................................
            // locate resource

            if (logger4.isDebugEnabled()) { logger4.debug("looking up "+idparts[1]+" in "+bundleKey); }
            // ResourceBundle.getString throws MissingResourceException for an absent key, which
            // also ends in the fallback.
            return currentBundle.getString(idparts[1]);
        }
        catch (MissingResourceException ex)
        {
            return getMissingString(pCallerClass, pIdentifier, pLocale);
        }
    }

    /**
     * Hook for the missing-text result; by default the base class logs a warning and returns a
     * placeholder.
     */
    protected String getMissingString(Class pCallerClass, String pIdentifier, Locale pLocale)
    {
        return super.getStringInternal(pCallerClass, pIdentifier, pLocale);
    }

    protected String[] splitPackageIdentifier(String pIdentifier)
    {
        String[] segments = new String[] { "", pIdentifier};
        return segments;
    }

    protected ResourceBundle findResourceBundle(Class pCallerClass, String pTextIdPackageIndicator, Locale pLocale)
            throws MissingResourceException
    {
        return ResourceBundle.getBundle(baseBundleName, pLocale);
    }
}
