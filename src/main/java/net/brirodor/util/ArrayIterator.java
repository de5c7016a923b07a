/*
 * Walks a caller's array in index order without copying it, so writes to the array before the next
 * call to next show through. A null array behaves as empty, and remove always throws.
 */
package net.brirodor.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T>
{
   private final T[] elements;

   private final int lastIndex;

   private int cursor;

   public ArrayIterator(final T... pElements)
   {
      elements = pElements;

      lastIndex = (pElements == null) ? -1 : (pElements.length - 1);

      // Starts before index 0; next advances first, then reads.
      cursor = -1;
   }

   @Override
   public final boolean hasNext()
   {
      return (cursor < lastIndex);
   }

   @Override
   public final T next()
   {
      if (cursor >= lastIndex)
         throw new NoSuchElementException();

      cursor++;

      return elements[cursor];
   }

   @Override
   public final void remove()
   {
      throw new UnsupportedOperationException();
   }
}
