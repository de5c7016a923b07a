package net.brirodor.util;

import java.util.Iterator;

/**
 * Iterator that hands on the items of another iterator, but refuses to remove them.
 */
public final class ReadOnlyIterator<T> implements Iterator<T>
{
/**
 * Items are handed on in the order of this iterator.
 */
private final Iterator<T> iterator;


// public constructors

public ReadOnlyIterator(Iterator<T> iterator)
{
this.iterator = iterator;
}


// public instance methods

@Override public boolean hasNext()
{
return iterator.hasNext();
}

@Override public T next()
{
return iterator.next();
}

/**
 * Removal is always refused, so the source cannot be changed through this iterator.
 */
@Override public void remove()
{
throw new UnsupportedOperationException("read-only iterator");
}
}
