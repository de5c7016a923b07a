package net.brirodor.util.lang;

import net.brirodor.util.DuplicateTool;

/**
 * Simple exception taking a target class and a target message to resolve,
 * plus arguments to be substituted in the message pattern.
 */
public class MessageKeyException extends Exception
{
	//############################################################################
	//# Class Constants
	//############################################################################

	private static final long serialVersionUID = 7403996503211309843L;

	//############################################################################
	//# Instance Variables
	//############################################################################

	private final Class mResourceClass;
	/**
	 * The message key is kept as the detail message, so getMessage returns the raw key.
	 * getLocalizedMessage resolves it against mResourceClass with these arguments on every call.
	 */
	private final Object[] mMessageArguments;

	//############################################################################
	//# Constructors
	//############################################################################

	/**
	 * Simple constructor constraining the lookup class and the target message
	 * key closer to exception creation.
	 * <p>
	 * Formatting is then performed on {@link #getLocalizedMessage()} only.
	 * <p>
	 * This constructor is a convenience invoking {@link #MessageKeyException(Class, String, Object[])}
	 * an passing null as the last argument.
	 * 
	 * @param pResourceClass the class to use for resource resolving.
	 * @param pMessageKey target message key
	 * 
	 * @see #MessageKeyException(Class, String, Object[])
	 */
	public MessageKeyException(Class pResourceClass, String pMessageKey)
	{
		// just call other contructor
		this(pResourceClass, pMessageKey, (Object[]) null);
	}

	/**
	 * Simple constructor constraining the lookup class and the target message
	 * key closer to exception creation.
	 * <p>
	 * Formatting is then performed on {@link #getLocalizedMessage()} only.
	 * 
	 * @param pResourceClass the class to use for resource resolving.
	 * @param pMessageKey target message key
	 * @param pCause the fired exception
	 * 
	 * @see #MessageKeyException(Class, String, Object[], Throwable)
	 */
	public MessageKeyException(Class pResourceClass, String pMessageKey, Throwable pCause)
	{
		// just call other contructor
		this(pResourceClass, pMessageKey, (Object[]) null, pCause);
	}

	/**
	 * Simple constructor constraining the lookup class and the target message
	 * key closer to exception creation.
	 * 
	 * @param pResourceClass the class to use for resource resolving.
	 * @param pMessageKey target message key
	 * @param pMessageArguments arguments to be passed to the message
	 * 			  formatting
	 */
	public MessageKeyException(Class pResourceClass, String pMessageKey, Object[] pMessageArguments)
	{
		// call base with given message key
		super(pMessageKey);

		// assign resource class and message arguments
		mResourceClass = pResourceClass;
		// Copied at construction through DuplicateTool. When no arguments were given,
		// getLocalizedMessage formats without values.
		mMessageArguments = DuplicateTool.duplicate(pMessageArguments);
	}

	/**
	 * Simple constructor constraining the lookup class and the target message
	 * key closer to exception creation.
	 * 
	 * @param pResourceClass the class to use for resource resolving.
	 * @param pMessageKey target message key
	 * @param pMessageArguments arguments to be passed to the message
	 * 			  formatting
	 * @param pCause the fired exception
	 */
	public MessageKeyException(Class pResourceClass, String pMessageKey, Object[] pMessageArguments, Throwable pCause)
	{
		// call base with given message key and cause
		super(pMessageKey, pCause);

		// assign resource class and message arguments
		mResourceClass = pResourceClass;
		// Same copying as the constructor without a cause. The cause does not take part in
		// formatting.
		mMessageArguments = DuplicateTool.duplicate(pMessageArguments);
	}

	//############################################################################
	//# Overrides and Interface Implementations
	//############################################################################

	@Override
	public final String getLocalizedMessage()
	{
		// create a message instance on the target resource
		Message msg = new Message(mResourceClass, getMessage());

		// return the formatted message by calling the Message's format method
		return mMessageArguments != null ? msg.format(mMessageArguments) : msg.format();
	}
}
