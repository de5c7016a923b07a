package net.brirodor.util.filter;

/**
 * Filter which inverts one other filter.
 * <p>
 * Supports null.
 * <p>
 * Not serializable.
 * 
 * @param <T> type of acceptable objects 
 */
public final class FilterAcceptNot<T> extends FilterBase<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "not";

    // Instance

    private final Filter<T> invertedFilter;

    // Construction

    /**
     * Construct filter with given filter to be inverted.
     * 
     * Parameter {@code pInvertedFilter} must not be null.
     * 
     * @param pInvertedFilter filter to be inverted
     */
    public FilterAcceptNot (final Filter<T> pInvertedFilter) {

        super();

        if (pInvertedFilter == null) {
            throw new NullPointerException( "pInvertedFilter" );
        }
        invertedFilter = pInvertedFilter;
    }

    // Object

    @Override
    public String toString() {

        // Renders as "not ( inner )", nesting the inner filter's own text.
        return NAME + " ( " + invertedFilter.toString() + " )";
    }

    // FilterBase

    @Override
    protected boolean isAcceptable(final T pObj) {

        // Null reaches here because null is supported by default, so the inner filter decides. For
        // example, wrapping FilterAcceptAll makes null accepted.
        return !invertedFilter.accept( pObj );
    }

}
