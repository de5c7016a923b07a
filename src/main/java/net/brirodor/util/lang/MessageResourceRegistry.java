/*
 * Caches resource bundles for text lookups, keyed first by a package indicator and then by locale,
 * behind one lazily created shared instance. A lookup builds the bundle name from the indicator
 * plus a fixed suffix. It tries up to three class loaders in turn, stores the first bundle found
 * and returns it. Later calls for the same pair return the cached bundle without searching again.
 * When every loader fails, the failure is logged and the last lookup exception is rethrown. All
 * map access happens inside one synchronized method, so the two-level map is only read and written
 * under the instance lock.
 */
package net.brirodor.util.lang;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.brirodor.util.Logger;

public final class MessageResourceRegistry
{
    /**
     * Appended to the package indicator after a dot, so indicator net.app yields bundle name
     * net.app.resources.
     */
    public static final String RESOURCE_BUNDLE_NAME = "resources";
    private static final Logger logger = Logger.getLogger(MessageResourceRegistry.class);

    //------------------------------------------------------------------------
    // INSTANCE HOLDER
    //------------------------------------------------------------------------

    private static final class InstanceHolder
    {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call; JVM class initialization guarantees a single instance even under
         * concurrent first calls.
         */
        public static final MessageResourceRegistry INSTANCE = new MessageResourceRegistry();
    }

    public static MessageResourceRegistry getInstance()
    {
        return InstanceHolder.INSTANCE; // NOTE: trigger class loading of nested private class InstanceHolder
    }

    //------------------------------------------------------------------------
    // INSTANCE
    //------------------------------------------------------------------------

    private final HashMap<String, HashMap<Locale, ResourceBundle>> bundlesByPackage = new HashMap<String, HashMap<Locale, ResourceBundle>>();

    //--------------------------------------------------------
    // constructor
    //--------------------------------------------------------

    private MessageResourceRegistry()
    {
        logger.debug("singleton instance created");
    }

    //-----------------------------------------------------------------------
    // interface
    //-----------------------------------------------------------------------

    public synchronized ResourceBundle getPackageBundle(Class pCallerClass, String pTextIdPackageIndicator, Locale pLocale) throws MissingResourceException
    {
        //...............................................................
        // get registration

        HashMap<Locale, ResourceBundle> packageBundles = bundlesByPackage.get(pTextIdPackageIndicator);
        // An indicator seen for the first time gets an empty locale map, and it stays registered
        // even if the bundle search below fails.
        if (packageBundles == null)
        {
            packageBundles = new HashMap<Locale, ResourceBundle>();
            bundlesByPackage.put(pTextIdPackageIndicator, packageBundles);
            if (logger.isDebugEnabled())
            {
                logger.debug("registered package "+pTextIdPackageIndicator);
            }
        }

        //...............................................................
        // get bundle if necessary and return

        ResourceBundle bundle = packageBundles.get(pLocale);
        // Only a cache miss searches for the bundle; a hit returns the stored instance directly.
        if (bundle == null)
        {
            String resBundleName = pTextIdPackageIndicator+"."+RESOURCE_BUNDLE_NAME;
            if (logger.isDebugEnabled())
            {
                logger.debug("attempting to locate resource bundle: "+resBundleName);
            }
            // Holds the exception of the latest failed attempt, and each failure overwrites it.
            // When all attempts fail, it carries the exception from the final lookup with the
            // current class loader.
            MissingResourceException pInitialCauseException = null;

            //...............................................................
            // try the querying class's loader

            final ClassLoader classLoader = pCallerClass == null ? null : pCallerClass.getClassLoader();
            // Skipped when no caller class is given, or when the caller was loaded by the
            // bootstrap loader, for which getClassLoader returns null.
            if (classLoader != null)
            {
                try
                {
                    logger.debug("- with querying class loader");
                    bundle = ResourceBundle.getBundle(resBundleName, pLocale, classLoader);
                }
                catch (MissingResourceException mex)
                {
                    logger.warn("could not locate "+resBundleName+" with querying class loader");
                    pInitialCauseException = mex;
                    bundle = null;
                }
            }

            //...............................................................
            // try another loader

            if (bundle == null)
            {
                // Runs only when the caller's loader was skipped or failed, and searches with the
                // loader attached to the current thread.
                try
                {
                    logger.debug("- with context class loader");
                    bundle = ResourceBundle.getBundle(resBundleName, pLocale, Thread.currentThread().getContextClassLoader());
                }
                catch (MissingResourceException mex)
                {
                    logger.warn("could not locate "+resBundleName+" with context class loader");
                    pInitialCauseException = mex;
                    bundle = null;
                }
            }

            //...............................................................
            // try another loader

            if (bundle == null)
            {
                // Last resort: the two-argument getBundle searches with the class loader of this
                // registry class.
                try
                {
                    logger.debug("- with current class loader");
                    bundle = ResourceBundle.getBundle(resBundleName, pLocale);
                }
                catch (MissingResourceException mex)
                {
                    logger.warn("could not locate "+resBundleName+" with current class loader");
                    pInitialCauseException = mex;
                    bundle = null;
                }
            }

            //...............................................................
            // if still not found, abort

            if (bundle == null)
            {
                // Reached only after the final attempt failed, since getBundle either returns a
                // bundle or throws, so the exception variable is set here.
                logger.error("all attempts to locate "+resBundleName+" failed", pInitialCauseException);
                throw pInitialCauseException;
            }

            //...............................................................
            // register new bundle

            packageBundles.put(pLocale, bundle);
            // Only found bundles are stored; after a failed search the locale stays unregistered,
            // so the next call searches all loaders again.
            if (logger.isDebugEnabled())
            {
                logger.debug("registered locale "+pLocale+" for package "+pTextIdPackageIndicator);
            }
        }

        // return
        return bundle;
    }
}
