package net.brirodor.util;

import java.util.Comparator;

/**
 * Combined comparator based on two already available comparators.
 * 
 */
public final class CombinedComparator<T> implements Comparator<T> {
    private final Comparator<T> firstOrder;
    private final Comparator<T> secondOrder;

    /**
     * Constructor.
     * 
     * @param pFirstOrder first order comparator, non-null
     * @param pSecondOrder second order comparator, non-null
     */
    public CombinedComparator(Comparator<T> pFirstOrder, Comparator<T> pSecondOrder) {
        this.firstOrder = ArgumentTool.nonNullArgument(pFirstOrder, "pFirstOrder");
        this.secondOrder = ArgumentTool.nonNullArgument(pSecondOrder, "pSecondOrder");
    }

    /**
     * Compare hierarchically.
     * 
     * @param pFirst first object
     * @param pSecond second object
     * @return comparison number
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public final int compare(T pFirst, T pSecond) {
        // The second comparator is only asked on a tie of the first. The result is a consistent
        // total order only if both comparators are.
        int order = this.firstOrder.compare(pFirst, pSecond);

        if ( order != 0 )
            return order;
        else
            return this.secondOrder.compare(pFirst, pSecond);
    }

}
