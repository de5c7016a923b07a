package net.brirodor.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A {@link FilterWriter} doing tapping by writing all characters coped to a second writer.
 *
 * @see java.io.FilterWriter
 */
public final class TappedWriter extends FilterWriter {

	// - Members

	private Writer tapWriter;

	// - Constructor

	/**
	 * Creates a new writer for different writing targets at once: the given chained writer and the tapping writer.
	 *
	 * @param pWriter The main, chained writer.
	 * @param pTap    The tap writer to tap to.
	 * @throws IllegalArgumentException if {@code pWriter} or {@code pTap} are {@code null}.
	 */
	public TappedWriter(Writer pWriter, Writer pTap) {
		super(ArgumentTool.nonNullArgument(pWriter, "pWriter1"));
		tapWriter = ArgumentTool.nonNullArgument(pTap, "pWriter2");
	}

	// - Writer

	/**
	 * This method writes a single character to this main (chained) writer and to the tapped writer as well. See
	 * {@link java.io.Writer#write(int)} for details.
	 *
	 * @param pChar The character to write, as an integer.
	 * @throws IOException if something goes wrong on writing.
	 */
	public void write(int pChar) throws IOException {
		// The main writer comes first; if it throws, the tap misses this character, so the tap
		// never holds more than the main writer.
		out.write(pChar);
		tapWriter.write(pChar);
	}

	/**
	 * This method writes an array of characters to this main (chained) writer and to the tapped writer as well. See
	 * {@link java.io.Writer#write(char[])} for details.
	 *
	 * @param pChars The characters to write.
	 * @throws IOException if something goes wrong on writing.
	 */
	public final void write(char pChars[]) throws IOException {
		// Array and String writes all end in the two range overloads below, so those are the only
		// places that copy output to the tap.
		this.write(pChars, 0, pChars.length);
	}

	/**
	 * This method writes an array of characters to this main (chained) writer and to the tapped writer as well. See
	 * {@link java.io.Writer#write(char[], int, int)} for details.
	 *
	 * @param pChars  The characters to write.
	 * @param pOffset An offset from the beginning of the array, defining the first character within the array to write.
	 * @param pLength The number of characters to write.
	 * @throws IndexOutOfBoundsException  if the given parameters define a range outside the actual array.
	 * @throws IOException                if something goes wrong on writing to one of both writers involved.
	 */
	public void write(char pChars[], int pOffset, int pLength) throws IOException {
		// FilterWriter forwards this overload only to the main writer, so the tap copy depends on
		// this override. A range the main writer rejects throws before the tap is written.
		out.write(pChars, pOffset, pLength);
		tapWriter.write(pChars, pOffset, pLength);
	}

	/**
	 * This method writes a string of characters to this main (chained) writer and to the tapped writer as well. See
	 * {@link java.io.Writer#write(String)} for details.
	 *
	 * @param pString The string to write.
	 * @throws IOException if something goes wrong on writing.
	 */
	public final void write(String pString) throws IOException {
		// A null string throws NullPointerException here, before either writer is touched.
		this.write(pString, 0, pString.length());
	}

	/**
	 * This method writes a string of characters to this main (chained) writer and to the tapped writer as well. See
	 * {@link java.io.Writer#write(String, int, int)} for details.
	 *
	 * @param pString The string to write.
	 * @param pOffset An offset from the beginning of the string, defining the first character to write.
	 * @param pLength The number of characters to write.
	 * @throws IndexOutOfBoundsException  if the given parameters define a range outside the actual string.
	 * @throws IOException                if something goes wrong on writing to one of both writers involved.
	 */
	public void write(String pString, int pOffset, int pLength) throws IOException {
		// As for arrays: without this override, strings would reach only the main writer.
		out.write(pString, pOffset, pLength);
		tapWriter.write(pString, pOffset, pLength);
	}

	/**
	 * This method flushes the data this main (chained) writer and the tapped writer contain. See
	 * {@link java.io.Writer#flush()} for details.
	 *
	 * @throws IOException if something goes wrong on flushing.
	 */
	public void flush() throws IOException {
		out.flush();
		tapWriter.flush();
	}

	/**
	 * This method closes this writer, as well as the tapped writer, flushing all buffered data first. See
	 * {@link java.io.Writer#close()} for details.
	 *
	 * @throws IOException if something goes wrong on closing.
	 */
	public void close() throws IOException {
		// If closing the main writer throws, the tap is left open.
		out.close();
		tapWriter.close();
	}

}
