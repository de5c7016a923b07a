package net.brirodor.util.lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * A message key plus an ordered list of arguments, resolved into text only when a locale is given.
 * Equality and hash use the key and the arguments, not the loader class.
 */
public final class Description implements Assignable<Description>, Duplicatable<Description>, Serializable
{
	//############################################################################
	//# Instance Variables
	//############################################################################

	private static final long serialVersionUID = 2969849043129930030L;

	/**
	 * Default loader class, used both for the message itself and for arguments given as message
	 * keys whenever a call does not pass its own class.
	 */
	private Class mMsgResourceLoaderClass;
	private String mMessageKey;
	/**
	 * The position in this list is the placeholder index: argument i fills {i} of the resolved
	 * pattern.
	 */
	private ArrayList<DescriptionArgument> mArguments;

	//############################################################################
	//# Constructors
	//############################################################################

	/**
	 * Constructs a {@link Description} taking a resource loader class and a
	 * message key for building the message.
	 * 
	 * @param pMsgResourceLoaderClass - the class to use for resolving messages by their keys
	 * @param pMessageKey - the message key to use as the message format pattern
	 */
	public Description(Class pMsgResourceLoaderClass, String pMessageKey)
	{
		// call base
		super();

		// validate arguments and assign values
		mMsgResourceLoaderClass = ArgumentTool.nonNullArgument(pMsgResourceLoaderClass, "pMsgResourceLoaderClass");
		mMessageKey = ArgumentTool.nonEmptyString(pMessageKey, "pMessageKey");
		// No list until the first addArgument. getArgumentCount reports 0 for null, and toString
		// then prints the key alone.
		mArguments = null;
	}

	/**
	 * Constructs a {@link Description} taking a resource loader class and a
	 * message key for building the message and including one additional
	 * argument.
	 * 
	 * @param pMsgResourceLoaderClass - the class to use for resolving messages by their keys
	 * @param pMessageKey - the message key to use as the message format pattern
	 * @param pDesc0Arg - first message argument
	 * @param pDesc0ArgLiteral - true if first message argument should be treated as a literal, false if should be treated as a message key
	 */
	public Description(Class pMsgResourceLoaderClass, String pMessageKey, Object pDesc0Arg, boolean pDesc0ArgLiteral)
	{
		// base
		this(pMsgResourceLoaderClass, pMessageKey);

		// add argument
		addArgument(pDesc0Arg, pDesc0ArgLiteral);
	}

	/**
	 * Constructs a {@link Description} taking a resource loader class and a
	 * message key for building the message and including two additional
	 * arguments.
	 * 
	 * @param pMsgResourceLoaderClass - the class to use for resolving messages by their keys
	 * @param pMessageKey - the message key to use as the message format pattern
	 * @param pDesc0Arg - first message argument
	 * @param pDesc0ArgLiteral - true if first message argument should be treated as a literal, false if should be treated as a message key
	 * @param pDesc1Arg - second message argument
	 * @param pDesc1ArgLiteral - true if second message argument should be treated as a literal, false if should be treated as a message key
	 */
	public Description(Class pMsgResourceLoaderClass,
								 String pMessageKey,
								 Object pDesc0Arg,
								 boolean pDesc0ArgLiteral,
								 Object pDesc1Arg,
								 boolean pDesc1ArgLiteral)
	{
		// base
		this(pMsgResourceLoaderClass,
			  pMessageKey,
			  pDesc0Arg,
			  pDesc0ArgLiteral);

		// add argument
		addArgument(pDesc1Arg, pDesc1ArgLiteral);
	}

	/**
	 * Constructs a {@link Description} taking a resource loader class and a
	 * message key for building the message and including three additional
	 * arguments.
	 * 
	 * @param pMsgResourceLoaderClass - the class to use for resolving messages by their keys
	 * @param pMessageKey - the message key to use as the message format pattern
	 * @param pDesc0Arg - first message argument
	 * @param pDesc0ArgLiteral - true if first message argument should be treated as a literal, false if should be treated as a message key
	 * @param pDesc1Arg - second message argument
	 * @param pDesc1ArgLiteral - true if second message argument should be treated as a literal, false if should be treated as a message key
	 * @param pDesc2Arg - third message argument
	 * @param pDesc2ArgLiteral - true if third message argument should be treated as a literal, false if should be treated as a message key
	 */
	public Description(Class pMsgResourceLoaderClass,
								 String pMessageKey,
								 Object pDesc0Arg,
								 boolean pDesc0ArgLiteral,
								 Object pDesc1Arg,
								 boolean pDesc1ArgLiteral,
								 Object pDesc2Arg,
								 boolean pDesc2ArgLiteral)
	{
		// base
		this(pMsgResourceLoaderClass,
			  pMessageKey,
			  pDesc0Arg,
			  pDesc0ArgLiteral,
			  pDesc1Arg,
			  pDesc1ArgLiteral);

		// add argument
		addArgument(pDesc2Arg, pDesc2ArgLiteral);
	}

