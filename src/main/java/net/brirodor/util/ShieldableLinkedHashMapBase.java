/*
 * A LinkedHashMap that also serves as a ReadOnlyMapBase, exposing entries, keys and values through
 * ReadOnlyIterator wrappers and arrays, all in insertion order. Values count as the map's items:
 * iterator() and itemsAsArray both delegate to the value methods.
 */
package net.brirodor.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ShieldableLinkedHashMapBase<K,V> extends LinkedHashMap<K,V> implements ReadOnlyMapBase<K,V>
{
private static final long serialVersionUID = -6843277525123408350L;


// protected constructors

protected ShieldableLinkedHashMapBase()
{
// intentionally unimplemented, constructor with no parameters swaps this for default capacity
}

protected ShieldableLinkedHashMapBase(int initialCapacity)
{
super(initialCapacity);
}

protected ShieldableLinkedHashMapBase(Map<? extends K, ? extends V> initialEntries)
{
// A null map yields an empty map; otherwise entries are copied in the source's iteration order.
if (initialEntries != null)
  {
  this.putAll(initialEntries);
  }
}


// public instance methods

@Override public final int getSize()
{
return this.size();
}

@Override public final Iterator<Map.Entry<K,V>> entryIterator()
{
return new ReadOnlyIterator<Map.Entry<K,V>>(this.entrySet().iterator());
}

@Override public final Iterator<K> keyIterator()
{
return new ReadOnlyIterator<K>(this.keySet().iterator());
}

@Override public final Iterator<V> valueIterator()
{
return new ReadOnlyIterator<V>(this.values().iterator());
}

@Override public final Iterator<V> iterator()
{
// Iterating the map itself yields values, not keys or entries.
return this.valueIterator();
}

@Override public final Map.Entry<K,V>[] entriesAsArray(Map.Entry<K,V>[] buffer)
{
// A buffer big enough is filled; otherwise a new array of its runtime type is returned.
return this.entrySet().toArray(buffer);
}

@Override public final K[] keysAsArray(K[] buffer)
{
return this.keySet().toArray(buffer);
}

@Override public final V[] valuesAsArray(V[] buffer)
{
return this.values().toArray(buffer);
}

@Override public final V[] itemsAsArray(V[] buffer)
{
return this.valuesAsArray(buffer);
}
}
