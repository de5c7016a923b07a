package net.brirodor.util.lang;

import java.util.Locale;

/**
 * Carries a list of descriptions instead of a plain text. getMessage gives the raw keys and
 * arguments through toString. getLocalizedMessage and getMessageLocale resolve each description
 * for a locale. Entries are joined with CR LF and have no trailing separator, and an empty list
 * yields "". The list-taking constructor keeps the list it is given, so descriptions added to that
 * list afterwards appear in later messages.
 */
public class DescriptionException extends Exception
{
	//############################################################################
	//# Class Constants
	//############################################################################

	private static final long serialVersionUID = 721900611209220213L;

	//############################################################################
	//# Instance Variables
	//############################################################################

	private final DescriptionList mDescriptions;

	//############################################################################
	//# Constructors
	//############################################################################

	/**
	 * DescriptionException constructor taking a single description.  The
	 * description is added as the first (and only) description of the
	 * resulting exception.
	 * 
	 * @param pDescription - the description to add as the first entry to the exception
	 */
	public DescriptionException(Description pDescription)
	{
		// call base
		super();

		// create description list, add signalled description
		mDescriptions = new DescriptionList();
		// Every single-description constructor funnels into this one, so such an exception always
		// starts with exactly one entry.
		mDescriptions.addDescription(pDescription);
	}

	/**
	 * DescriptionException constructor taking a full list of descriptions.
	 * 
	 * @param pDescriptions - the description list to take over to this exception
	 */
	public DescriptionException(DescriptionList pDescriptions)
	{
		// call base
		super();

		// note passed through description list
		mDescriptions = pDescriptions;
	}

	/**
	 * Convenience DescriptionException constructor for description with a
	 * resource loading class and a message key.
	 * 
	 * @param pMsgResourceLoaderClass - the class to use for resolving the message key to the corresponding message
	 * @param pMessageKey - the message key
	 */
	public DescriptionException(Class pMsgResourceLoaderClass, String pMessageKey)
	{
		// delegate the real work to the description based constructor
		this(new Description(pMsgResourceLoaderClass, pMessageKey));
	}

	/**
	 * Convenience DescriptionException constructor for description with a
	 * resource loading class and a message key, further taking an additional
	 * parameter.
	 * 
	 * @param pMsgResourceLoaderClass - the class to use for resolving the message key to the corresponding message
	 * @param pMessageKey - the message key
	 * @param pDesc0Arg - the first argument
	 * @param pDesc0ArgLiteral - if true, pDesc0Arg is a literal, otherwise a resource loading key
	 */
	public DescriptionException(Class pMsgResourceLoaderClass,
										 String pMessageKey, 
										 Object pDesc0Arg, 
										 boolean pDesc0ArgLiteral)
	{
		// delegate the real work to the description based constructor
		this(new Description(pMsgResourceLoaderClass, pMessageKey, pDesc0Arg, pDesc0ArgLiteral));
	}

	/**
	 * Convenience DescriptionException constructor for description with a
	 * resource loading class and a message key, further taking two additional
	 * parameters.
	 * 
	 * @param pMsgResourceLoaderClass - the class to use for resolving the message key to the corresponding message
	 * @param pMessageKey - the message key
	 * @param pDesc0Arg - the first argument
	 * @param pDesc0ArgLiteral - if true, pDesc0Arg is a literal, otherwise a resource loading key
	 * @param pDesc1Arg - the second argument
	 * @param pDesc1ArgLiteral - if true, pDesc1Arg is a literal, otherwise a resource loading key
	 */
	public DescriptionException(Class pMsgResourceLoaderClass,
										 String pMessageKey, 
										 Object pDesc0Arg, 
										 boolean pDesc0ArgLiteral, 
										 Object pDesc1Arg, 
										 boolean pDesc1ArgLiteral)
	{
		// delegate the real work to the description based constructor
		this(new Description(pMsgResourceLoaderClass,
									pMessageKey, 
									pDesc0Arg, 
									pDesc0ArgLiteral, 
									pDesc1Arg, 
									pDesc1ArgLiteral));
	}

