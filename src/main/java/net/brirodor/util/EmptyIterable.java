package net.brirodor.util;

import java.util.Collections;
import java.util.Iterator;

/**
 * An <code>Iterable</code> without any element.
 */
public final class EmptyIterable<T> implements Iterable<T>
{

  /** {@inheritDoc} */
  @Override
  public Iterator<T> iterator()
  {
    // Shared empty iterator: hasNext is always false and next throws.
    return Collections.emptyIterator();
  }

}
