/*
 * Looks up texts in a Properties table first and falls back to the wrapped resolver when no entry
 * matches. The identifier can be shortened before lookup by dropping its package part and, in
 * addition, its class part. Each lookup tries progressively less specific keys: identifier with
 * the full locale, with the language only, then the bare identifier. The fallback receives the
 * original, unshortened identifier.
 */
package net.brirodor.util.lang;

import java.util.Locale;
import java.util.Properties;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public final class PropertyTextResolver extends TextResolverImplWrapperBase
{
    private static final Logger logger5 = Logger.getLogger(PropertyTextResolver.class);
    private final Properties texts;
    private boolean stripPackageName;
    /**
     * Takes effect only when stripPackageName is also set.
     */
    private boolean stripClassName;

    public PropertyTextResolver(TextResolver pWrappedResolver, Properties pTexts)
    {
        super(pWrappedResolver);
        // The texts table is required; a null argument is rejected at construction.
        this.texts = ArgumentTool.nonNullArgument(pTexts, "pTexts");
    }

    //------------------------------------------------------------------------
    // properties
    //------------------------------------------------------------------------

    public final boolean isStripPackageName()
    {
        return stripPackageName;
    }

    public final void setStripPackageName(boolean pStripPackageName)
    {
        this.stripPackageName = pStripPackageName;
    }

    public final boolean isStripClassName()
    {
        return stripClassName;
    }

    public final void setStripClassName(boolean pStripClassName)
    {
        this.stripClassName = pStripClassName;
    }

    //------------------------------------------------------------------------
    // Implementor
    //------------------------------------------------------------------------

    @Override
    protected final String getStringInternal(Class pCallerClass, String pIdentifier, Locale pLocale)
    {
        String ident = pIdentifier;

        //====================================================================
        // prepare identifiers

        //...............................................................
        // strip off package name

        if (stripPackageName)
        {
            // The package part ends at the first dash; a dash at position zero, or none at all,
            // leaves the identifier unchanged.
            int pos = ident.indexOf('-');
            if (pos > 0)
            {
                ident = ident.substring(pos+1);
            }

            //...............................................................
            // strip off class name (only if package name also stripped)

            if (stripClassName)
            {
                // Drops everything up to the first dot of what remains: with both flags,
                // net.app-Main.title becomes title.
                pos = ident.indexOf('.');
                if (pos > 0)
                {
                    ident = ident.substring(pos+1);
                }
            }
        }

        //....................................................
        // form initial key

        String key = ident+"/"+pLocale;

        //====================================================================
        // look up text

        //....................................................
        // look up full key

        String text = texts.getProperty(key);
        if (logger5.isDebugEnabled()) { logger5.debug(key+(text == null ? " NOT" : "")+" found"); }

        //....................................................
        // try short key if necessary

        if (text == null && !ArgumentTool.isNullOrEmpty(pLocale.getCountry()))
        {
            // Tried only when the locale has a country, because otherwise the first key already
            // was identifier plus language. For de_CH the keys run title/de_CH, title/de, then
            // title.
            key = ident+"/"+pLocale.getLanguage();
            text = texts.getProperty(key);
            if (logger5.isDebugEnabled()) { logger5.debug(key+(text == null ? " NOT" : "")+" found"); }
        }

        //....................................................
        // try unqualified key if necessary

        if (text == null)
        {
            // The bare identifier serves as a locale-independent default.
            key = ident;
            text = texts.getProperty(key);
            if (logger5.isDebugEnabled()) { logger5.debug(key+(text == null ? " NOT" : "")+" found"); }
        }

        //====================================================================
        // return super result

        if (text == null)
        {
            logger5.debug("delegating to wrapped resolver");
            // Passes pIdentifier rather than the shortened ident, so the wrapped resolver sees the
            // full identifier.
            text = super.getStringInternal(pCallerClass, pIdentifier, pLocale);
        }

        return text;
    }
}
