package net.brirodor.util;

/**
 * TextReplaceParameter defines all parameters needed to search and replace some text fragments.
 */
public interface TextReplaceParameter extends TextSearchParameter {

    /**
     * Gets the string to replace the content of the search field.
     *
     * @return Replace string.
     */
    String getReplaceWith();

    /**
     * Gets the flag whether all occurrences shall be replaced or only the first found.
     *
     * @return Flag to replace all.
     */
    boolean isReplaceAll();
}
