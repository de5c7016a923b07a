package net.brirodor.util;

/**
 * VersionMismatchException
 * 
 * Exception thrown when version checks failed.
 */

public class VersionMismatchException extends RuntimeException {
	// ============================================================================
	// Constants.
	// ============================================================================
	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = -3478188873448703507L;


	// ============================================================================
	// Constructors.
	// ============================================================================
	/**
	 * Default constructor.
	 */
	public VersionMismatchException() {
		super();
	}

	/**
	 * Constructor accepting initial details.
	 * 
	 * @param message
	 *            the optional initial message.
	 */
	public VersionMismatchException(String message) {
		// checkCompatibleWith builds this message from the requesting class, the requested version
		// and the version found. Being unchecked, it need not be declared by callers.
		super(message);
	}
}
