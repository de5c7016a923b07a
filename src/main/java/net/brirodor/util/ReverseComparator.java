/*
 * Reverses a wrapped comparator by calling it with the arguments swapped; construction rejects a
 * null comparator, so compare never meets a null delegate.
 */
package net.brirodor.util;

import java.util.Comparator;

public final class ReverseComparator<T> implements Comparator<T>
{
private Comparator<T> comparator;


// public constructors

public ReverseComparator(Comparator<T> comparator) throws NullPointerException
{
if (comparator == null)
  {
  throw new NullPointerException();
  }

this.comparator = comparator;
}


// public instance methods

public int compare(T left, T right) throws ClassCastException
{
return comparator.compare(right, left);
}
}
