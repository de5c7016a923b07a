package net.brirodor.util;

/**
 * Thrown when an operation is not supported by the object it is called on.
 */
public class IllegalOperationException extends RuntimeException {

	private static final long serialVersionUID = 2907563814021733528L;

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public IllegalOperationException(String message) {
		super(message);
	}
}
