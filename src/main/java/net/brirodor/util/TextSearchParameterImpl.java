package net.brirodor.util;

/**
 * TextSearchParameterImpl is a class that implements all dialog settings related to text search / replace.
 */
public class TextSearchParameterImpl implements TextReplaceParameter {

    /** Text to search for. */
    private String searchFor;

    /** Text to replace by. */
    private String replaceWith;

    /** Expression to search is a regular expression. */
    private boolean regularExpression;

    /** Case sensitivity for searching. */
    private boolean caseSensitive;

    /** Replace all occurrences instead of the first hit. */
    private boolean replaceAll;

    /**
     * Ctor to set search parameter.
     *
     * @param pSearchFor Search for.
     * @param pRegularExpression Flag whether the search for is a regular expression.
     * @param pCaseSensitive Flag whether search is case sensitive.
     */
    public TextSearchParameterImpl(final String pSearchFor, final boolean pRegularExpression, final boolean pCaseSensitive) {
        // With this constructor replaceWith stays null and replaceAll stays false.
        super();
        // Values are stored as given, without checks, so null and empty strings are kept.
        searchFor = pSearchFor;
        regularExpression = pRegularExpression;
        caseSensitive = pCaseSensitive;
    }

    /**
     * Ctor to set the search and replace parameter.
     *
     * @param pSearchFor Search for.
     * @param pReplaceWith Replace search for with this text.
     * @param pRegularExpression Flag whether the search for is a regular expression.
     * @param pCaseSensitive Flag whether search is case sensitive.
     * @param pReplaceAll Flag to replace all or only the first occurrence.
     */
    public TextSearchParameterImpl(final String pSearchFor, final String pReplaceWith, final boolean pRegularExpression, final boolean pCaseSensitive, final boolean pReplaceAll) {
        // Delegates so the search fields are set in only one place.
        this(pSearchFor, pRegularExpression, pCaseSensitive);
        replaceWith = pReplaceWith;
        replaceAll = pReplaceAll;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSearchFor() {
        return searchFor;
    }

    /**
     * Sets the string to be found in the text area.
     *
     * @param pSearchFor Search string.
     */
    public final void setSearchFor(final String pSearchFor) {
        // All fields are mutable, so a caller holding the same instance sees every change.
        searchFor = pSearchFor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getReplaceWith() {
        return replaceWith;
    }

    /**
     * Sets the string to replace the content of the search field.
     *
     * @param pReplaceWith Replace string.
     */
    public final void setReplaceWith(final String pReplaceWith) {
        replaceWith = pReplaceWith;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isRegularExpression() {
        return regularExpression;
    }

    /**
     * Sets the flag whether the search string is a regular expression.
     *
     * @param pRegularExpression Flag whether to use regular expression.
     */
    public final void setRegularExpression(final boolean pRegularExpression) {
        regularExpression = pRegularExpression;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Sets the flag whether upper/lower case are relevant on searching.
     *
     * @param pCaseSensitive Flag whether upper / lower case are relevant.
     */
    public final void setCaseSensitive(final boolean pCaseSensitive) {
        caseSensitive = pCaseSensitive;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isReplaceAll() {
        return replaceAll;
    }

    /**
     * Sets the flag whether all occurrences shall be replaced or only the first found.
     *
     * @param pReplaceAll Flag to replace all.
     */
    public final void setReplaceAll(final boolean pReplaceAll) {
        replaceAll = pReplaceAll;
    }

}
