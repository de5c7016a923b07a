package net.brirodor.util.lang;

import java.io.Serializable;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Holds either a literal or a message key. Which one it holds is encoded only by mMessageKey being
 * null.
 */
public final class DescriptionArgument implements Assignable<DescriptionArgument>, Duplicatable<DescriptionArgument>, Serializable
{
	//############################################################################
	//# Instance Variables
	//############################################################################

	private static final long serialVersionUID = 8005955287477889579L;
	/**
	 * Non-null exactly for message-key arguments. isLiteral and both getters decide on this field
	 * alone.
	 */
	private String mMessageKey;
	/**
	 * Only meaningful for literals. A null literal is still a literal, because the key stays null.
	 */
	private Object mLiteral;

	//############################################################################
	//# Constructors
	//############################################################################

	/**
	 * DescriptionArgument constructor allowing specification of literal or
	 * message key argument data.
	 * 
	 * @param pArgumentObject - the argument object (either a literal or the
	 *							 String for resolving the message, depending on the
	 *							 pArgumentLiteral flag passed further down)
	 * @param pArgumentLiteral - a boolean, indicating if the argument should be
	 *								  understood as a literal.  If false, the pArgumentObject
	 *								  will be assumed to specify the message key as a string
	 *								  for resolving the target message.
	 */
	DescriptionArgument(Object pArgumentObject, boolean pArgumentLiteral)
	{
		// set arguments and literal values depending on arguments
		if (pArgumentLiteral)
		{
			// the argument is the literal, and the message key is null
			mMessageKey = null;
			// The literal is kept as given, not copied.
			mLiteral = pArgumentObject;
		}
		else
		{
			// the argument is the message key, and the literal is null
			mMessageKey = ArgumentTool.nonEmptyString(pArgumentObject.toString(), "pText");
			// The key is the object's toString, so an Integer 42 gives the key "42". A null object
			// throws NullPointerException before validation.
			mLiteral = null;
		}
	}

	/**
	 * DescriptionArgument constructor intended to be used if only a literal is
	 * to be described.
	 * 
	 * @param pLiteral - the literal to store inside the DescriptionArgument
	 */
	DescriptionArgument(Object pLiteral)
	{
		// set arguments and literal values depending on arguments
		// the argument is the literal, and the message key is null
		mMessageKey = null;
		// Always a literal, even when pLiteral is null.
		mLiteral = pLiteral;
	}

	/**
	 * Creates a duplicate of the given description argument and uses it for
	 * initializing this instance.
	 * 
	 * @param pSrc - the argument to create this one from
	 */
	public DescriptionArgument(DescriptionArgument pSrc)
	{
		// call base
		super();

		// duplicate argument attributes
		copyFrom(pSrc);
	}

	//############################################################################
	//# Overrides and Interface Implementations
	//############################################################################

