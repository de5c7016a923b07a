package net.brirodor.util;

import java.util.Comparator;

/**
 * Adapt {@link java.lang.Comparable} to {@link java.util.Comparator}.
 * <p/>
 * Null sorts before any non-null value.
 * <p/>
 * With the definition of {@link java.lang.Comparable#compareTo(Object)} the rule <tt> (x.compareTo(y) == 0) == (x.equals(y))</tt> should hold true. 
 * However, this is unenforceable.
 * 
 */
public final class ComparableComparator<T extends Comparable<? super T>> implements Comparator<T> {
    
	/**
     * Compare.
     * 
     * @param pFirst first object
     * @param pSecond second object
     * @return difference
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(T pFirst, T pSecond) {
        // Reference equality covers the same object and two nulls before any compareTo. So [b,
        // null, a] sorts to [null, a, b], and compareTo never sees a null argument.
        if ( pFirst == pSecond ) // same object or two nulls
            return 0;
        else if ( pFirst == null && pSecond != null )
            return -1;
        else if ( pFirst != null && pSecond == null )
            return 1;
        else
            return pFirst.compareTo(pSecond);
    }
}
