/*
 * Signals malformed hex input, such as an invalid character or a missing low nibble, as an
 * IOException.
 */
package net.brirodor.util;

import java.io.IOException;

public class HexFormatException extends IOException {

	private static final long serialVersionUID = 6179417397174794714L;

	public HexFormatException() {
	}

	public HexFormatException(String msg) {
		
		super(msg);
	}
}
