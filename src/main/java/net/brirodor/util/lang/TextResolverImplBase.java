/*
 * Validates arguments for the public lookups and passes them to getStringInternal, which
 * subclasses override; the base version reports the text as missing. The locale-taking variant is
 * synchronized and can be forced to use the JVM default locale instead of the one passed in. The
 * other variant always uses the default locale.
 */
package net.brirodor.util.lang;

import java.util.Locale;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public abstract class TextResolverImplBase implements TextResolver
{
    //------------------------------------------------------------------------
    // CLASS CONSTANTS
    //------------------------------------------------------------------------

    private static final Logger logger = Logger.getLogger(TextResolverImplBase.class);

    //========================================================================
    // fields
    //========================================================================

    private boolean alwaysUseDefaultLocale;

    //========================================================================
    // interface
    //========================================================================

    //------------------------------------------------------------------------
    // getString()
    //------------------------------------------------------------------------

    @Override
    public final String getString(Class pCallerClass, String pTextIdentifier) throws IllegalArgumentException
    {
        // Null, empty or whitespace-only identifiers are rejected with IllegalArgumentException,
        // and the checked value replaces the parameter.
        pTextIdentifier = ArgumentTool.nonEmptyWhenTrimmed(pTextIdentifier, "pIdentifier");

        return getStringInternal(pCallerClass, pTextIdentifier, Locale.getDefault());
    }

    @Override
    public final synchronized String getString(Class pCallerClass, String pTextIdentifier, Locale pLocale) throws IllegalArgumentException
    {
        pLocale = ArgumentTool.nonNullArgument(pLocale, "pLocale");
        pTextIdentifier = ArgumentTool.nonEmptyWhenTrimmed(pTextIdentifier, "pIdentifier");

        // With the flag set, the passed locale is still checked for null but then ignored.
        Locale locale = alwaysUseDefaultLocale ? Locale.getDefault() : pLocale;

        return getStringInternal(pCallerClass, pTextIdentifier, locale);
    }

    //------------------------------------------------------------------------
    // behavior properties
    //------------------------------------------------------------------------

    public final synchronized boolean isAlwaysUseDefaultLocale()
    {
        return this.alwaysUseDefaultLocale;
    }

    public final synchronized void setAlwaysUseDefaultLocale(boolean pUseDefaultLocale)
    {
        this.alwaysUseDefaultLocale = pUseDefaultLocale;
    }

    //========================================================================
    // Implementor
    //========================================================================

    //------------------------------------------------------------------------
    // protected constructor
    //------------------------------------------------------------------------

    protected TextResolverImplBase()
    {
    }

    //------------------------------------------------------------------------
    // getStringInternal()
    //------------------------------------------------------------------------

    protected String getStringInternal(Class pCallerClass, String pIdentifier, Locale pLocale)
    {
        String message = "missing resource '"+pIdentifier+"' in locale "+pLocale;

        // The fresh Exception exists only to record the call stack of the lookup, and it is
        // attached only when debug logging is enabled.
        if (logger.isDebugEnabled())
        {
            logger.warn(message, new Exception());
        }
        else
        {
            logger.warn(message);
        }

        // For identifier abc the placeholder is [abc]({0}, {1}, {2}), so a missing text stays
        // visible in the output instead of failing the call.
        return "["+pIdentifier+"]({0}, {1}, {2})";
    }
}
