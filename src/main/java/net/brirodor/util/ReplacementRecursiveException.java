package net.brirodor.util;

/**
 * An exception thrown when a replacement was requested that causes an infinite recursion of replacement definitions.
 */
public class ReplacementRecursiveException extends ReplacementException {

    /** See {@link java.io.Serializable}. */
    private static final long serialVersionUID = -4826813359832235474L;

    /**
     * Construct a new instance with no message.
     */
    public ReplacementRecursiveException() {
        // Leaves the message null, as the no-argument Throwable constructor does, with no cause
        // attached.
        super();
    }

    /**
     * Construct a new instance with that message.
     *
     * @param pMessage the exception message
     */
    public ReplacementRecursiveException(String pMessage) {
        super(pMessage);
    }
}
