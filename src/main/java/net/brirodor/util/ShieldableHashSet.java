/*
 * A HashSet that also serves as a ReadOnlySet. Its public iterator is wrapped in ReadOnlyIterator,
 * so the bulk removal methods route through removeMatching, which walks the unwrapped HashSet
 * iterator to remove elements. Null arguments to those methods throw NullPointerException.
 */
package net.brirodor.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.function.Predicate;

public class ShieldableHashSet<T> extends HashSet<T> implements ReadOnlySet<T>
{
private static final long serialVersionUID = 2315858740625753737L;


// public constructors

public ShieldableHashSet()
{
// intentionally unimplemented, constructor with no parameters swaps this for default capacity
}

public ShieldableHashSet(int initialCapacity)
{
super(initialCapacity);
}

public ShieldableHashSet(T... initialItems)
{
if (initialItems != null)
  {
  for (T item : initialItems)
    {
    super.add(item);
    }
  }
}

public ShieldableHashSet(Iterable<? extends T> initialItems)
{
if (initialItems != null)
  {
  this.addAll(initialItems);
  }
}

public ShieldableHashSet(Collection<? extends T> initialItems)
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

@Override public final T[] itemsAsArray(T[] buffer)
{
return super.toArray(buffer);
}

@Override public boolean removeAll(Collection<?> items)
{
if (items == null)
  {
  throw new NullPointerException();
  }
// Example: on {a, b, c}, removeAll([b]) removes b and returns true.
return this.removeMatching(item -> items.contains(item));
}

@Override public boolean retainAll(Collection<?> items)
{
if (items == null)
  {
  throw new NullPointerException();
  }
// Example: on {a, b, c}, retainAll([b]) removes a and c and returns true; retainAll of an empty
// collection empties the set.
return this.removeMatching(item -> !items.contains(item));
}

@Override public boolean removeIf(Predicate<? super T> filter)
{
if (filter == null)
  {
  throw new NullPointerException();
  }
return this.removeMatching(filter);
}

private boolean removeMatching(Predicate<? super T> filter)
{
boolean modified = false;
// Uses super.iterator() because this.iterator() returns the wrapped iterator; removing through the
// iterator avoids ConcurrentModificationException.
for (Iterator<T> it = super.iterator(); it.hasNext();)
  {
  if (filter.test(it.next()))
    {
    it.remove();
    modified = true;
    }
  }
// True if at least one element was removed.
return modified;
}

public final void addAll(Iterable<? extends T> items)
{
for (T item : items)
  {
  this.add(item);
  }
}
}
