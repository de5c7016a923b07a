/*
 * Abstract test base whose public final equals, compareTo, hashCode and assign first check that
 * both objects have exactly the same runtime class. They then delegate to protected hooks
 * (isEqual, compareMembers, computeHashCode, doAssign) that subclasses override and chain to
 * super. Objects of different concrete classes are therefore never equal, and compareTo orders
 * them by class name. The two fields are handled the same way in every hook.
 */
package net.brirodor.util.testing;

import net.brirodor.util.AssignTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.CompareTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ToStringTool;

/**
 * A class used for testing the inhereting mechanism.
 */
public abstract class FooBarBase implements FooBar, Assignable<FooBarBase> {

  private static final long serialVersionUID = -5984677706294951656L;


  private String    mMember;
  private String[]  mArray;

  public FooBarBase() {
  }

  /**
   * Calls the private assignMembers rather than the overridable doAssign, so no subclass hook runs
   * while the new object is still being built.
   */
  public FooBarBase( final FooBarBase src ) {
      assignMembers( src );
  }

  public abstract FooBarBase duplicate();

  public final void assign( final FooBarBase src ) {
    // Requires an exact class match, so a subclass instance is never assigned from a different
    // subclass. A null src fails here at getClass.
    if( getClass() != src.getClass() ) throw new ClassCastException( "cannot assign " + src.getClass() + " to " + getClass() );
    // Self-assignment returns early, so no member is assigned from itself.
    if( src == this ) return;
    doAssign( src );
  }

  protected void doAssign( final Object other )
  {
    assignMembers( (FooBarBase) other );
  }

  public final int compareTo( final FooBar other )
  {
    if( this == other ) return 0;
    if( other == null ) return 1;
    // Different classes are ordered by fully qualified class name, e.g. "a.X" before "a.Y".
    // Objects of different classes therefore never compare as 0.
    if( getClass() != other.getClass() ) return getClass().getName().compareTo( other.getClass().getName() );
    return compareMembers( other );
  }

  protected int compareMembers( final Object other )
  {
    final FooBarBase f = (FooBarBase)other;
    int res = 0;
    // The first nonzero result decides, so mMember takes precedence over mArray.
    if( (res = CompareTool.compare( mMember, f.mMember ) ) != 0 ) return res;
    if( (res = CompareTool.compare( mArray, f.mArray ) ) != 0 ) return res;
    return res;
  }

  public final boolean equals( final Object other )
  {
    if( other == this ) return true;
    if( other == null ) return false;
    if( getClass() != other.getClass() ) return false;
    return isEqual( other );
  }

  protected boolean isEqual( final Object other )
  {
    final FooBarBase f = (FooBarBase)other;
    return
        EqualTool.equals( mMember, f.mMember ) &&
        EqualTool.equals( mArray,  f.mArray );
  }

  public final int hashCode()
  {
      // Mixing in the class hash keeps hashCode in line with equals, which also requires the same
      // class.
      return HashTool.combine( getClass().hashCode(), computeHashCode() );
  }

  protected int computeHashCode()
  {
    return HashTool.combine(
        HashTool.compute( mMember ),
        HashTool.compute( mArray  ) );
  }

  /**
   * The output begins with ", ", which subclasses prepend to their own parts.
   */
  public String toString()
  {
    return
        ", mMember='"   + ToStringTool.render( mMember ) +
        "', mArray='"   + ToStringTool.render( mArray  ) + "'";
  }

  private void assignMembers( final FooBarBase other )
  {
      mMember = AssignTool.assign( mMember, other.mMember );
      mArray  = DuplicateTool.duplicate( other.mArray );
  }
}
