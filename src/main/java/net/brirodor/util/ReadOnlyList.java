package net.brirodor.util;

/**
 * Read-only view of a list.
 */
public interface ReadOnlyList<T> extends Iterable<T>
{
int getSize();

int size();

/**
 * The index is zero-based: for a, b, get(1) gives b.
 */
T get(int index);

T[] itemsAsArray(T[] buffer);
}
