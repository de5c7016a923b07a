package net.brirodor.util.filter;

/**
 * Filter which accepts an object unless all contained filters accept
 * that object.
 * <p>
 * Array of filters does not support nullation.  This filter supports the same
 * null-conventions as its contained filters.
 * <p>
 * Not serializable.
 * 
 * @param <T> type of acceptable objects 
 */
public final class FilterAcceptNand<T> extends FilterBaseCombined<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "nand";

    // Construction

    /**
     * Construct filter with array of child filters.
     * 
     * Array must be non-null and have <b>at least two</b> elements.
     * 
     * @param pFilters array of filters
     */
    public FilterAcceptNand (final Filter<T> ... pFilters) {

        super(pFilters);
    }

    // FilterBaseCombined

    @Override
    protected String getName () {

        return NAME;
    }

    @Override
    protected boolean needAll () {

        // Uses the same short-circuit as and: it stops at the first rejecting child, and the
        // result is then inverted.
        return true;
    }

    @Override
    protected boolean isInverted () {

        // Example: accept, accept, reject gives an and-result of false, so this filter accepts.
        return true;
    }

}
