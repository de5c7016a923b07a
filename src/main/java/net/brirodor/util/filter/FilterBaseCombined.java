package net.brirodor.util.filter;

/**
 * Abstract base implementation for filters combining multiple other filters.
 * <p>
 * Supports null.
 * <p>
 * Not serializable (because contained filters are typically not).  Implementation
 * class should not enclose reference.
 * 
 * @param <T> type of acceptable objects 
 */
public abstract class FilterBaseCombined<T> extends FilterBase<T> {

    // Instance

    /**
     * Child filters, at least two, none null. 
     */
  private final Filter<T>[] filters;

    // Construction

    /**
     * Construct filter.
     * 
     * Array must be non-null and have <b>at least two</b> elements.
     * 
     * @param pFilters array of filters
     */
    @SafeVarargs
    protected FilterBaseCombined (final Filter<T> ... pFilters) {

        super();

        if (pFilters == null) {
            throw new NullPointerException( "pFilters" );
        }
        if (pFilters.length < 2) {
            throw new IllegalArgumentException( "pFilters must contain at least two filters" );
        }
        // Cloned so the caller cannot change the children afterwards. Each element is then checked
        // for null, and the message reports its index.
        filters = pFilters.clone();
        for (int i=0; i<filters.length; ++i) {
            if (pFilters[i] == null) {
                throw new NullPointerException( "pFilters[ " + i + " ]" );
            }
        }
    }

    // Object

    @Override
    public final String toString () {

        final String name = getName();
        final StringBuilder builder = new StringBuilder();

        for (int i=0; i<filters.length; ++i) {

            if (i > 0) {
                builder.append( " " ).append( name ).append( " " );
            }
            // Each child is parenthesised and the children are joined by the name, e.g. "( a ) and
            // ( b ) and ( c )".
            builder.append( "( " ).append( filters[i].toString() ).append( " )" );
        }
        return builder.toString();
    }

    // FilterBase

    @Override
    protected final boolean isAcceptable (final T pObj) {

        boolean result;

        final boolean needAll = needAll();  
        int acceptCount = 0;

        for (int i = 0; i < filters.length; i++) {

            final Filter<T> filter = filters[i];

            // Null is passed on to the children, since this class keeps the default null support,
            // so each child applies its own null rule.
            final boolean filterResult = filter.accept( pObj );
            if (filterResult) {
                acceptCount++;
            }

            // With needAll, a rejection settles the outcome; otherwise an acceptance does.
            // Children after that point are not evaluated.
            if (filterResult != needAll) {
                // End early because outcome is settled.
                break;
            }
        }
        // Under and, accept then reject stops at index 1 with acceptCount 1 of 3, so the result is
        // false. Under or, reject then accept stops with count 1, so it is true.
        result = (needAll ? (acceptCount == filters.length) : (acceptCount > 0));
        // Inversion turns and into nand, and or into nor.
        return (isInverted() ? !result : result);
    }

    // FilterBaseCombined

    /**
     * Return name of combination method; typically "and", "or", etc.
     * <p>
     * Name should be static rather.
     * 
     * @return method combining child filters
     */
    protected abstract String getName ();

    /**
     * Return whether child filter combination requires {@code true} answers
     * of all, or at least one child filter.
     * <p>
     * {@code true} if all child filters must pass, {@code false} if at least
     * one must pass.
     * <p>
     * This method reflects the combination methods 'and' (needs all) and 'or'.
     * 
     * @return {@code true} if all child filters must pass in order to pass
     */
    protected abstract boolean needAll ();

    /**
     * Return whether the combined result is inverted.
     * 
     * @return {@code true} if result is inverted
     */
    protected abstract boolean isInverted ();

}
