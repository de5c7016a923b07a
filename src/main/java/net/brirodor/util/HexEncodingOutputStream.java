package net.brirodor.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts binary data that contains only bytes between 0x00 and 0xff into a stream of hex characters.
 * <p>
 * 
 * Note that the output stream will be flushed and closed when this wrapper is closed.
 * <p>
 * 
 * As option, a line-break is inserted after a certain number of characters, using the
 * system's line-separator string.
 * <p>
 */
public final class HexEncodingOutputStream extends FilterOutputStream {
	
	// ---- Constants
	
	static public final int DEFAULT_LINE_LENGTH = 76;
	
	/**
	 * Captured once at class load and encoded with the platform default charset.
	 */
	private static final byte[] LINE_SEPARATOR_BYTES = System.getProperty("line.separator").getBytes();
	

	// ---- Members

	private int lineLength;
	/**
	 * Counts hex characters on the current line, separator excluded. No separator follows a final
	 * partial line.
	 */
	private int columnCount;
	

	// ---- Construction

	/**
	 * @param pOut Target stream for bytes in hex format (not <code>null</code>)
	 *
	 * Line-breaks will be inserted at each 76 output characters. The sequence is defined by
	 * the system property "line.separator" and may be one or multiple characters.
	 */
	public HexEncodingOutputStream(OutputStream pOut) {
		
		this(pOut, true);
	}

	/**
	 * @param pOut Target stream for bytes in hex format (not <code>null</code>)
	 * @param pIsBreakLines If true, line-breaks will be inserted at each 76 output characters. The
	 * sequence is defined by the system property "line.separator". Otherwise no delimiter is written.
	 *
	 */
	public HexEncodingOutputStream(OutputStream pOut, boolean pIsBreakLines) {

		this(pOut, pIsBreakLines ? DEFAULT_LINE_LENGTH : 0);
	}

	/**
	 * @param pOut Target stream for bytes in hex format (not <code>null</code>)
	 * @param pnLineLength Number of characters per line or zero if no line-breaks shall be generated
	 */
	public HexEncodingOutputStream(OutputStream pOut, int pnLineLength) {
		
		super(ArgumentTool.nonNullArgument(pOut, "pOut"));
		
		this.lineLength = ArgumentTool.nonNegativeValue(pnLineLength, "pnLineLength");
		this.columnCount = 0;
	}

	
	// ---- Overridden methods	
	
	public void write(int pByte) throws IOException {
		
		// Only the low 8 bits of pByte count. Example: 0x1A3 writes the characters for nibbles 10
		// and 3. FilterOutputStream bulk writes pass through here byte by byte, so they are
		// encoded too.
		writeNibble((pByte >> 4) & 0x0f);			// high
		writeNibble((pByte >> 0) & 0x0f);			// low
	}

	private void writeNibble(final int pNibble) throws IOException {

		out.write(HexTool.HEX_CHARS[pNibble]);
		
		if( lineLength > 0 ) {
			
			++columnCount;
			
			// With length 76 a separator follows every 38 input bytes. An odd length can split a
			// byte's two digits across lines.
			if( lineLength == columnCount ) {		// should write a line separator?
				
				out.write(LINE_SEPARATOR_BYTES);
				columnCount = 0;
			}
		}
	}
}