	/**
	 * Constructs a {@link Description} taking a message key for building the
	 * message.
	 * <p>
	 * The message resource loader class to use for resolving keys will be the
	 * {@link Description} class in this case.
	 * 
	 * @param pMessageKey - the message key to use as the message format pattern
	 */
	public Description(String pMessageKey)
	{
		// base
		this(getDefaultClass(), pMessageKey);
	}

	/**
	 * Constructs a {@link Description} taking a message key for building the
	 * message and including one additional argument.
	 * <p>
	 * The message resource loader class to use for resolving keys will be the
	 * {@link Description} class in this case.
	 * 
	 * @param pMessageKey - the message key to use as the message format pattern
	 * @param pDesc0Arg - first message argument
	 * @param pDesc0ArgLiteral - true if first message argument should be treated as a literal, false if should be treated as a message key
	 */
	public Description(String pMessageKey, Object pDesc0Arg, boolean pDesc0ArgLiteral)
	{
		// base
		this(getDefaultClass(), pMessageKey, pDesc0Arg, pDesc0ArgLiteral);
	}

	/**
	 * Constructs a {@link Description} taking a message key for building the
	 * message and including two additional arguments.
	 * <p>
	 * The message resource loader class to use for resolving keys will be the
	 * {@link Description} class in this case.
	 * 
	 * @param pMessageKey - the message key to use as the message format pattern
	 * @param pDesc0Arg - first message argument
	 * @param pDesc0ArgLiteral - true if first message argument should be treated as a literal, false if should be treated as a message key
	 * @param pDesc1Arg - second message argument
	 * @param pDesc1ArgLiteral - true if second message argument should be treated as a literal, false if should be treated as a message key
	 */
	public Description(String pMessageKey,
								 Object pDesc0Arg,
								 boolean pDesc0ArgLiteral,
								 Object pDesc1Arg,
								 boolean pDesc1ArgLiteral)
	{
		// base
		this(getDefaultClass(),
			  pMessageKey,
			  pDesc0Arg,
			  pDesc0ArgLiteral,
			  pDesc1Arg,
			  pDesc1ArgLiteral);
	}

	/**
	 * Constructs a {@link Description} taking a message key for building the
	 * message and including three additional arguments.
	 * <p>
	 * The message resource loader class to use for resolving keys will be the
	 * {@link Description} class in this case.
	 * 
	 * @param pMessageKey - the message key to use as the message format pattern
	 * @param pDesc0Arg - first message argument
	 * @param pDesc0ArgLiteral - true if first message argument should be treated as a literal, false if should be treated as a message key
	 * @param pDesc1Arg - second message argument
	 * @param pDesc1ArgLiteral - true if second message argument should be treated as a literal, false if should be treated as a message key
	 * @param pDesc2Arg - third message argument
	 * @param pDesc2ArgLiteral - true if third message argument should be treated as a literal, false if should be treated as a message key
	 */
	public Description(String pMessageKey,
								 Object pDesc0Arg,
								 boolean pDesc0ArgLiteral,
								 Object pDesc1Arg,
								 boolean pDesc1ArgLiteral,
								 Object pDesc2Arg,
								 boolean pDesc2ArgLiteral)
	{
		// base
		this(getDefaultClass(), 
			  pMessageKey, 
			  pDesc0Arg, 
			  pDesc0ArgLiteral, 
			  pDesc1Arg, 
			  pDesc1ArgLiteral,
			  pDesc2Arg,
			  pDesc2ArgLiteral);
	}

	/**
	 * Duplicate constructor for creating a duplicate of the given argument and
	 * using it for initializing this instance.
	 * 
	 * @param pSrc - the description to duplicate and create this instance from
	 */
	public Description(Description pSrc)
	{
		// call base
		super();

		// copy values from argument
		copyFrom(pSrc);
	}

