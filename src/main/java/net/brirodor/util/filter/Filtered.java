package net.brirodor.util.filter;

import java.util.Iterator;

import net.brirodor.util.ArgumentTool;

/**
 * Wrapper for iterable which iterates only over elements accepted by a filter.
 * 
 * @param <T> type of iterable
 * 
 */
public final class Filtered<T> implements Iterable<T> {

    // Instance

    private final Iterable<T> iterable;

    private final Filter<T> filter;

    // Construction

    /**
     * Construct wrapper.
     * <p>
     * Both parameters must be non-{@code null}.
     * 
     * @param pIterable unfiltered iterable
     * @param pFilter filter to be applied
     */
    public Filtered (final Iterable<T> pIterable, final Filter<T> pFilter) {

        super();

        iterable = ArgumentTool.nonNullArgument( pIterable, "pIterable" );
        filter = ArgumentTool.nonNullArgument( pFilter, "pFilter" );
    }

    // Iterable

    @Override
    public final Iterator<T> iterator () {

        // Each call wraps a fresh source iterator, so iterations are independent and the filter is
        // applied again every time.
        return new FilterIterator<T>( iterable.iterator(), filter );
    }

}
