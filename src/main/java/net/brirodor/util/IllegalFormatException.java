package net.brirodor.util;

/**
 * Thrown when a text does not have the format that is expected for it.
 */
public class IllegalFormatException extends IllegalArgumentException {

	private static final long serialVersionUID = -3216254802474651617L;

	/**
	 * A subclass of IllegalArgumentException, so existing handlers of that also catch this.
	 */
	public IllegalFormatException(String message) {
		super(message);
	}

	public IllegalFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
