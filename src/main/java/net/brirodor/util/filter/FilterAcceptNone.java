package net.brirodor.util.filter;

/**
 * Filter that accepts no objects.
 * <p>
 * Supports null.
 * <p>
 * Not serializable.
 * 
 * @param <T> type of acceptable objects 
 */
public final class FilterAcceptNone<T> extends FilterBase<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "none";

    // Object

    @Override
    public String toString() {

        return NAME;
    }

    /**
     * Null is supported by default, so null also reaches here and is rejected.
     */
    @Override
    protected boolean isAcceptable(final T pObj) {

        return false;
    }

}
