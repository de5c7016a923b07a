package net.brirodor.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * A wrapper to convert a <code>Enumeration</code> to an <code>Iterable</code>.
 */
public final class EnumerationIterable<T> implements Iterable<T>
{

  /**
   * All iterators handed out share this single enumeration.
   */
  private final Enumeration<T> enumeration;

  /** @param pEnumeration The enumeration. */
  public EnumerationIterable(final Enumeration<T> pEnumeration)
  {
    super();

    enumeration = pEnumeration;
  }

  /** {@inheritDoc} */
  @Override
  public Iterator<T> iterator()
  {
    // Every iterator reads the same enumeration, so only the first traversal sees elements. Later
    // ones start exhausted.
    return new EnumerationIterator<T>(enumeration);
  }

}
