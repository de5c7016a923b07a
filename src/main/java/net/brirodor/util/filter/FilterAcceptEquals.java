package net.brirodor.util.filter;

/**
 * Filter which only accepts object of given class which equals() to
 * given instance.
 * <p>
 * Doesn't support null.
 * <p>
 * Not serializable - implementation class should not enclose reference.
 *
 * @param <T> type of acceptable objects
 */
public class FilterAcceptEquals<T> extends FilterBase<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "equals";

    // Instance

    private final T expected;

    // Construction

    /**
     * Construct filter with given expected object.
     * <p>
     * Parameter {@code pObj} must not be null.
     *
     * @param pObj item to test vs. acceptables
     */
    public FilterAcceptEquals (final T pObj) {

        super();

        if (pObj == null) {
            throw new NullPointerException( "pObj" );
        }
        expected = pObj;
    }

    // Object

    @Override
    public final String toString () {

        // expected is never null, so this cannot throw on it.
        return NAME + " '" + expected.toString() + "'";
    }

    // FilterBase

    @Override
    protected final boolean isAcceptable (final T pObj) {

        // equals is called on the stored object, so the expected object's equals decides. If a
        // subclass returns null as comparison object, equals rejects it by contract.
        return expected.equals( getComparisonObject(pObj) );
    }

    @Override
    protected final boolean isNullSupported () {

        return false;
    }

    // FilterAcceptEquals

    /**
     * Return object that is compared.
     * <p>
     * Default implementation returns argument.
     *
     * @param pObj item under test
     * @return object to be compared vs. {@code expected}
     */
    protected T getComparisonObject (final T pObj) {

        // Only called with non-null candidates, since isNullSupported returns false.
        return pObj;
    }

}
