package net.brirodor.util;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A {@link FilterReader} that copes all characters read from the main (chained) reader to a second {@link Writer} as
 * well.
 */
public final class TappedReader extends FilterReader {

	// - Members

	private Writer tapWriter;

	// - Constructor

	/**
	 * Creates a new character reader.
	 *
	 * @param pInput  The main reading source.
	 * @param pOutput The tap writer to copy chars read to.
	 * @throws IllegalArgumentException if {@code pInput} or {@code pOutput} are {@code null}.
	 */
	public TappedReader(Reader pInput, Writer pOutput) {
		super(ArgumentTool.nonNullArgument(pInput, "pInput"));
		tapWriter = ArgumentTool.nonNullArgument(pOutput, "pOutput");
	}

	// - FilterReader

	/**
	 * Skipping characters is not supported for this reader class.
	 *
	 * @throws IOException as a result.
	 */
	public long skip(long pAmount) throws IOException {
		// Skipped characters would be consumed without reaching the tap, so skipping is refused
		// rather than leaving a gap in the copy.
		throw new IOException("TappedReader::skip not supported");
	}

	/**
	 * Marking this reader is not supported.
	 *
	 * @throws IOException as a result.
	 */
	public void mark(int pReadAhead) throws IOException {
		// Refused together with reset: re-reading from a mark would copy the same characters to
		// the tap a second time.
		throw new IOException("TappedReader::mark not supported");
	}

	/**
	 * Returns 'false' as marking this reader is not supported.
	 *
	 * @return 'false'
	 */
	public boolean markSupported() {
		// Must stay false as long as mark and reset throw.
		return false;
	}

	/**
	 * Reset is not supported for this reader class.
	 *
	 * @throws IOException as a result.
	 */
	public void reset() throws IOException {
		throw new IOException("TappedReader::reset not supported");
	}

	/**
	 * This method reads a single character from this reader, i.e. the main (chained) source. The character read is
	 * coped to the tapped writer as well. See {@link java.io.Reader#read()} for details.
	 *
	 * @return The character read, as an integer, or '-1' if the end of stream is reached.
	 * @throws IOException if something goes wrong.
	 */
	public int read() throws IOException {
		int theRead = in.read();
		// -1 marks end of stream. Passed to Writer.write(int), it would be cut to the char U+FFFF
		// and land in the tap.
		if (theRead != -1) {
			tapWriter.write(theRead);
		}
		return theRead;
	}

	/**
	 * This method reads up to 'n' chars from this reader and store them into a character buffer. See
	 * {@link java.io.Reader#read(char[])} for details.
	 *
	 * @param pBuffer The buffer to fill as far as possible.
	 * @return The number of successfully read characters.
	 * @throws IOException               if something goes wrong.
	 */
	public final int read(char pBuffer[]) throws IOException {
		return read(pBuffer, 0, pBuffer.length);
	}

	/**
	 * This method reads up to 'n' chars from this reader and store them into a character buffer. See
	 * {@link java.io.Reader#read(char[], int, int)} for details.
	 *
	 * @param pBuffer The buffer to fill as far as possible.
	 * @param pOffset An offset into the given buffer defining where data read should be put into.
	 * @param pLength The number of characters to read at most.
	 * @return The number of successfully read characters.
	 * @throws IndexOutOfBoundsException if the range [offset, offset+nChars-1] specifies an invalid sub range of
	 *                                   {@code buffer}.
	 * @throws IOException               if something goes wrong.
	 */
	public int read(char pBuffer[], int pOffset, int pLength) throws IOException {
		int nReallyRead = in.read(pBuffer, pOffset, pLength);
		// A count of zero or -1 copies nothing. Only the count actually read is copied, never
		// pLength, so unfilled buffer slots stay out of the tap.
		if (nReallyRead > 0) {
			tapWriter.write(pBuffer, pOffset, nReallyRead);
		}
		return nReallyRead;
	}

	/**
	 * Closes both, the main and tapped stream.
	 *
	 * @throws IOException if something goes wrong on closing.
	 */
	public void close() throws IOException {
		// If closing the main reader throws, the tap writer stays open.
		in.close();
		tapWriter.close();
	}

}
