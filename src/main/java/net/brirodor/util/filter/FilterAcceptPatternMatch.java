package net.brirodor.util.filter;

import net.brirodor.util.NamedItem;
import net.brirodor.util.RegularExpression;
import net.brirodor.util.RegularExpressionException;

/**
 * Filter which only accepts objects whose name matches some expression. 
 * <p>
 * Doesn't support null.
 * <p>
 * Not serializable.
 *
 * @param <T> type of acceptable objects
 */
public class FilterAcceptPatternMatch<T> extends FilterBase<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "matches";

    // Instance

    /**
     * Regex; exactly one of regex or exact name must be set.
     */
    private final RegularExpression regex;

    /**
     * Candidate name that must be matched exactly.
     */
    private final String exactName;

    // Construction

    /**
     * Construct filter test candidates for objects whose name is matched
     * by the given expression.
     * <p>
     * Parameter {@code pRegExSrc} must be be non-{@code null}.
     *
     * @param pRegExSrc regular expression by which to test candidates
     * @throws RegularExpressionException if expression cannot be compiled
     */
    public FilterAcceptPatternMatch (final String pRegExSrc)
        throws RegularExpressionException {

        // The expression is compiled before delegation, so a bad expression throws
        // RegularExpressionException and no filter is built.
        this( new RegularExpression( pRegExSrc ), null );
    }

    /**
     * Return compiled regular expression for given expression source.
     * <p>
     * Convenience method which propagates exceptions to runtime failure.
     *
     * @param pExpression source expression
     * @return compiled regular exception
     * @throws IllegalArgumentException if expression cannot be compiled
     */
    protected static RegularExpression buildRegEx (final String pExpression) {

        // Turns the checked compile failure into an unchecked one, keeping the source expression
        // in the message and the original as cause.
        try {
            return new RegularExpression( pExpression );
        }
        catch (RegularExpressionException exc) {
            throw new IllegalArgumentException(
                "\"" + pExpression + "\": " + exc.getMessage(), exc );
        }
    }

    /**
     * Construct filter test candidates for objects whose name is matched
     * by the compiled given regex.
     * <p>
     * Parameter {@code pRegEx} must be be non-{@code null}.
     *
     * @param pRegEx regular expression by which to test candidates
     */
    public FilterAcceptPatternMatch (final RegularExpression pRegEx) {

        this( pRegEx, null );
    }

    /**
     * Construct filter test candidates for objects whose name is matched
     * by the compiled given regex or equals the given exact name.
     * <p>
     * Exactly one of {@code pRegEx} and {@code pExactName} must be
     * non-{@code null}.
     *
     * @param pRegEx regular expression by which to test candidates
     * @param pExactName string to be matched exactly
     */
    protected FilterAcceptPatternMatch (
        final RegularExpression pRegEx,
        final String pExactName
    ) {
        super();

        // Exactly one of the two must be set, because isAcceptable and toString choose the branch
        // by whether regex is non-null.
        if (pRegEx == null  &&  pExactName == null) {
            throw new NullPointerException( "pRegEx" );
        }
        // Both set is rejected too, since exactName would otherwise be ignored in favour of regex.
        if (pRegEx != null  &&  pExactName != null) {
            throw new IllegalArgumentException( "pExact" );
        }
        regex = pRegEx;
        exactName = pExactName;
    }

    // Object

    @Override
    public String toString() {

        return
            NAME + " '"
            + (regex != null ? regex.getExpression() : exactName)
            + "'";
    }

    // FilterBase

    @Override
    protected final boolean isAcceptable(final T pObj) {

        // pObj is non-null here because isNullSupported returns false.
        String candidateName = getCandidateName( pObj );

        // exactName is non-null whenever regex is null, per the constructor checks. The exact
        // comparison is case-sensitive.
        return (regex != null ?
            regex.isMatch( candidateName ) :
            exactName.equals( candidateName ));
    }

    /**
     * Returning false keeps null away from getCandidateName, which calls toString() on the
     * candidate.
     */
    @Override
    protected boolean isNullSupported() {

        // Cannot match null name
        return false;
    }

    // FilterAcceptPatternMatch

    /**
     * Return name to be matched by filter.
     *
     * Candidate object is guaranteed non-{@code null}.
     *
     * @param pCandidate object to be tested by regex
     * @return name of object for which regex will be matched
     *
     * @throws NullPointerException if pCandidate is {@code null}
     */
    protected String getCandidateName (final T pCandidate) {

        // NamedItem candidates are matched by their name, and everything else by toString().
        if (pCandidate instanceof NamedItem) {
            return ((NamedItem) pCandidate).getName();
        }
        else {
            return pCandidate.toString();
        }
    }

}
