package net.brirodor.util;

import java.io.Serializable;

import net.brirodor.util.xml.XmlTool;

/**
 * Object to describe format parameters.
 * This class simply provides a boolean flag which indicates whether
 * strings should be converted to/from an XML compatible format.
 *
 * The interface {@link Assignable} allow to write generic routines for
 * assigning state objects via {@link Assignable#assign assign} when having fields implementing the
 * interface.  This is used in object oriented programming to write generic routines
 * independent from the actual data object implementation.  See specification of
 * {@link Assignable} for how to use that functionality.
 */

public class StringFormat implements Assignable<StringFormat>, Duplicatable<StringFormat>, Serializable {

	/** Serialization version of class. */
	private static final long serialVersionUID = 3272200135816965700L;

	// ---------------------------------------------------------------
	// members
	// ---------------------------------------------------------------
	/**
	 * Whether the string is xml compatible, i.e. encoded/decoded with {@link XmlTool}.
	 */
	private boolean		mbXmlSensitive;


	// ---------------------------------------------------------------
	// constructor/destructor and factory methods
	// ---------------------------------------------------------------


	public StringFormat() {
		this( false);
	}
	public StringFormat( final boolean pIsXmlSensitive) {
		setXmlSensitive( pIsXmlSensitive);
	}

	public StringFormat( final StringFormat pOrig) {
		copyFrom( pOrig);
	}

	@Override
	public StringFormat duplicate() {
		return DuplicateTool.checkDuplicated( this, new StringFormat( this));
	}

	// special methods for assignable, comparable, cloneable and equals
	// ---------------------------------------------------------------

	@Override
	public final void assign( final StringFormat pOrig) {
		// Only the exact same class is accepted, which keeps the cast in doAssign valid.
		if( getClass() != pOrig.getClass()) {
			throw new ClassCastException( "cannot assign " + pOrig.getClass() + " to " + getClass());
		}
		if( pOrig != this) {
			doAssign( pOrig);
		}
	}
	/**
	 * Default do-assign implementation for non-final subclasses.
	 *
	 * @param pOrig object to be assigned coming from external source.
	 */
	protected void doAssign( final Object pOrig) {
		copyFrom( (StringFormat) pOrig);
	}

	@Override
	public final boolean equals( final Object pObj) {
		if( pObj == this) {
			return true;
		}
		if( (pObj == null) || (getClass() != pObj.getClass())) {
			return false;
		}
		return isEqual( pObj);
	}
	/**
	 * Default equality check.
	 *
	 * @param pObj object to check with
	 * @return <code>true</code> if equal, <code>false</code> otherwise.
	 */
	protected boolean isEqual( final Object pObj) {
		final StringFormat other = (StringFormat) pObj;
		// Equality and hashCode depend only on this flag and the class.
		return EqualTool.equals( mbXmlSensitive, other.mbXmlSensitive);
	}

	@Override
	public final int hashCode() {
		// The class hash is mixed in because equals also requires the exact same class.
		return HashTool.combine( getClass().hashCode(), computeHashCode());
	}
	protected int computeHashCode() {
		return HashTool.compute( mbXmlSensitive);
	}


	// ---------------------------------------------------------------
	// service methods
	// ---------------------------------------------------------------


	/**
	 * Stringify to string representation.
	 * @return String
	 */
	@Override
	public String toString() {
		return "xmlSensitive=" + mbXmlSensitive;
	}


	// ---------------------------------------------------------------
	// Getters and Setters
	// ---------------------------------------------------------------

	public boolean isXmlSensitive() {
		return mbXmlSensitive;
	}

	public void setXmlSensitive( final boolean pbXmlSensitive) {
		this.mbXmlSensitive = pbXmlSensitive;
	}

	// ---------------------------------------------------------------
	// other methods
	// ---------------------------------------------------------------

	public String format( final String pUnformattedInput) {
		// null is returned unchanged whatever the flag is set to.
		if( pUnformattedInput == null) {
			return null;
		}
		String result = pUnformattedInput;
		// When the flag is false, the input is returned unchanged.
		if( mbXmlSensitive) {
			result = XmlTool.encode( result);
		}
		return result;
	}

	/**
	 * parse is meant to reverse format when the flag is set. Decoding can throw
	 * IllegalArgumentException.
	 */
	public String parse( final String pFormattedInput) throws IllegalArgumentException {
		if( pFormattedInput == null) {
			return null;
		}
		String result = pFormattedInput;
		if( mbXmlSensitive) {
			// The flag selects XmlTool decoding of the input.
			result = XmlTool.decode( result);
		}
		return result;
	}


	// ---------------------------------------------------------------
	// private helpers
	// ---------------------------------------------------------------


	/**
	 * Copy state from other.
	 *
	 * @param pOther other object
	 */
	private void copyFrom( final StringFormat pOther) {
		mbXmlSensitive = pOther.mbXmlSensitive;
	}
}
