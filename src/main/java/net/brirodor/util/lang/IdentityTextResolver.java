package net.brirodor.util.lang;

import java.util.Locale;

/**
 * Returns the key itself instead of a looked-up text. The class and locale are ignored.
 */
public final class IdentityTextResolver extends TextResolverImplBase {
    //############################################################################
    //# Instance Variables
    //############################################################################

    private boolean useDecoration = true;

    //############################################################################
    //# Constructors
    //############################################################################

    /**
     * Default constuctor for {@link IdentityTextResolver} using
     * decoration, initializing the corresponding state to "true".
     */
    public IdentityTextResolver() {
        useDecoration = true;
    }

    /**
     * {@link IdentityTextResolver} constructor allowing to explicitely set
     * the decoration state of the instance.
     *
     * @param pUseDecoration set this to true in order for setting the initial
     *                       state accordingly
     */
    public IdentityTextResolver(boolean pUseDecoration) {
        // false returns keys unchanged, and true wraps them, so "title" becomes "[title]".
        useDecoration = pUseDecoration;
    }

    //############################################################################
    //# API
    //############################################################################

    public boolean isUseDecoration() {
        return useDecoration;
    }

    /**
     * Allows for changing the output formatting of this instance.
     * <p>
     * If decoration is on, the text will get wrapped by "[" and "]",
     * otherwise no change will be performed to the original keys.
     *
     * @param pDecoration the new decoration setting
     */
    public void setUseDecoration(boolean pDecoration) {
        // Takes effect on the next lookup.
        useDecoration = pDecoration;
    }

    //############################################################################
    //# Overrides
    //############################################################################

    protected String getStringInternal(Class pClass, String pKey, Locale pLocale) throws IllegalArgumentException {
        // return the identity mapped key, wrapped into [] to indicate "unrezolved" - if wanted
        return useDecoration ? "[" + pKey + "]" : pKey;
    }
}
