package net.brirodor.util.filter;

/**
 * Abstract base implementation for filters.
 * <p>
 * Supports null.
 * <p>
 * Not serializable - implementation class should not enclose reference.
 * 
 * @param <T> type of acceptable objects 
 */
public abstract class FilterBase<T> implements Filter<T> {

    // Filter

    @Override
    public final boolean accept (final T pObj) {

        boolean isOkay;

        // Null is rejected here unless the subclass opts in, so isAcceptable never sees null when
        // isNullSupported returns false.
        if ((pObj != null) || isNullSupported()) {
            isOkay = isAcceptable( pObj );
        }
        else {
            isOkay = false;
        }
        return isOkay;
    }

    // FilterBase

    /**
     * Construct filter.
     * 
     * Convenience constructor.
     */
    protected FilterBase () {

        super();
    }

    /**
     * Return whether given object is acceptable according to filter criteria.
     * <p>
     * If this implementation does not support null objects then they must have
     * been filtered by {@link #isNullSupported()} before.
     * 
     * @param pObj item under test
     * @return {@code true} if object is acceptable
     */
    protected abstract boolean isAcceptable (T pObj);

    /**
     * Return whether null objects are supported by filter.
     * 
     * Default {@code true}.
     * 
     * @return {@code true} if null supported 
     */
    protected boolean isNullSupported () {

        // Override to return false so that accept() rejects null without calling isAcceptable.
        return true;
    }

}
