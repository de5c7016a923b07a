package net.brirodor.util.lang;

import net.brirodor.util.DuplicateTool;

/**
 * Base class for exceptions including message support.
 * <p>
 * {@link #getLocalizedMessage()} performs a message lookup for
 * <code>this.getClass()</code> with the key "message".  If the exception
 * carries a message (see {@link #getMessage()}), it is passed as the only
 * argument to the looked up pattern; otherwise the message arguments given
 * to the constructor, if any, are passed.
 */

public abstract class MessageException extends Exception {
    /**
     * Looked up for the runtime class. For com.x.FooException this gives
     * "com.x-FooException.message", so each subclass needs its own entry.
     */
    public static final String MESSAGE_RESOURCE_KEY = "message";

    //############################################################################
    //# Instance Variables
    //############################################################################

    private static final long serialVersionUID = -7771104868292532703L;

    /**
     * Only set by the array-taking constructors. It stays null when the exception carries a
     * message or a cause only.
     */
    private final Object[] mMessageArguments;

    //############################################################################
    //# Constructors
    //############################################################################

    /**
     * Protected constructor for raising other constructors to the default level.
     */
    protected MessageException() {
        // call base
        super();

        // no message arguments
        mMessageArguments = null;
    }

    /**
     * Protected constructor for raising other constructors to the default level.
     */
    protected MessageException(Throwable pThrowable) {
        // call base
        super(null, pThrowable);

        // no message arguments
        mMessageArguments = null;
    }

    /**
     * Protected constructor for raising other constructors to the default level.
     */
    protected MessageException(String pMessage) {
        // pass message to base
        super(pMessage);

        // no message arguments
        mMessageArguments = null;
    }

    /**
     * Protected constructor for raising other constructors to the default level.
     */
    protected MessageException(String pMessage, Throwable pThrowable) {
        // pass arguments to base
        super(pMessage, pThrowable);

        // no message arguments
        mMessageArguments = null;
    }

    /**
     * Protected constructor for raising other constructors to the default level.
     */
    protected MessageException(Object[] pMessageArguments) {
        // call base
        super();

        // assign message arguments
        mMessageArguments = DuplicateTool.duplicate(pMessageArguments);
    }

    /**
     * Protected constructor for raising other constructors to the default level.
     */
    protected MessageException(Object[] pMessageArguments, Throwable pThrowable) {
        // call base with null message
        super(null, pThrowable);

        // assign message arguments
        mMessageArguments = DuplicateTool.duplicate(pMessageArguments);
    }

    //############################################################################
    //# Overrides and Interface Implementations
    //############################################################################

    /**
     * Returns the default formatted result of resolving <code>MESSAGE_RESOURCE_KEY</code>, i.e. the
     * standard exception message, as described in detail in the header.
     */

    public final String getLocalizedMessage() {
        // return resolved message
        return formatMessage(new Message(getClass(), MESSAGE_RESOURCE_KEY));
    }

    //############################################################################
    //# Internal Helpers
    //############################################################################

    /**
     * Formats (and potentially resolves) the key contained in this {@link
     * MessageException} passed as parameter.
     *
     * @param pMessage a preconfigured message instance holding the
     *                 <code>MESSAGE_RESOURCE_KEY</code> value, to be used for
     *                 lazy resolution and formatting
     * @return the actual formatted message
     */
    protected String formatMessage(Message pMessage) {
        // if an exception message is available
        final String retVal;
        // getMessage may be overridden, so the value used here is whatever the subclass returns.
        String msgText = getMessage();
        // A non-null message takes precedence: it becomes the only value, {0}, and any stored
        // arguments are not used.
        if (msgText != null) {
            // use it
            retVal = pMessage.format(msgText);
        } else {
            // format result of message resource localization
            if (mMessageArguments != null) {
                // Stored arguments fill {0}, {1}, and so on in order.
                retVal = pMessage.format(mMessageArguments);
            } else {
                // Without a message or arguments, placeholders in the pattern stay as written.
                retVal = pMessage.format();
            }
        }

        // return the obtained value
        return retVal;
    }
}
