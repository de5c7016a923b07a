package net.brirodor.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Converts a stream of hex characters into binary data that contains only bytes between 0x00
 * and 0xff. White-space characters are ignored.<p>
 *
 * Note that the input stream will be closed when this wrapper is closed.<p>
 * 
 * This stream does not support <code>skip</code>, <code>mark</code>, or
 * <code>reset</code>. Reads always take complete bytes.<p>
 */
public final class HexDecodingInputStream extends FilterInputStream {

	// ---- Construction
	
	/**
	 * @param pInput Input stream to wrap (not <code>null</code>).
	 */
	public HexDecodingInputStream(final InputStream pInput) {
		
		super(ArgumentTool.nonNullArgument(pInput, "pInput"));
	}

	// ---- Overridden methods

	public long skip(final long pnSkip) throws IOException {

		throw new IOException("HexDecodingInputStream::skip not supported");
	}

	public void mark(final int pnLimit) {

		throw new RuntimeException("HexDecodingInputStream::mark not supported");
	}

	public boolean markSupported() {

		return false;
	}

	public void reset() throws IOException {

		throw new IOException("HexDecodingInputStream::reset not supported");
	}

	/**
	 * Returns -1 only when the input ends between two digit pairs. An odd number of hex digits
	 * throws HexFormatException. Example: "4 1" decodes to 0x41.
	 */
	public int read() throws IOException {

		// Take first hex char; for -1 there is no nibble anymore.
		
		int nHigh = readNibble();
		if( nHigh == -1 ) return -1;
		
		// Take second hex char; this must exist.
		
		int nLow = readNibble();
		if( nLow == -1 ) throw new HexFormatException("missing low nibble");
		
		
		// Example: nibbles 10 and 15 give 0xAF = 175. The result stays within 0..255, so it never
		// collides with -1.
		int nValue = ((nHigh << 4) & 0xf0) | (nLow & 0x0f);
		return nValue;
	}

	private int readNibble() throws IOException {
		
		byte nVal = -1;										// no nibble found yet
		
		for( ;; ) {
			
			int nRead = in.read();
			if( nRead == -1 ) break;
			
			byte nNibble = HexTool.NIBBLE_VALUES[nRead];
			
			if( nNibble == -2 ) {							// ignore white-space
				
				// fine, continue
				
			} else if( nNibble == -1 ) {					// invalid character
			
				throw new HexFormatException("invalid character: " + (char) nRead);
				
			} else {
				
				nVal = nNibble;
				break;										// valid nibble
			}
		}
		
		return nVal;
	}
	
	/**
	 * Overridden so bulk reads, including FilterInputStream.read(byte[]), decode as well. Stops
	 * early at end of input and returns the count so far, with -1 only if nothing was read. A
	 * count of 0 returns 0.
	 */
	public int read( final byte[] pBuffer, final int nOffset, final int nCount )
	throws IOException {

		int nPos = 0;

		for( int i = 0; i < nCount; ++i ) {
			
			int nRead = read();
			
			if( nRead == -1 ) {
				
				if( nPos > 0 ) {			// return whatever is available
					break;
				} else {
					return -1;								// stream exhausted for sure
				}
			}
			
			pBuffer[nOffset + i] = (byte) nRead;
			++nPos;
		}

		return nPos;
	}
}