	/**
	 * {@inheritDoc}
	 * 
	 * @return an instance that is a logically appropriate copy of this instance
	 * @see net.brirodor.util.Duplicatable#duplicate()
	 */
	public DescriptionArgument duplicate()
	{
		// return the duplicated instance
		return DuplicateTool.checkDuplicated(this, new DescriptionArgument(this));
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param pSrc source instance
	 * @see net.brirodor.util.Assignable#assign(java.lang.Object)
	 * @see net.brirodor.util.Duplicatable#duplicate()
	 */
	public final void assign(DescriptionArgument pSrc)
	{
		// check class
		if (getClass() != pSrc.getClass())
		{
			// The argument's static type is this final class, so a mismatch here only comes from
			// an unchecked call.
			throw new ClassCastException("cannot assign " + pSrc.getClass() + " to " + getClass());
		}

		// if not assigning an instance to itself
		if (pSrc != this)
		{
			// do the assignment
			doAssign(pSrc);
		}
	}

	/**
	 * Performs logical assignment.
	 * 
	 * @param pSrc source instance (already verified class compatibility)
	 * @see net.brirodor.util.Assignable#assign(java.lang.Object)
	 * @see net.brirodor.util.Duplicatable#duplicate()
	 */
	protected void doAssign(Object pSrc)
	{
		// assign attributes
		copyFrom((DescriptionArgument) pSrc);
	}

	//############################################################################
	//# API
	//############################################################################

	/**
	 * @return the message key formerly passed to the initializing constructor
	 * @throws IllegalStateException if this instance is treated as a literal
	 */
	public final String getMessageKey()
	{
		// if not a literal
		if (mMessageKey == null)
		{
			// unexpected state, complain
			throw new IllegalStateException("attempting to get message key from literal argument");
		}

		// return the message key
		return mMessageKey;
	}

	/**
	 * @return the literal formerly passed to the initializing constructor
	 * @throws IllegalStateException if this instance is treated as a message key
	 */
	public final Object getLiteral()
	{
		// if not a literal
		if (mMessageKey != null)
		{
			// unexpected state, complain
			throw new IllegalStateException("attempting to get literal from message key argument");
		}

		// return the literal
		return mLiteral;
	}

	/**
	 * @return true if this instance represents a literal, false otherwise
	 */
	public final boolean isLiteral()
	{
		// literal is indicated by message key being null
		return (mMessageKey == null);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation will call {@link #isEqual(Object)} on this
	 * instance after checking the class of the argument, which must match
	 * the class of this instance.
	 * 
	 * @param pOther object to compare with
	 */
	public final boolean equals(Object pOther)
	{
		// if comparing the instance to itself
		final boolean retVal;
		// Both fields are compared, so a literal and a key with the same text are not equal.
		if (pOther == this)
		{
			// the two instances are always equal
			retVal = true;
		}
		// if argument not null and of the same class as this instance
		else if ((pOther != null) && (getClass() == pOther.getClass()))
		{
			// invoke inner function determining real equality
			retVal = isEqual(pOther);
		}
		else
		{
			// instances not equal in any other case
			retVal = false;
		}

		// return the result
		return retVal;
	}

	/**
	 * Determines whether the (already checked for being of the same dynamic
	 * class) argument is equal to this instance.
	 * 
	 * @param pOther object to compare with (already verified proper class)
	 * @return true if the instances are equal, false if not.
	 */
	protected boolean isEqual(Object pOther)
	{
		// cast argument to DescriptionArgument
		DescriptionArgument peer = (DescriptionArgument) pOther;

		// verify equal attributes
		return EqualTool.equals(mMessageKey, peer.mMessageKey) &&
				 EqualTool.equals(mLiteral, peer.mLiteral);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation ensires that two (or more) instances of equal
	 * value will return the same hash code value as long as they are all of
	 * the same dynamic class 
	 */

	public final int hashCode()
	{
		// return the instance's hash code
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	/**
	 * Computes and returns this instance's hash code.
	 * 
	 * @return hash code of this instance
	 */
	protected int computeHashCode()
	{
		// hash components of this instance
		return HashTool.combine(HashTool.compute(mMessageKey), HashTool.compute(mLiteral));
	}

	/**
	 * Example: "literal: 5" or "message-key: title". A null literal prints as "literal: null".
	 */
	@Override
	public String toString()
	{
		// return literal or message key, indicated by literal state of this instance
		return mMessageKey != null ? "message-key: " + mMessageKey : "literal: " + mLiteral;
	}

	//############################################################################
	//# Internal Helpers
	//############################################################################

	/**
	 * Copies attributions of the given DescriptionArgument to this instance.
	 * @param pSrc source instance
	 */
	private void copyFrom(DescriptionArgument pSrc)
	{
		// copy attributes
		mMessageKey = pSrc.mMessageKey;
		// Both fields are shared with the source. A mutable literal object is therefore seen by
		// both instances.
		mLiteral = pSrc.mLiteral;
	}
}
