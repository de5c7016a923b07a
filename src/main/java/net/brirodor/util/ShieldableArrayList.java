/*
 * An ArrayList that also serves as a ReadOnlyList: iteration goes through a ReadOnlyIterator
 * wrapper, while mutation goes through the ordinary list methods. Constructors treat a null source
 * as empty.
 */
package net.brirodor.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public class ShieldableArrayList<T> extends ArrayList<T> implements ReadOnlyList<T>
{
private static final long serialVersionUID = -8685434596247559253L;


// public constructors

public ShieldableArrayList()
{
// intentionally unimplemented, constructor with no parameters swaps this for default capacity
}

public ShieldableArrayList(int initialCapacity)
{
super(initialCapacity);
}

/**
 * A null array yields an empty list.
 */
public ShieldableArrayList(T... initialItems)
{
if (initialItems != null)
  {
  for (T item : initialItems)
    {
    super.add(item);
    }
  }
}

/**
 * Copies through addAll(Iterable); a Collection argument selects the Collection constructor
 * instead.
 */
public ShieldableArrayList(Iterable<T> initialItems)
{
if (initialItems != null)
  {
  this.addAll(initialItems);
  }
}

public ShieldableArrayList(Collection<? extends T> initialItems)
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

public final void addAll(T... items)
{
// A null array throws NullPointerException here, unlike the constructors.
for (T item : items)
  {
  this.add(item);
  }
}

public final void addAll(Iterable<? extends T> items)
{
for (T item : items)
  {
  this.add(item);
  }
}

/**
 * Sorts a copy of the elements with Arrays.sort, which is stable for objects, then writes them
 * back by index; a null comparator means natural ordering, so elements must then be Comparable.
 */
public final void legacySort(Comparator<? super T> comparator)
{
int size = this.size();

if (size > 1)
  {
  T[] buffer = (T[]) super.toArray();
  if (comparator != null)
    {
    Arrays.sort(buffer, comparator);
    }
  else
    {
    Arrays.sort(buffer);
    }
  for (int i = 0; i < size; i++)
    {
    super.set(i, buffer[i]);
    }
  }
}
}
