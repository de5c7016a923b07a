package net.brirodor.util.filter;

import net.brirodor.util.RegularExpressionException;

/**
 * String implementation of filter which only accepts strings matching a
 * regular expression.
 * <p>
 * Doesn't support null.
 * <p>
 * Not serializable.
 */
public final class StringFilterAcceptPatternMatch
    extends FilterAcceptPatternMatch<String> {

    // Construction

    /**
     * Construct filter for given regular expression.
     *
     * Parameter {@code pRegEx} must be non-{@code null}.
     *
     * @param pRegEx regular expression to be compiled for candidates
     * @throws RegularExpressionException if regular expression is invalid
     */
    public StringFilterAcceptPatternMatch (final String pRegEx)
        throws RegularExpressionException
    {
        super( pRegEx );
    }

    // FilterAcceptPatternMatch

    @Override
    protected String getCandidateName (final String pCandidate) {

        // A string is its own name, which gives the same result as the base method's toString()
        // path. It is never null here, because null candidates are rejected earlier.
        return pCandidate;
    }

}