	//############################################################################
	//# Overrides and Interface Implementations
	//############################################################################

	public Description duplicate()
	{
		// Built with the copy constructor, so it shares the class and key but not the argument
		// list object.
		return DuplicateTool.checkDuplicated(this, new Description(this));
	}

	/**
	 * A null source throws NullPointerException from getClass. Assigning an instance to itself
	 * does nothing.
	 */
	public final void assign(Description pSrc)
	{
		// check class
		if (getClass() != pSrc.getClass())
		{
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
	 * The cast relies on assign having already checked the class.
	 */
	protected void doAssign(Object pSrc)
	{
		// assign attributes
		copyFrom((Description) pSrc);
	}

	//############################################################################
	//# API
	//############################################################################

	/**
	 * @return the message key for this instance
	 */
	public String getMessageKey()
	{
		// return the requested value
		return mMessageKey;
	}
	
	/**
	 * Returns the fully substituted message for this instance.
	 * <p>
	 * This function will use the current locale and the default class as
	 * passed into the initializing constructor.
	 * 
	 * @return the described message
	 */
	public String getMessage()
	{
		// call other function
		return getMessage(mMsgResourceLoaderClass);
	}

	/**
	 * Returns the fully substituted message for this instance.
	 * 
	 * @param pMessageDescribedResourceLoaderClass - the resource loader for resolving arguments given as message keys
	 * @return the described message
	 */
	public String getMessage(Class pMessageDescribedResourceLoaderClass)
	{
		// call other class
		return getMessage(pMessageDescribedResourceLoaderClass, mMsgResourceLoaderClass);
	}

	/**
	 * Returns the fully substitued message for this instance.
	 * 
	 * @param pMessageDescribedResourceLoaderClass - the resource loader for resolving arguments given as message keys
	 * @param pMessageDescribingResourceLoaderClass - the resource loader for resolving the message itself
	 * @return the described message
	 */
	public String getMessage(Class pMessageDescribedResourceLoaderClass, Class pMessageDescribingResourceLoaderClass)
	{
		// use other function
		// use current locale
		return getMessageLocale(Locale.getDefault(),
									   pMessageDescribedResourceLoaderClass,
									   pMessageDescribingResourceLoaderClass);
	}
	
	/**
	 * Returns the fully substituted message for this instance.
	 * 
	 * @param pLocale - the locale to use for the message
	 * @return the described message
	 */
	public String getMessageLocale(Locale pLocale)
	{
		// use other function
		return getMessageLocale(pLocale, mMsgResourceLoaderClass);
	}
	
	/**
	 * Returns the fully substituted message for this instance.
	 * 
	 * @param pLocale - the locale to use for the message
	 * @param pMessageDescribedResourceLoaderClass - the resource loader for resolving arguments given as message keys
	 * @return the described message
	 */
	public String getMessageLocale(Locale pLocale, Class pMessageDescribedResourceLoaderClass)
	{
		// call other function
		return getMessageLocale(pLocale,
										pMessageDescribedResourceLoaderClass,
										mMsgResourceLoaderClass);
	}
	
	/**
	 * Returns the fully substituted message for this instance.
	 * 
	 * @param pLocale - the locale to use for the message
	 * @param pMessageDescribedResourceLoaderClass - the resource loader for resolving arguments given as message keys
	 * @param pMessageDescribingResourceLoaderClass - the resource loader for resolving the message itself
	 * @return the described message
	 */
	public String getMessageLocale(Locale pLocale,
											 Class pMessageDescribedResourceLoaderClass, 
											 Class pMessageDescribingResourceLoaderClass)
	{
		// build array of message format arguments
		Object[] args = new Object[getArgumentCount()];
		// Example: with a literal "a.txt" at 0 and a key argument "home" at 1, args[0] is "a.txt".
		// args[1] is the text of Message(described class, "home"). Literals reach MessageFormat
		// unchanged, so numbers and dates are formatted for pLocale.
		for (int i = 0; i < args.length; i++)
		{
			// get description argument
			DescriptionArgument currArg = getArgument(i);

			// if literal argument
			if (currArg.isLiteral())
			{
				// just use literal
				args[i] = currArg.getLiteral();
			}
			else
			{
				// localize Message before using it as MessageFormat argument
				
				// build Message instance form message part key in argument string
				Message currSubMsg = new Message(pMessageDescribedResourceLoaderClass, currArg.getMessageKey());
				
				// format the sub message using the same locale as the original message
				args[i] = currSubMsg.formatLocale(pLocale);
			}
		}
		
		// create a Message instance using the Description's key resolver class
		Message msg = new Message(pMessageDescribingResourceLoaderClass, mMessageKey);
		
		// and format it with the arguments
		return msg.formatLocale(pLocale, args);
	}

	/**
	 * Adds an argument to the argument list of this instance, treating it as a
	 * literal.
	 * 
	 * @param pLiteralArgument - the literal to add
	 */
	public void addArgument(Object pLiteralArgument)
	{
		// invoke inner function
		addArgument(pLiteralArgument, true);
	}

	/**
	 * Adds an argument to the argument list of this instance.
	 * 
	 * @param pArgument - the argument object
	 * @param pArgumentLiteral - true if the argument should be treated as a literal, false if as a message key
	 */
	public void addArgument(Object pArgument, boolean pArgumentLiteral)
	{
		// if no argument list yet
		if (mArguments == null)
		{
			// create one
			mArguments = new ArrayList<DescriptionArgument>();
		}

		// create an argument based on the parameters and add it to
		// the list
		mArguments.add(new DescriptionArgument(pArgument, pArgumentLiteral));
	}

	/**
	 * @return the number of arguments registered with this description
	 */
	public int getArgumentCount()
	{
		// if no argument list
		final int retVal;
		// A description created without arguments has no list and counts as 0.
		if (mArguments == null)
		{
			// arguments count is zero
			retVal = 0;
		}
		else
		{
			// arguments count is the size of the argument list
			retVal = mArguments.size();
		}

		// return the result
		return retVal;
	}

	/**
	 * @return the acutal argument at the given index
	 */
	public DescriptionArgument getArgument(int pArgumentIndex)
	{
		// check argument, cache count for later reference
		int argCount = getArgumentCount();
		// Example: index 3 with two arguments throws "3 not in [0..2)". Any index throws while the
		// count is 0.
		if ((pArgumentIndex < 0) || (pArgumentIndex >= argCount))
		{
			// invalid index, complain
			throw new IllegalArgumentException("" + pArgumentIndex + " not in [0.." + argCount + ")");
		}

		// return the argument
		return mArguments.get(pArgumentIndex);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation will call {@link #isEqual(Object)} on this
	 * instance after checking the class of the argument, which must match
	 * the class of this instance.
	 */
	public final boolean equals(Object pOther)
	{
		// if comparing the instance to itself
		final boolean retVal;
		// The class must match exactly. The loader class takes no part in equality, so
		// descriptions that differ only there compare equal.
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
	 * @param pOther - the instance to compare to
	 * @return true if the two instances are equal, false otherwise
	 */
	protected boolean isEqual(Object pOther)
	{
		// cast argument to description
		Description artifact = (Description) pOther;

		// compare attributes
		return EqualTool.equals(mMessageKey, artifact.mMessageKey) &&
				 EqualTool.equals(mArguments, artifact.mArguments);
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
	 * @return the instance's hash code value
	 */
	protected int computeHashCode()
	{
		// return hash code for the instance
		return HashTool.combine(HashTool.compute(mMessageKey), HashTool.compute(mArguments));
	}

	/**
	 * Not localized. Example: key "err" with a literal 5 and a message-key argument "x" gives
	 * "err[literal: 5, message-key: x]".
	 */
	@Override
	public String toString()
	{
		// compute the return value
		String retVal = mMessageKey + (mArguments != null ? mArguments.toString() : "");

		// return the computed value
		return retVal;
	}

	//############################################################################
	//# Internal Helpers
	//############################################################################

	private void copyFrom(Description pSrc)
	{
		// The class and key are shared by reference.
		mMsgResourceLoaderClass = pSrc.mMsgResourceLoaderClass;
		mMessageKey = pSrc.mMessageKey;
		// Unlike the other fields, the argument list goes through DuplicateTool.duplicateList
		// instead of being shared by reference.
		mArguments = DuplicateTool.duplicateList(pSrc.mArguments);
	}

	/**
	 * Static so that it can be called inside the this(...) argument lists of the constructors.
	 */
	private static Class getDefaultClass()
	{
		return Description.class;
	}
}
