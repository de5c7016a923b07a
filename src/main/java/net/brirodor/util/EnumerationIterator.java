package net.brirodor.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A wrapper to convert a <code>Enumeration</code> to an <code>Iterator</code>.
 */
public final class EnumerationIterator<T> implements Iterator<T>
{

  private final Enumeration<T> enumeration;

  /**
   * @param pEnumeration The enumeration.
   */
  public EnumerationIterator(final Enumeration<T> pEnumeration)
  {
    super();

    enumeration = pEnumeration;
  }

  /**
   * Creates an iterator based on a raw enumeration. The latter will
   * be wrapped and the created object will be of the right type.
   *
   * @param pEnumeration The enumeration.
   * @return The created iterator.
   */
  public static <T> EnumerationIterator<T> createUnchecked(
    final Enumeration pEnumeration)
  {
    // The raw enumeration is converted without a type check. An element of a different type only
    // fails with ClassCastException where the caller uses it.
    return new EnumerationIterator<T>(pEnumeration);
  }

  /** {@inheritDoc} */
  @Override
  public boolean hasNext()
  {
    return enumeration.hasMoreElements();
  }

  /** {@inheritDoc} */
  @Override
  public T next()
  {
    // Throws NoSuchElementException on exhaustion, as the Iterator contract requires.
    if (enumeration.hasMoreElements())
    {
      return enumeration.nextElement();
    }
    else
      throw new NoSuchElementException();
  }

  /**
   * This is not supported.
   *
   * @throws UnsupportedOperationException always
   */
  @Override
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

}
