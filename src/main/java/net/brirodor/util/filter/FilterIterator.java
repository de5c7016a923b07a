package net.brirodor.util.filter;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator which only iterates over elements accepted by a filter.
 * 
 * @param <T> type of iterable
 * 
 */
public final class FilterIterator<T> implements Iterator<T> {

    // Instance

    private final Iterator<T> source;

    private final Filter<T> filter;

    /**
     * Last item fetched from the source iterator.
     */
    private T nextItem;

    /**
     * {@code nextItem} is valid container for next item,
     * i.e. source iterator has returned it but it hasn't been given to client
     * yet.
     */
    private boolean hasPending;

    /**
     * {@code next()} was called and no subsequent {@code remove()} yet.
     */
    private boolean removable;

    // Construction

    /**
     * Construct iterator.
     * <p>
     * Both parameters must be non-{@code null}.
     * <p>
     * It is the responsibility of the caller to ensure that filter has been
     * properly implemented.
     * 
     * @param pFiltered unfiltered source
     * @param pFilter filter to be applied
     */
    public FilterIterator (final Iterator<T> pFiltered, final Filter<T> pFilter) {

        super();

        if (pFiltered == null) {
            throw new NullPointerException( "pFiltered" );
        }
        if (pFilter == null) {
            throw new NullPointerException( "pFilter" );
        }
        source = pFiltered;
        filter = pFilter;
    }

    // Iterator

    @Override
    public boolean hasNext () {

        // Fill 'pending' results if required
        while ( source.hasNext() && !hasPending ) {

            // Fetching ahead moves the source past the item last returned, so remove() after
            // hasNext() would delete the wrong element. It is disabled instead.
            removable = false;
            nextItem = source.next();
            // Rejected items are dropped and the loop fetches again. It stops once an item is
            // accepted or the source runs out.
            hasPending = filter.accept( nextItem );
        }
        return hasPending;
    }

    @Override
    public T next () {

        if (!hasNext()) {

            throw new NoSuchElementException();
        }
        // The pending item is handed out once, and the next hasNext() fetches a fresh one.
        hasPending = false;
        removable = true;

        return nextItem;
    }

    @Override
    public void remove () {

        if (!removable) {
            throw new IllegalStateException();
        }
        removable = false;
        // The source still stands on the returned item, because nothing has been fetched since
        // next().
        source.remove();
    }

}
