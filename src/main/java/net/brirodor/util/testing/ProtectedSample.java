/*
 * Final sample subclass of SampleBase that holds a reference to a next sample and logs constructor
 * calls, accessors and hook calls. init builds one further ProtectedSample as next. The equality
 * and hash hooks chain to SampleBase and then include next, so comparisons walk down the chain.
 */
package net.brirodor.util.testing;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

/**
 * A sample class with a protected constructor that logs its calls.
 */
public final class ProtectedSample extends SampleBase {

  private static final Logger logger = Logger.getLogger( ProtectedSample.class );

  private SampleBase next;

  protected ProtectedSample() {
    logger.info( "ProtectedSample()" );
  }

  protected final SampleBase getNext() {
    if( logger.isInfoEnabled() ) logger.info( "getNext() : " + next );
    return next;
  }

  protected final void setNext( final SampleBase next ) {
    if( logger.isInfoEnabled() ) logger.info( "setNext( " + next + " ) -> " + this.next );
    this.next = next;
  }

  public void init() {
    super.init();
    // The new sample's init is not called here, so its own next stays null unless something
    // initialises it later.
    next = new ProtectedSample();

    logger.info( "init()" );
  }

  protected boolean isEqual( final Object other ) {
    logger.debug( "equals()" );
    // The cast relies on the caller having checked the class. EqualTool.equals on next compares
    // the following samples in turn.
    final ProtectedSample o = (ProtectedSample)other;
    return super.isEqual( other ) && EqualTool.equals( next, o.next );
  }

  protected int computeHashCode() {
    logger.debug( "hashCode()" );
    // Includes next, so two samples that differ only in their next samples usually get different
    // hashes.
    return HashTool.combine( super.computeHashCode(), HashTool.compute( next ) );
  }

  public String toString() {
    // Includes next, so a chain of samples is printed recursively, with one nested
    // ProtectedSample[...] for each link.
    String s = "ProtectedSample[" + super.toString() + "/" + next + "]";
    if( logger.isDebugEnabled() ) logger.debug( "toString() : " + s );
    return s;
  }
}
