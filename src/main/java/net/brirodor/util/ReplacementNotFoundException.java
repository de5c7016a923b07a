package net.brirodor.util;

/**
 * An exception thrown when a replacement was requested that does not exist.
 */
public class ReplacementNotFoundException extends ReplacementException {
    /** See {@link java.io.Serializable}. */
    private static final long serialVersionUID = 5261247250098464585L;

    /**
     * Construct a new instance with no message.
     */
    public ReplacementNotFoundException() {
        // Leaves the message null, as the no-argument Throwable constructor does.
        super();
    }

    /**
     * Construct a new instance with that message.
     *
     * @param pMessage the exception message
     */
    public ReplacementNotFoundException(String pMessage) {
        super(pMessage);
    }
}
