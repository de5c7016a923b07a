/*
 * A LinkedHashSet that also serves as a ReadOnlySet, keeping insertion order. The public iterator
 * is wrapped in ReadOnlyIterator, so removeIf walks the unwrapped iterator, and removeAll and
 * retainAll delegate to removeIf.
 */
package net.brirodor.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.function.Predicate;

public class ShieldableLinkedHashSet<T> extends LinkedHashSet<T> implements ReadOnlySet<T>
{
private static final long serialVersionUID = -4917536623839086957L;


// public constructors

public ShieldableLinkedHashSet()
{
// intentionally unimplemented, constructor with no parameters swaps this for default capacity
}

public ShieldableLinkedHashSet(int initialCapacity)
{
super(initialCapacity);
}

public ShieldableLinkedHashSet(T... initialItems)
{
if (initialItems != null)
  {
  for (T item : initialItems)
    {
    super.add(item);
    }
  }
}

public ShieldableLinkedHashSet(Iterable<? extends T> initialItems)
{
if (initialItems != null)
  {
  this.addAll(initialItems);
  }
}

public ShieldableLinkedHashSet(Collection<? extends T> initialItems)
{
if (initialItems != null)
  {
  super.addAll(initialItems);
  }
}


// public instance methods

@Override public final int getSize()
{
return this.size();
}

@Override public final Iterator<T> iterator()
{
return new ReadOnlyIterator<T>(super.iterator());
}

@Override public boolean removeIf(Predicate<? super T> filter)
{
boolean modified = false;
// super.iterator() is the unwrapped one that can remove; surviving elements keep their order.
Iterator<T> iter = super.iterator();
while (iter.hasNext())
  {
  // A null filter throws NullPointerException only when the set has an element to test; on an
  // empty set the result is false.
  if (filter.test(iter.next()))
    {
    iter.remove();
    modified = true;
    }
  }
return modified;
}

@Override public boolean removeAll(Collection<?> items)
{
// The method reference throws NullPointerException at once when items is null.
return this.removeIf(items::contains);
}

@Override public boolean retainAll(Collection<?> items)
{
// Example: on [a, b, c], retainAll([c, a]) removes b, leaving [a, c].
return this.removeIf(item -> !items.contains(item));
}

@Override public final T[] itemsAsArray(T[] buffer)
{
return super.toArray(buffer);
}

public final void addAll(Iterable<? extends T> items)
{
for (T item : items)
  {
  this.add(item);
  }
}
}
