package net.brirodor.util;

/**
 * Read-only view of a set.
 */
public interface ReadOnlySet<T> extends Iterable<T>
{
/**
 * Counts distinct items, so adding x, y, x gives 2.
 */
int getSize();

T[] itemsAsArray(T[] buffer);
}
