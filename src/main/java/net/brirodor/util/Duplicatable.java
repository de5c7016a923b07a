package net.brirodor.util;

/**
 * This interface allows to ensure that a type has a <code>duplicate</code>
 * method returning a duplicate without requiring a type-cast.
 */
public interface Duplicatable<T> {

  /**
   * @return a duplicate of this instance. This must be a real-clone of this.
   */
  public T duplicate();
}
