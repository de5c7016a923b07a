package net.brirodor.util.filter;

/**
 * Filter that accepts only null objects.
 * <p>
 * Supports null.
 * <p>
 * Not serializable - implementation class should not enclose reference.
 * 
 * @param <T> type of acceptable objects 
 */
public final class FilterAcceptNull<T> extends FilterBase<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "null";

    // Object

    @Override
    public String toString() {

        return NAME;
    }

    @Override
    protected boolean isAcceptable(final T pObj) {

        // Relies on the default isNullSupported of true. If that returned false, this filter would
        // reject everything.
        return (pObj == null);
    }

}
