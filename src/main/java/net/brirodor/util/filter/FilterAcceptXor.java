package net.brirodor.util.filter;

/**
 * Filter which accepts an object if and only if exactly one of two contained
 * filters accepts that object.
 * <p>
 * Not serializable.
 * 
 * @param <T> type of acceptable objects 
 */
public final class FilterAcceptXor<T> extends FilterBase<T> {

    // Constants

    /**
     * Name reserved for this filter type.
     */
    public static final String NAME = "xor";

    // Instance

    private final Filter<T> filterOne;
    private final Filter<T> filterTwo;

    // Construction

    /**
     * Construct filter with two child filters.
     * <p> 
     * Neither parameters must be null.
     * 
     * @param pFilterOne first filter
     * @param pFilterTwo second filter
     */
    public FilterAcceptXor (final Filter<T> pFilterOne, final Filter<T> pFilterTwo) {

        super();

        if (pFilterOne == null) {
            throw new NullPointerException( "pFilterOne" );
        }
        if (pFilterTwo == null) {
            throw new NullPointerException( "pFilterTwo" );
        }
        filterOne = pFilterOne;
        filterTwo = pFilterTwo;
    }

    // Object

    @Override
    public String toString () {

        // Renders as "( one ) xor ( two )", the same bracketing as the combined filters.
        return new StringBuilder()
            .append( "( " )
            .append( filterOne.toString() )
            .append( " ) " )
            .append( NAME )
            .append( " ( " )
            .append( filterTwo.toString() )
            .append( " )" )
            .toString();
    }

    // FilterBase

    @Override
    protected boolean isAcceptable (final T pObj) {

        // Both children are always evaluated, and != on booleans is exclusive or. Accept and
        // reject gives true, while accept and accept gives false. Null reaches the children
        // because null is supported by default.
        return (filterOne.accept(pObj) != filterTwo.accept(pObj));
    }

}
