package net.brirodor.util.filter;

/**
 * String implementation of filter which only accepts strings that equal()
 * given string.
 * <p>
 * Denies {@code null}.
 * <p>
 * Not serializable - class should not enclose reference.
 */
public final class StringFilterAcceptEquals
    extends FilterAcceptEquals<String> {

    // Construction

    /**
     * Construct filter for given comparisons essence.
     * <p>
     * Parameter {@code pEssence} must not be {@code null} because then
     * you probably mean to filter for a null object which the filter API
     * does not support.
     *
     * @param pEssence essence to be compared vs. candidates
     */
    public StringFilterAcceptEquals (final String pEssence) {

        // The superclass constructor rejects null with NullPointerException. Candidates are
        // compared with String.equals, so case matters.
        super( pEssence );
    }

}
