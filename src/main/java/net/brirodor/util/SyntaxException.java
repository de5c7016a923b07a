/*
 * Unchecked IllegalArgumentException subtype for syntax errors, optionally carrying a message.
 */
package net.brirodor.util;

public class SyntaxException extends IllegalArgumentException {

	private static final long serialVersionUID = 5551239681775887651L;

	public SyntaxException() {
		super();
	}

	public SyntaxException(String message) {
		super(message);
	}
}
