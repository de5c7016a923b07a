package net.brirodor.util;

import java.io.Serializable;

/**
 * Internal section in a string. Sections may be reassigned via {@code assign()}. End pointer is exclusive. The
 * shorter of two sections takes precedence, if both start equally. All indices must be non-negative. Limit is
 * greater than or equal to start. start == end defines an empty section at some location.
 */
public class StringSection
  implements Assignable<StringSection>, Comparable<StringSection>, Duplicatable<StringSection>, Serializable
{
  private int start;
  private int end;

  /**
   * Create new section from start to exclusive end.
   */
  public StringSection(int start, int end)
  {
    // Rejects a negative start or reversed bounds, so start <= end holds afterwards and
    // getLength() is never negative; start == end gives an empty section.
    if (start < 0 || end < start)
    {
      throw new IllegalArgumentException();
    }
    this.start = start;
    this.end = end;
  }

  public StringSection(StringSection copy)
  {
    // No check is needed here, since the source section already keeps start <= end.
    copyFrom(copy);
  }

  @Override
  public StringSection duplicate()
  {
    return DuplicateTool.checkDuplicated(this, new StringSection(this));
  }

  @Override
  public final void assign(StringSection right)
  {
    // Only a section of exactly the same class may be assigned; assigning a section to itself does
    // nothing.
    if (getClass() != right.getClass())
    {
      throw new ClassCastException("cannot assign " + right.getClass() + " to " +  getClass());
    }
    if (right != this)
    {
      doAssign(right);
    }
  }

  /**
   * Assign {@code right} to this object. Should call super.doAssign(right) for those superclasses that
   * implement assignment.
   */
  protected void doAssign(Object right)
  {
    copyFrom((StringSection)right);
  }

  public final int getStart()
  {
    return start;
  }

  public final int getEnd()
  {
    return end;
  }

  public final int getLength()
  {
    // For example, [2,5) has length 3.
    return end - start;
  }

  public final boolean isEmpty()
  {
    return end == start;
  }

  @Override
  public final int compareTo(StringSection right)
  {
    if (this == right)
    {
      return 0;
    }
    if (right == null)
    {
      return 1;
    }
    // Sections of different classes are ordered by class name, so a mixed list still sorts
    // consistently; null sorts before any section.
    if (getClass() != right.getClass())
    {
      return getClass().getName().compareTo(right.getClass().getName());
    }
    return compareMembers(right);
  }

  protected int compareMembers(Object thatObject)
  {
    StringSection that = (StringSection)thatObject;
    {
      int compare = 0;
      if ((compare = CompareTool.compare(start, that.start)) != 0)
      {
        return compare;
      }
      // When the starts are equal, the end decides, so the shorter section sorts first, e.g. [2,4)
      // before [2,7).
      if ((compare = CompareTool.compare(end, that.end)) != 0)
      {
        return compare;
      }
    }
    return 0;
  }

  @Override
  public final boolean equals(Object that)
  {
    if (that == this)
    {
      return true;
    }
    if (that == null || getClass() != that.getClass())
    {
      return false;
    }
    return isEqual(that);
  }

  /**
   * Is {@code that} equal to this object. Should call super.isEqual(that) for those superclasses that implement
   * {@code equals()}.
   */
  protected boolean isEqual(Object that)
  {
    return EqualTool.equals(start, ((StringSection)that).start) &&
      EqualTool.equals(end, ((StringSection)that).end);
  }

  @Override
  public final int hashCode()
  {
    // The class hash is mixed in so that hashCode agrees with equals, which requires the same
    // class.
    int result = getClass().hashCode();
    return HashTool.combine(result, computeHashCode());
  }

  /**
   * Compute the hash code. Subclasses override.
   */
  protected int computeHashCode()
  {
    int result;
    result = HashTool.compute(start);
    return HashTool.combine(result, HashTool.compute(end));
  }

  @Override
  public String toString()
  {
    return "[" + start + "," + end + ")";
  }

  private void copyFrom(StringSection right)
  {
    start = right.start;
    end = right.end;
  }

  /**
   * Standard version code.
   */
  private static final long serialVersionUID = -3060532587392750647L;
}
