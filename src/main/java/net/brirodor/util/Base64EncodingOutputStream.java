package net.brirodor.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Converts binary data into a stream of Base64 characters (RFC 2045).
 * <p>
 * 
 * A line-break is inserted after a certain number of characters, using the
 * system's line-separator string; the padding is written when this wrapper is closed.
 * Note that the output stream will be flushed and closed when this wrapper is closed.
 * <p>
 */
public final class Base64EncodingOutputStream extends FilterOutputStream {

	/**
	 * Encoded once at class load with the platform default charset.
	 */
	private static final byte[] LINE_SEPARATOR_BYTES = System.getProperty("line.separator").getBytes();

	/**
	 * @param pOut Target stream for bytes in Base64 format (not <code>null</code>)
	 * @param pnLineLength Number of characters per line (rounded down to a multiple of 4), or zero if no line-breaks shall be generated
	 */
	public Base64EncodingOutputStream(OutputStream pOut, int pnLineLength) {

		// The MIME encoder rounds the length down to a multiple of 4, so 0 to 3 mean no line
		// breaks. Negative values are rejected.
		super(Base64.getMimeEncoder(ArgumentTool.nonNegativeValue(pnLineLength, "pnLineLength"), LINE_SEPARATOR_BYTES)
				.wrap(ArgumentTool.nonNullArgument(pOut, "pOut")));
	}

	@Override
	public void write(byte[] pBuffer, int pnOffset, int pnLength) throws IOException {

		// Hands the whole range on at once; the FilterOutputStream default would write one byte at
		// a time.
		out.write(pBuffer, pnOffset, pnLength);
	}
}
