/*
 * Lets a for-each loop walk a string char by char; each call to iterator() gives a new cursor
 * starting at zero, so loops never share a position.
 */
package net.brirodor.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An <code>Iterable</code> over the characters of a string.
 */
public final class IterableString implements Iterable<Character>
{

  private final String string;

  /** @param pString The string (not <code>null</code>). */
  public IterableString(final String pString)
  {
    super();

    string = ArgumentTool.nonNullArgument(pString, "pString");
  }

  /** {@inheritDoc} */
  @Override
  public Iterator<Character> iterator()
  {
    return new Iterator<Character>()
    {
      private int index;

      @Override
      public boolean hasNext()
      {
        return index < string.length();
      }

      @Override
      public Character next()
      {
        if (!hasNext())
        {
          // Past the end, next() throws as the Iterator contract requires, rather than charAt's
          // index exception.
          throw new NoSuchElementException();
        }
        return string.charAt(index++);
      }
    };
  }

}
