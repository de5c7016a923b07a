package net.brirodor.util.lang;

import java.util.Locale;

/**
 * localized text identifier lookup service interface.
 */
public interface TextResolver
{
    /**
     * retrieves an internationalized text.
     *
     * @param pCallerClass the class where the call originated from; this is used for implementation specific segmentation of resources (may be null)
     * @param pTextIdentifier the identifier, identifying what is to be retrieved, interpreted by the underlying implementation (never null, or empty/whitespace only)
     * @return the text identified by the passed in identifier
     * @throws IllegalArgumentException if pTextIdentifier is null, empty or whitespace only
     */
    String getString(Class pCallerClass, String pTextIdentifier) throws IllegalArgumentException;

    /**
     * retrieves an internationalized text.
     *
     * @param pCallerClass the class where the call originated from; this is used for implementation specific segmentation of resources (may be null)
     * @param pTextIdentifier the identifier, identifying what is to be retrieved, interpreted by the underlying implementation (never null, or empty/whitespace only)
     * @param pLocale the locale in which the resource is to be localized (never null)
     * @return the text identified by the passed in identifier
     * @throws IllegalArgumentException if pTextIdentifier is null, empty or whitespace only, or pLocale is null
     */
    String getString(Class pCallerClass, String pTextIdentifier, Locale pLocale) throws IllegalArgumentException;
}
