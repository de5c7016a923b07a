package net.brirodor.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Simple list of strings with no other processing.
 *
 * The interface {@link Assignable} allow to write generic routines for
 * assigning state objects via {@link Assignable#assign assign} when having fields implementing the
 * interface.  This is used in object oriented programming to write generic routines
 * independent from the actual data object implementation.  See specification of
 * {@link Assignable} for how to use that functionality.
 */
public final class StringList  implements Assignable<StringList>, Comparable<StringList>, Duplicatable<StringList>, Serializable {


  /** Serialization version of class. */
  private static final long serialVersionUID = 205524762791028234L;

  // ---------------------------------------------------------------
  // members
  // ---------------------------------------------------------------
  /**
   * Entries in the list.
   */
  private ArrayList<String> mEntries;

  // ---------------------------------------------------------------
  // constructor/destructor and factory methods
  // ---------------------------------------------------------------


  public StringList() {
    super();
    mEntries = new ArrayList<String>();
  }
  public StringList( final Iterable<String> pEntries) {
    // A null iterable gives an empty list. null entries are copied as they are.
    this();
    if( pEntries != null) {
    	for( final String entry : pEntries) {
			mEntries.add( entry);
		}
    }
   }

  /**
   * Duplication constructor.
   *
   * @param pOrig Object to duplicate.
   */
  public StringList( final StringList pOrig) {
    // this() is not called here; copyFrom sets mEntries.
    super();
    copyFrom( pOrig);
  }

  @Override
	public StringList duplicate() {
    return DuplicateTool.checkDuplicated( this, new StringList( this));
  }

  // ---------------------------------------------------------------
  // service methods
  // ---------------------------------------------------------------

  // list methods delegates
  // ---------------------------------------------------------------


  public int getSize() {
    return mEntries.size();
  }
  public String getEntry( final int pIndex) {
    return mEntries.get( pIndex);
  }
  public void setEntry( final int pIndex, final String pEntry) {
    mEntries.set( pIndex, pEntry);
  }
  public void appendEntry( final String pEntry) {
    mEntries.add( pEntry);
  }
  public void insertEntry( final int pIndex, final String pEntry) {
    mEntries.add( pIndex, pEntry);
  }

  public Iterator<String> getEntries() {
    // The iterator is read-only, and remove throws UnsupportedOperationException.
    return Collections.unmodifiableList( mEntries).iterator();
  }
  public Iterable<String> getIterable() {
      // This is a read-only view, so later changes to the list show through it.
      return Collections.unmodifiableList( mEntries);
  }

  public void clear() {
    mEntries.clear();
  }
  public void sortEntries() {
    // Entries are sorted in natural order. A null entry makes the sort throw NullPointerException.
    Collections.sort( mEntries);
  }

  // assignable, comparable and equals
  // ---------------------------------------------------------------

  @Override
	public final void assign( final StringList pOrig) {
    // The class is final, so this check passes for any non-null argument.
    if( getClass() != pOrig.getClass()) {
      throw new ClassCastException( "cannot assign " + pOrig.getClass() + " to " + getClass());
    }
    if( pOrig != this) {
      doAssign( pOrig);
    }
  }
  protected void doAssign( final Object pOrig) {
    copyFrom( (StringList) pOrig);
  }

  @Override
	public final int compareTo( final StringList pOther) {
    int result;
    if( this == pOther) {
      result = 0;
    }
    else if( pOther == null) {
      result =  1;
    }
    else {
      // The class is final, so a non-null other always has the same class here.
      if( getClass() != pOther.getClass()) {
        result = getClass().getName().compareTo( pOther.getClass().getName());
      } else {
        result = compareMembers( pOther);
      }
    }
    return result;
  }
  protected int compareMembers( final Object pOther) {
    int result = 0;
    final StringList other = (StringList) pOther;
    if( (result = CompareTool.compare( mEntries, other.mEntries)) != 0) {
      // State.
    }
    return result;
  }

  @Override
	public final boolean equals( final Object pOther) {
    if( pOther == this) {
      return true;
    }
    if( (pOther == null) || (getClass() != pOther.getClass())) {
      return false;
    }
    return isEqual( pOther);
  }
  protected boolean isEqual( final Object pOther) {
    final StringList other = (StringList) pOther;
    return EqualTool.equals( mEntries, other.mEntries);
  }

  @Override
	public final int hashCode() {
    return HashTool.combine( getClass().hashCode(), computeHashCode());
  }
  protected int computeHashCode() {
    return HashTool.compute( mEntries);
  }
  @Override
  public String toString() {
    // The output looks like "2:[a, b]", with the entry count before the colon.
    return "" + mEntries.size() + ":" + mEntries.toString();
  }

  // other methods
  // ---------------------------------------------------------------

  private void copyFrom( final StringList pOther) {
    mEntries = DuplicateTool.duplicateList( pOther.mEntries);
  }
}
