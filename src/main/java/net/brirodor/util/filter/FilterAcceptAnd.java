package net.brirodor.util.filter;

/**
 * Filter which accepts an object if and only if all contained filters accept
 * that object.
 * <p>
 * Array of filters does not support nullation.  This filter supports the same
 * null-conventions as its contained filters.
 * <p>
 * Not serializable.
 * 
 * @param <T> type of acceptable objects 
 */
public final class FilterAcceptAnd<T> extends FilterBaseCombined<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "and";

    // Construction

    /**
     * Construct filter with array of child filters.
     * 
     * Array must be non-null and have <b>at least two</b> elements.
     * 
     * @param pFilters array of filters
     */
    public FilterAcceptAnd (final Filter<T> ... pFilters) {

        // The superclass clones the array and rejects a null array, fewer than two filters, or any
        // null element.
        super(pFilters);
    }

    // FilterBaseCombined

    @Override
    protected String getName () {

        return NAME;
    }

    @Override
    protected boolean needAll () {

        // Evaluation stops at the first child that rejects, and later children are not called.
        return true;
    }

    @Override
    protected boolean isInverted () {

        // Not inverted. FilterAcceptNand differs only in this flag.
        return false;
    }

}
