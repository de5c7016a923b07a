package net.brirodor.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Read-only view of a map; iterating it gives the values.
 */
public interface ReadOnlyMapBase<K,V> extends Iterable<V>
{
int getSize();

/**
 * Removal through the returned iterators is refused in the tests.
 */
Iterator<Map.Entry<K,V>> entryIterator();

Iterator<K> keyIterator();

Iterator<V> valueIterator();

Map.Entry<K,V>[] entriesAsArray(Map.Entry<K,V>[] buffer);

K[] keysAsArray(K[] buffer);

V[] valuesAsArray(V[] buffer);

V[] itemsAsArray(V[] buffer);
}
