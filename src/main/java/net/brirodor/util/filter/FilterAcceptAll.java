package net.brirodor.util.filter;

/**
 * Filter that accepts all non-null objects.
 * <p>
 * Doesn't support null.
 * <p>
 * Not serializable.
 * 
 * @param <T> type of acceptable objects 
 */
public final class FilterAcceptAll<T> extends FilterBase<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "all";

    // Object

    @Override
    public String toString() {

        return NAME;
    }

    /**
     * Only non-null candidates reach this, because isNullSupported returns false and
     * FilterBase.accept rejects null first.
     */
    @Override
    protected boolean isAcceptable(final T pObj) {

        return true;
    }

    @Override
    protected boolean isNullSupported() {

        // null is rejected
        return false;
    }

}
