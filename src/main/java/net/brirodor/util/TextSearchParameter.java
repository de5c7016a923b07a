package net.brirodor.util;

/**
 * TextSearchParameter defines all parameters needed to search some text fragments.
 */
public interface TextSearchParameter {

    /**
     * Gets the string to be found in the text area.
     *
     * @return Search string.
     */
    String getSearchFor();

    /**
     * Gets the flag whether the search string is a regular expression.
     *
     * @return Flag whether to use regular expression.
     */
    boolean isRegularExpression();

    /**
     * Gets the flag whether upper/lower case are relevant on searching.
     *
     * @return Flag whether upper / lower case are relevant.
     */
    boolean isCaseSensitive();
}
