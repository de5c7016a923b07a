package net.brirodor.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link FilterOutputStream} that taps data written to the first (chained) output stream to a second output stream
 * as well.
 */
public final class TappedOutputStream extends FilterOutputStream {

	// - Members

	private OutputStream tapStream;

	// - Constructor

	/**
	 * Creates a new tapped output stream.
	 *
	 * @param pStream1 The main output stream written to and chained.
	 * @param pStream2 The second output stream to tap data to.
	 * @throws IllegalArgumentException if {@code pStream1} or {@code pStream2} are {@code null}.
	 */
	public TappedOutputStream(OutputStream pStream1, OutputStream pStream2) {
		super(ArgumentTool.nonNullArgument(pStream1, "pStream1"));
		tapStream = ArgumentTool.nonNullArgument(pStream2, "pStream2");
	}

	// - OutputStream

	/**
	 * Writes a byte value to the chained (main) and tapped (second) output streams.
	 *
	 * @param pByte The byte value to write.
	 * @throws java.io.IOException if something goes wrong on writing.
	 */
	public void write(int pByte) throws IOException {
		// The main stream is written before the tap, so if it throws, the tap never gets the byte.
		// The tap can lag behind the main stream but never holds more.
		out.write(pByte);
		tapStream.write(pByte);
	}

	/**
	 * Writes a byte array to the chained (main) and tapped (second) output streams.
	 *
	 * @param pBytes The array of bytes to write.
	 * @throws java.io.IOException if something goes wrong on writing.
	 */
	public final void write(byte pBytes[]) throws IOException {
		this.write(pBytes, 0, pBytes.length);
	}

	/**
	 * Writes a sequence of bytes from a byte array to the chained (main) and tapped (second) output streams.
	 *
	 * @param pBytes  The array of bytes to write.
	 * @param pOffset The index in the array of the first byte to write from.
	 * @param pLength the amount of bytes to write.
	 * @throws IOException                if something goes wrong on writing.
	 * @throws IndexOutOfBoundsException  if the given parameters define a range outside the actual array.
	 * @throws ArrayIndexOutOfBoundsException if the given parameters define a range outside the actual array.
	 */
	public void write(byte pBytes[], int pOffset, int pLength) throws IOException {
		// This override sends the whole range to each stream in one call, instead of the per-byte
		// loop of FilterOutputStream. A bad range normally fails on the main stream before the tap
		// is touched.
		out.write(pBytes, pOffset, pLength);
		tapStream.write(pBytes, pOffset, pLength);
	}

	/**
	 * Flushes all data written to both the output streams.
	 *
	 * @throws IOException if something goes wrong on flushing.
	 */
	public void flush() throws IOException {
		out.flush();
		tapStream.flush();
	}

	/**
	 * Closes both the output streams.
	 *
	 * @throws IOException if something goes wrong on closing.
	 */
	public void close() throws IOException {
		// If closing the main stream throws, the tap stays open.
		out.close();
		tapStream.close();
	}

}
