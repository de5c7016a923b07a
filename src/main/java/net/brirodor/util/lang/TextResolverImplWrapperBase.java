/*
 * Forwards every lookup to a required wrapped resolver; subclasses override getStringInternal and
 * call this version as their fallback.
 */
package net.brirodor.util.lang;

import java.util.Locale;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public abstract class TextResolverImplWrapperBase extends TextResolverImplBase
{
    //------------------------------------------------------------------------
    // CLASS CONSTANTS
    //------------------------------------------------------------------------

    private static final Logger logger2 = Logger.getLogger(TextResolverImplWrapperBase.class);

    //========================================================================
    // fields
    //========================================================================

    private final TextResolver wrappedResolver;

    //========================================================================
    // implementor
    //========================================================================

    protected TextResolverImplWrapperBase(TextResolver pWrappedResolver)
    {
        // A null wrapped resolver is rejected at construction.
        this.wrappedResolver = ArgumentTool.nonNullArgument(pWrappedResolver, "pWrappedResolver");
    }

    @Override
    protected String getStringInternal(Class pCallerClass, String pIdentifier, Locale pLocale)
    {
        // Goes through the wrapped resolver's public getString, so the arguments are validated
        // again. That resolver's own alwaysUseDefaultLocale setting can replace the locale.
        return wrappedResolver.getString(pCallerClass, pIdentifier, pLocale);
    }
}
