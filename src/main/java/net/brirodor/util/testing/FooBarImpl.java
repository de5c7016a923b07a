/*
 * Concrete subclass with private fields named like the base fields. Every hook first calls the
 * base version and then adds its own fields. Base fields are therefore compared, hashed and
 * printed before this class's fields.
 */
package net.brirodor.util.testing;

import net.brirodor.util.AssignTool;
import net.brirodor.util.CompareTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ToStringTool;

public final class FooBarImpl extends FooBarBase {

  private static final long serialVersionUID = -2508286894413028114L;

  private String    mMember;
  private String[]  mArray;

  public FooBarImpl() {
  }

  /**
   * super(src) copies the base fields, then assignMembers copies this class's own fields.
   */
  public FooBarImpl( final FooBarImpl src ) {
      super( src );
      assignMembers( src );
  }

  public FooBarImpl duplicate() {
    // Copies through the copy constructor and passes both the original and the copy to
    // DuplicateTool.checkDuplicated.
    return DuplicateTool.checkDuplicated( this, new FooBarImpl( this ) );
  }

  /**
   * Overloads rather than overrides the base assign, which is final. Both versions end in the
   * overridden doAssign.
   */
  public final void assign( final FooBarImpl src ) {
    if( getClass() != src.getClass() ) throw new ClassCastException( "cannot assign " + src.getClass() + " to " + getClass() );
    if( src == this ) return;
    doAssign( src );
  }

  protected void doAssign( final Object other )
  {
    super.doAssign( other );
    // Runs after super.doAssign, so base fields are assigned first.
    assignMembers( (FooBarImpl) other );
  }

  /**
   * Overloads rather than overrides the final base compareTo(FooBar), which stays the Comparable
   * implementation. Both versions reach the overridden compareMembers.
   */
  public final int compareTo( final FooBarBase other )
  {
    if( this == other ) return 0;
    if( other == null ) return 1;
    if( getClass() != other.getClass() ) return getClass().getName().compareTo( other.getClass().getName() );
    return compareMembers( other );
  }

  protected int compareMembers( final Object other )
  {
    // This class's fields only break ties left by the base fields.
    int res = super.compareMembers( other );
    if( res != 0 ) return res;

    final FooBarImpl f = (FooBarImpl)other;
    if( (res = CompareTool.compare( mMember, f.mMember ) ) != 0 ) return res;
    if( (res = CompareTool.compare( mArray, f.mArray ) ) != 0 ) return res;
    return res;
  }

  protected boolean isEqual( final Object other )
  {
    // The cast is safe here because equals has already checked that both objects have the same
    // class.
    final FooBarImpl f = (FooBarImpl)other;
    return super.isEqual( other ) &&
        EqualTool.equals( mMember, f.mMember ) &&
        EqualTool.equals( mArray,  f.mArray );
  }

  protected int computeHashCode()
  {
    return HashTool.combine(
        super.computeHashCode(),
        HashTool.compute( mMember ),
        HashTool.compute( mArray  ) );
  }

  public String toString()
  {
    // The base part comes first, so the result holds two mMember/mArray groups.
    return super.toString() +
        ", mMember='"   + ToStringTool.render( mMember ) +
        "', mArray='"   + ToStringTool.render( mArray  ) + "'";
  }

  private void assignMembers( final FooBarImpl other )
  {
      mMember = AssignTool.assign( mMember, other.mMember );
      mArray  = DuplicateTool.duplicate( other.mArray );
  }
}