	/**
	 * Convenience DescriptionException constructor for description with a
	 * resource loading class and a message key, further taking three
	 * additional parameters.
	 * 
	 * @param pMsgResourceLoaderClass - the class to use for resolving the message key to the corresponding message
	 * @param pMessageKey - the message key
	 * @param pDesc0Arg - the first argument
	 * @param pDesc0ArgLiteral - if true, pDesc0Arg is a literal, otherwise a resource loading key
	 * @param pDesc1Arg - the second argument
	 * @param pDesc1ArgLiteral - if true, pDesc1Arg is a literal, otherwise a resource loading key
	 * @param pDesc2Arg - the third argument
	 * @param pDesc2ArgLiteral - if true, pDesc2Arg is a literal, otherwise a resource loading key
	 */
	public DescriptionException(Class pMsgResourceLoaderClass,
										 String pMessageKey,
										 Object pDesc0Arg,
										 boolean pDesc0ArgLiteral,
										 Object pDesc1Arg,
										 boolean pDesc1ArgLiteral,
										 Object pDesc2Arg,
										 boolean pDesc2ArgLiteral)
	{
		// delegate the real work to the description based constructor
		this(new Description(pMsgResourceLoaderClass,
									pMessageKey,
									pDesc0Arg,
									pDesc0ArgLiteral,
									pDesc1Arg,
									pDesc1ArgLiteral,
									pDesc2Arg,
									pDesc2ArgLiteral));
	}

	/**
	 * Convenience DescriptionException constructor for description with a
	 * message key resolvable by the {@link Description} class.
	 * 
	 * @param pMessageKey - the message key
	 */
	public DescriptionException(String pMessageKey)
	{
		// delegate the real work to the class based constructor
		this(Description.class, pMessageKey);
	}

	/**
	 * Convenience DescriptionException constructor for description with a
	 * message key resolvable by the {@link Description} class.  Further takes an
	 * additional argument.
	 * 
	 * @param pMessageKey - the message key
	 * @param pDesc0Arg - the first argument
	 * @param pDesc0ArgLiteral - if true, pDesc0Arg is a literal, otherwise a resource loading key
	 */
	public DescriptionException(String pMessageKey, 
										 Object pDesc0Arg, 
										 boolean pDesc0ArgLiteral)
	{
		// delegate the real work to the class based constructor
		this(Description.class, pMessageKey, pDesc0Arg, pDesc0ArgLiteral);
	}

	/**
	 * Convenience DescriptionException constructor for description with a
	 * message key resolvable by the {@link Description} class.  Further takes two
	 * additional arguments.
	 * 
	 * @param pMessageKey - the message key
	 * @param pDesc0Arg - the first argument
	 * @param pDesc0ArgLiteral - if true, pDesc0Arg is a literal, otherwise a resource loading key
	 * @param pDesc1Arg - the second argument
	 * @param pDesc1ArgLiteral - if true, pDesc1Arg is a literal, otherwise a resource loading key
	 */
	public DescriptionException(String pMessageKey,
										 Object pDesc0Arg,
										 boolean pDesc0ArgLiteral,
										 Object pDesc1Arg,
										 boolean pDesc1ArgLiteral)
	{
		// delegate the real work to the class based constructor
		this(Description.class,
			  pMessageKey,
			  pDesc0Arg,
			  pDesc0ArgLiteral,
			  pDesc1Arg,
			  pDesc1ArgLiteral);
	}

	/**
	 * Convenience DescriptionException constructor for description with a
	 * message key resolvable by the {@link Description} class.  Further takes three
	 * additional arguments.
	 * 
	 * @param pMessageKey - the message key
	 * @param pDesc0Arg - the first argument
	 * @param pDesc0ArgLiteral - if true, pDesc0Arg is a literal, otherwise a resource loading key
	 * @param pDesc1Arg - the second argument
	 * @param pDesc1ArgLiteral - if true, pDesc1Arg is a literal, otherwise a resource loading key
	 * @param pDesc2Arg - the third argument
	 * @param pDesc2ArgLiteral - if true, pDesc2Arg is a literal, otherwise a resource loading key
	 */
	public DescriptionException(String pMessageKey,
										 Object pDesc0Arg,
										 boolean pDesc0ArgLiteral,
										 Object pDesc1Arg,
										 boolean pDesc1ArgLiteral,
										 Object pDesc2Arg,
										 boolean pDesc2ArgLiteral)
	{
		// delegate the real work to the class based constructor
		this(Description.class,
			  pMessageKey,
			  pDesc0Arg,
			  pDesc0ArgLiteral,
			  pDesc1Arg,
			  pDesc1ArgLiteral,
			  pDesc2Arg,
			  pDesc2ArgLiteral);
	}

	//############################################################################
	//# API
	//############################################################################

	/**
	 * @return the description list of this exception
	 */
	public final DescriptionList getDescriptions()
	{
		// return the descriptions
		return mDescriptions;
	}

	/**
	 * Constructs and returns a message containing all descriptions
	 * contained in this {@link DescriptionException}.
	 */
	@Override
	public final String getMessage()
	{
		// build message in string builder
		StringBuilder msg = new StringBuilder();
		// Example: descriptions "a" and "b" holding a literal 1 give "a\r\nb[literal: 1]". The
		// text is the same for every locale because nothing is resolved here.
		for (int i = 0, j = mDescriptions.getDescriptionCount(); i < j; i++)
		{
			// if not first description
			if (i > 0)
			{
				// prepend CR + LF
				msg.append("\r\n");
			}

			// append description
			msg.append(mDescriptions.getDescription(i).toString());
		}

		// return the message
		return msg.toString();
	}

	/**
	 * Constructs and returns a message containing all descriptions
	 * contained in this {@link DescriptionException} using the default
	 * locale.
	 */
	@Override
	public final String getLocalizedMessage()
	{
		// use other function
		return getMessageLocale(Locale.getDefault(), null, null);
	}

	/**
	 * Constructs and returns a message containing all descriptions
	 * contained in this {@link DescriptionException} using the given
	 * locale.
	 */
	public final String getMessageLocale(Locale pLocale)
	{
		// use other function
		return getMessageLocale(pLocale, null, null);
	}
	
	/**
	 * Constructs and returns a message containing all descriptions
	 * contained in this {@link DescriptionException}.
	 * 
	 * @param pLocale - the locale to use for constructing the message
	 * @param pMessageDescribedResourceLoaderClass - the resource loader for resolving arguments given as message keys
	 * @return message string built from the descriptions using a {@link Description#getMessageLocale(Locale, Class)} call
	 */
	public final String getMessageLocale(Locale pLocale, Class pMessageDescribedResourceLoaderClass)
	{
		// use other function
		return getMessageLocale(pLocale, pMessageDescribedResourceLoaderClass, null);
	}
		
	/**
	 * Constructs and returns a message containing all descriptions
	 * contained in this {@link DescriptionException}.
	 * 
	 * @param pLocale - the locale to use for constructing the message
	 * @param pMessageDescribedResourceLoaderClass - the resource loader for resolving arguments given as message keys
	 * @param pMessageDescribingResourceLoaderClass - the resource loader for resolving the description messages themselves
	 * @return message string built from the descriptions using a {@link Description#getMessageLocale(Locale, Class, Class)} call
	 */
	public final String getMessageLocale(Locale pLocale, 
													 Class pMessageDescribedResourceLoaderClass, 
													 Class pMessageDescribingResourceLoaderClass)
	{
		// build message in string builder
		StringBuilder msg = new StringBuilder();
		// Same layout as getMessage. The count is read once, so descriptions added to the list
		// during the loop are not included.
		for (int i = 0, j = mDescriptions.getDescriptionCount(); i < j; i++)
		{
			// if not first description
			if (i > 0)
			{
				// prepend CR + LF
				msg.append("\r\n");
			}

			// append translated description
			Description currDesc = mDescriptions.getDescription(i);
			// A null argument class makes each description use its own loader class for both
			// parts. Any describing class passed along with it is then ignored.
			if (pMessageDescribedResourceLoaderClass == null)
			{
				// use default resolver per description
				msg.append(currDesc.getMessageLocale(pLocale));
			}
			else if (pMessageDescribingResourceLoaderClass == null)
			{
				// use the given class for arguments, but the default class for the message itself
				msg.append(currDesc.getMessageLocale(pLocale, pMessageDescribedResourceLoaderClass));
			}
			else
			{
				// use the given classes
				msg.append(currDesc.getMessageLocale(pLocale, 
																 pMessageDescribedResourceLoaderClass,
																 pMessageDescribingResourceLoaderClass));
			}
		}

		// return the message
		return msg.toString();
	}
}
