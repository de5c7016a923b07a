package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;

/**
 * A class managing the text file data of a text file as such. This includes both the text itself as well as the
 * information about line ending and line by line reading and writing.<br>
 * Using this class solely for writing basic text files e.g. from internally generated contents is safe. In case of
 * translating text from an input file to an output file it's recommended to use this class to ensure line ending is
 * preserved from the input file to the output file.
 *
 */
public class TextFileData implements Assignable<TextFileData>, Comparable<TextFileData>, Duplicatable<TextFileData> {

	// - Members

	private EOL eol;
	private StringList lines;

	// - Constructor

	/**
	 * Creates a new value, empty by default and with default line ending, for writing.
	 */
	public TextFileData() {
		// New instances write CRLF unless setEOL is called. Loading replaces this with the
		// detected ending, or with UNKNOWN.
		eol = EOL.CRLF;
		lines = new StringList();
	}

	/**
	 * Creates a new value, loading data from the given source.
	 *
	 * @param pSource Source to load data from.
	 * @throws java.io.IOException if something goes wrong on reading.
	 */
	public TextFileData(InputStream pSource)
			throws IOException {
		this();
		load(pSource);
	}

	/**
	 * Creates a new value, loading data from the given source.
	 *
	 * @param pSource Source to read data from.
	 * @throws java.io.IOException if something goes wrong on reading.
	 */
	public TextFileData(Reader pSource)
			throws IOException {
		this();
		load(pSource);
	}

	/**
	 * Creates a new value by deep copying the given one.
	 *
	 * @param pOrigin Other instance to create from.
	 */
	public TextFileData(TextFileData pOrigin) {
		// There is no this() call here, so copyFrom is the only place both fields get set; a field
		// it skipped would stay null.
		copyFrom(pOrigin);
	}

	// - Duplicatable

	/**
	 * Creates a new instance as deep copy from this one. This abides {@link Duplicatable}.
	 *
	 * @return The new value as deep copy from this one.
	 * @see net.brirodor.util.Duplicatable#duplicate()
	 */
	public TextFileData duplicate() {
		return DuplicateTool.checkDuplicated(this, new TextFileData(this));
	}

	// - Get & Set

	/**
	 * @return line ending this instance uses.
	 */
	public EOL getEOL() {
		return eol;
	}

	/**
	 * Sets the line ending type to use, e.g. for writing files.
	 *
	 * @param pEOL New line ending type to use.
	 * @throws IllegalArgumentException if {@code pEOL} is {@code null}.
	 */
	public void setEOL(EOL pEOL) {
		eol = ArgumentTool.nonNullArgument(pEOL, "pEOL");
	}

	/**
	 * @return text lines of this file.
	 */
	public StringList refLines() {
		// Returns the live list: edits go straight into this instance, and a later load clears and
		// refills the same list.
		return lines;
	}

	// - Load & Save

	/**
	 * Loads file contents from the given input stream, using e.g. a {@link java.io.FileInputStream}. Line endings are
	 * detected in the stream using {@link #load(java.io.Reader)}.
	 *
	 * @param pSource Stream to read data from.
	 * @throws java.io.IOException if something goes wrong on reading.
	 */
	public void load(InputStream pSource)
			throws IOException {
		eol = EOL.UNKNOWN;
		lines.clear();
		BufferedInputStream bBufferedIn = new BufferedInputStream(pSource);
		// No charset is given, so bytes are decoded with the platform default, matching the writer
		// used by save(OutputStream).
		InputStreamReader bIn = new InputStreamReader(bBufferedIn);
		try {
			this.load(bIn);
		} finally {
			if (bIn != null) {
				bIn.close();
			}
			if (bBufferedIn != null) {
				bBufferedIn.close();
			}
			// The caller's stream is always closed, even when reading fails.
			pSource.close();
		}
	}

	/**
	 * Loads the text file contents from a given text stream into this value. Lines are read and terminated by the line
	 * ending convention detected while reading. Line ending is detected automatically by recognizing any combination of
	 * LF and CR as LF, CR, CRLF or LFCR.<br>
	 * In case the lines contained in the text file have different line ending styles, line ending is set to
	 * {@link EOL#UNKNOWN}.
	 *
	 * @param pSource Source to read data from.
	 * @throws java.io.IOException if something goes wrong on reading.
	 */
	public void load(Reader pSource)
			throws IOException {
		// Reset before reading, so a read failure leaves eol as UNKNOWN and the lines holding only
		// what was read so far.
		eol = EOL.UNKNOWN;
		lines.clear();
		EOL bStoredEOL = EOL.UNKNOWN;
		BufferedReader bBuffered = new BufferedReader(pSource);
		try {
			int nCharAtO2Ago = -1;
			int nCharAtPrevious = -1;
			int nCharAtCurrent = -1;
			StringBuilder bLineBuffer = new StringBuilder();
			int nCharIndex = 0;
			int nCharIndexOfFirstCR = -1;
			int nCharIndexOfFirstLF = -1;
			boolean bLineEndingDetected = false;
			boolean bStillTrackingLineEnding = true;
			boolean bInconsistencyDetected = false;
			boolean bEOLChar = false;
			boolean bDontSkipNextEmptyLine = false;
			while (true) {
				nCharAtO2Ago = nCharAtPrevious;
				nCharAtPrevious = nCharAtCurrent;
				nCharAtCurrent = bBuffered.read();
				boolean bPreviousEOLChar = bEOLChar;
				bEOLChar = false;
				// The first EOL char sets a single-char guess. A LF right after the first CR, or a
				// CR right after the first LF, settles a two-char style. A repeat of an already
				// seen char settles the current guess; for example, "a\nb\n" stops tracking at the
				// second LF with LF.
				switch (nCharAtCurrent) {
					case -1: {
						// end of stream
						break;
					}
					case '\n': {
						bEOLChar = true;
						if (bStillTrackingLineEnding) {
							// normal case or text file is CR-LF...
							if (bStoredEOL == EOL.UNKNOWN) {
								bStoredEOL = EOL.LF;
							} else if (nCharIndexOfFirstCR + 1 == nCharIndex) {
								// CRLF STYLE!
								bStoredEOL = EOL.CRLF;
								// Only the two-char styles set this, so in lone-CR or lone-LF
								// files every break adds a line, empty ones included.
								bLineEndingDetected = true;
								bStillTrackingLineEnding = false;
							} else if (nCharIndexOfFirstLF >= 0) {
								bStillTrackingLineEnding = false;
							}
							if (nCharIndexOfFirstLF < 0) {
								nCharIndexOfFirstLF = nCharIndex;
							}
						}
						break;
					}
					case '\r': {
						bEOLChar = true;
						if (bStillTrackingLineEnding) {
							// standard text file or LF-CR
							if (bStoredEOL == EOL.UNKNOWN) {
								bStoredEOL = EOL.CR;
							} else if (nCharIndexOfFirstLF + 1 == nCharIndex) {
								// LFCR STYLE
								bStoredEOL = EOL.LFCR;
								bLineEndingDetected = true;
								bStillTrackingLineEnding = false;
							} else if (nCharIndexOfFirstCR >= 0) {
								bStillTrackingLineEnding = false;
							}
							if (nCharIndexOfFirstCR < 0) {
								nCharIndexOfFirstCR = nCharIndex;
							}
						}
						break;
					}
					default: {
						bLineBuffer.append((char) nCharAtCurrent);
						break;
					}
				}
				// True when this EOL char completes a two-char pair with the char before it. Its
				// line was already added by the first char, so no empty line is added now. Using
				// the previous value of the flag keeps "\r\n\r\n" at two empty lines; otherwise
				// the middle CR would count as a pair's second half and only one would remain.
				bDontSkipNextEmptyLine = bEOLChar && bLineEndingDetected && bPreviousEOLChar
					&& !bDontSkipNextEmptyLine && (nCharAtPrevious != nCharAtCurrent);
				if (bEOLChar) {
					boolean bHasText = bLineBuffer.length() > 0;
					if (bHasText || !bDontSkipNextEmptyLine) {
						lines.appendEntry(bLineBuffer.toString());
					}
					if (bHasText) {
						bLineBuffer = new StringBuilder();
					}
					// Once the style is settled, every further EOL char is checked against it;
					// under CRLF, for example, a LF not preceded by CR marks the file
					// inconsistent. The guard keeps a found inconsistency from being cleared by
					// later lines.
					if (!bStillTrackingLineEnding && !bInconsistencyDetected) {
						if (bStoredEOL == EOL.CR) {
							bInconsistencyDetected = (nCharAtCurrent == '\n');
						} else if (bStoredEOL == EOL.LF) {
							bInconsistencyDetected = (nCharAtCurrent == '\r');
						} else if (bStoredEOL == EOL.CRLF) {
							bInconsistencyDetected =
								(nCharAtCurrent == '\n') && (nCharAtPrevious != '\r');
						} else if (bStoredEOL == EOL.LFCR) {
							bInconsistencyDetected =
								(nCharAtCurrent == '\r') && (nCharAtPrevious != '\n');
						}
					}
				}
				nCharIndex++;
				if (nCharAtCurrent < 0) {
					break;
				}
			}
			// Trailing text without a final break still becomes a line, while a final break adds
			// no empty line: "a\n" and "a" both load as the single line "a".
			if (bLineBuffer.length() > 0) {
				lines.appendEntry(bLineBuffer.toString());
			}
			// The per-char check cannot see a CRLF or LFCR pair cut off by the end of stream, so
			// the last two chars are checked here. Under CRLF, "a\r\nb\r" is inconsistent.
			if ((nCharAtPrevious == '\n' || nCharAtPrevious == '\r')
				&& !bStillTrackingLineEnding && !bInconsistencyDetected) {
				if (bStoredEOL == EOL.CR) {
					bInconsistencyDetected = (nCharAtPrevious == '\n');
				} else if (bStoredEOL == EOL.LF) {
					bInconsistencyDetected = (nCharAtPrevious == '\r');
				} else if (bStoredEOL == EOL.CRLF) {
					bInconsistencyDetected =
						!((nCharAtPrevious == '\n') && (nCharAtO2Ago == '\r'));
				} else if (bStoredEOL == EOL.LFCR) {
					bInconsistencyDetected =
						!((nCharAtPrevious == '\r') && (nCharAtO2Ago == '\n'));
				}
			}
			// Mixed endings leave eol as UNKNOWN; a stream with no line break at all also ends as
			// UNKNOWN.
			if (!bInconsistencyDetected) {
				eol = bStoredEOL;
			}
		} finally {
			if (bBuffered != null) {
				bBuffered.close();
			}
			// The given reader is always closed, even on failure.
			pSource.close();
		}
	}

	/**
	 * Helper method testing for line ending convention in a stream. Unlike {@link #load(java.io.Reader)} this method
	 * stops reading as soon as the line ending is determined. In case no line break is found at all the whole stream
	 * is read and {@link EOL#UNKNOWN} returned. In case only line breaks with LF exist the value returned is
	 * {@link EOL#LF}.
	 *
	 * @param pReader Reader to read characters to test from.
	 * @return Detected line ending.
	 * @throws IOException if something goes wrong on reading.
	 */
	public static EOL detectLineEnding(Reader pReader)
			throws IOException {
		// Uses the same detection rules as load but without the consistency check, and stops
		// reading as soon as tracking ends. For example, "x\r\nmore" stops after three chars with
		// CRLF, while a lone "\n" reads the whole stream and returns LF.
		EOL bResult = EOL.UNKNOWN;
		try {
			int nCharAtO2Ago = -1;
			int nCharAtPrevious = -1;
			int nCharAtCurrent = -1;
			int nCharIndex = 0;
			int nCharIndexOfFirstCR = -1;
			int nCharIndexOfFirstLF = -1;
			boolean bStillTrackingLineEnding = true;
			do {
				nCharAtO2Ago = nCharAtPrevious;
				nCharAtPrevious = nCharAtCurrent;
				nCharAtCurrent = pReader.read();
				switch (nCharAtCurrent) {
					case '\n': {
						if (bStillTrackingLineEnding) {
							// normal case or text file is CR-LF...
							if (bResult == EOL.UNKNOWN) {
								bResult = EOL.LF;
							} else if (nCharIndexOfFirstCR + 1 == nCharIndex) {
								bResult = EOL.CRLF;
								bStillTrackingLineEnding = false;
							} else if (nCharIndexOfFirstLF >= 0) {
								bStillTrackingLineEnding = false;
							}
							if (nCharIndexOfFirstLF < 0) {
								nCharIndexOfFirstLF = nCharIndex;
							}
						}
						break;
					}
					case '\r': {
						if (bStillTrackingLineEnding) {
							// standard text file or LF-CR
							if (bResult == EOL.UNKNOWN) {
								bResult = EOL.CR;
							} else if (nCharIndexOfFirstLF + 1 == nCharIndex) {
								bResult = EOL.LFCR;
								bStillTrackingLineEnding = false;
							} else if (nCharIndexOfFirstCR >= 0) {
								bStillTrackingLineEnding = false;
							}
							if (nCharIndexOfFirstCR < 0) {
								nCharIndexOfFirstCR = nCharIndex;
							}
						}
						break;
					}
				}
				nCharIndex++;
			} while (nCharAtCurrent >= 0 && bStillTrackingLineEnding);
		} finally {
			// The reader is closed on return, so it cannot be used afterwards to read the content.
			pReader.close();
		}
		return bResult;
	}

	/**
	 * Saves the string values defined by this instance into the given output stream, using e.g. a
	 * {@link java.io.FileOutputStream}. Data is written using a {@link java.io.OutputStreamWriter} with the platform's
	 * default encoding.<br>
	 * Note that a stream will be protected by {@link java.io.BufferedOutputStream}.
	 *
	 * @param pDest Output stream to write text to.
	 * @throws java.io.IOException if something goes wrong on writing.
	 */
	public void save(OutputStream pDest)
			throws IOException {
		save(pDest, true);
	}

	/**
	 * Saves the string values defined by this instance into the given output stream, using e.g. a
	 * {@link java.io.FileOutputStream}. Data is written using a {@link java.io.OutputStreamWriter} with the platform's
	 * default encoding.<br>
	 * Note that a stream will be protected by {@link java.io.BufferedOutputStream}.
	 *
	 * @param pDest  Output stream to write text to.
	 * @param pClose Indicator defining whether stream should be closed on completion.
	 * @throws java.io.IOException if something goes wrong on writing.
	 */
	public void save(OutputStream pDest, boolean pClose)
			throws IOException {
		BufferedOutputStream bBufferedOut = new BufferedOutputStream(pDest);
		OutputStreamWriter bOut = new OutputStreamWriter(bBufferedOut);
		try {
			save(bOut, pClose);
		} finally {
			// Without closing, both wrappers are flushed so every byte reaches pDest while it
			// stays open.
			if (bOut != null && !pClose) {
				bOut.flush();
			}
			if (bBufferedOut != null && !pClose) {
				bBufferedOut.flush();
			}
			if (pClose) {
				if (bOut != null) {
					bOut.close();
				}
				if (bBufferedOut != null) {
					bBufferedOut.close();
				}
				pDest.close();
			}
		}
	}

	/**
	 * Saves the string values defined by this instance into the given print stream, e.g. {@link System#out}.<br>
	 * Note that this version auto-closes the given stream.
	 *
	 * @param pDest Text stream to write text to.
	 * @throws IOException if something goes wrong on writing.
	 */
	public void save(PrintStream pDest)
			throws IOException {
		save(pDest, true);
	}

	/**
	 * Saves the string values defined by this instance into the given print stream, e.g. {@link System#out}.
	 *
	 * @param pDest  Text stream to write text to.
	 * @param pClose Indicator defining whether stream should be closed on completion.
	 * @throws IOException if something goes wrong on writing.
	 */
	public void save(PrintStream pDest, boolean pClose)
			throws IOException {
		try {
			// An UNKNOWN ending falls back to CRLF. The delimiter follows every line, the last
			// included, so three lines give three breaks.
			String sNL = eol == EOL.UNKNOWN ? EOL.CRLF.getDelimiter() : eol.getDelimiter();
			Iterator theIt = lines.getEntries();
			while (theIt.hasNext()) {
				// PrintStream does not throw IOException on a write failure; errors show only
				// through its checkError.
				pDest.print(theIt.next().toString());
				pDest.print(sNL);
			}
		} finally {
			pDest.flush();
			if (pClose) {
				pDest.close();
			}
		}
	}

	/**
	 * Saves the string values defined by this instance into the given writer.<br>
	 * Each line is terminated by this instance's line ending, or by CRLF if the line ending is
	 * {@link EOL#UNKNOWN}.
	 * 
	 * @param pDest
	 *            The writer to write to.
	 * @throws IOException
	 *             if something goes wrong on writing.
	 */
	public void save(Writer pDest)
			throws IOException {
		save(pDest, true);
	}

	/**
	 * Saves the string values defined by this instance into the given writer.<br>
	 * Each line is terminated by this instance's line ending, or by CRLF if the line ending is
	 * {@link EOL#UNKNOWN}.
	 *
	 * @param pDest  The writer to write to.
	 * @param pClose Indicator defining whether stream should be closed on completion.
	 * @throws IOException if something goes wrong on writing.
	 */
	public void save(Writer pDest, boolean pClose)
			throws IOException {
		BufferedWriter bBuffered = new BufferedWriter(pDest);
		try {
			// Same rule as for PrintStream. Loading "a\n" and saving with eol LF writes back
			// "a\n", while "a" with no final break gains one.
			String sNL = eol == EOL.UNKNOWN ? EOL.CRLF.getDelimiter() : eol.getDelimiter();
			Iterator theIt = lines.getEntries();
			while (theIt.hasNext()) {
				bBuffered.write(theIt.next().toString());
				bBuffered.write(sNL);
			}
		} finally {
			if (bBuffered != null) {
				// Flushed even when not closing, so all text reaches pDest before returning.
				bBuffered.flush();
			}
			if (pClose) {
				if (bBuffered != null) {
					bBuffered.close();
				}
				pDest.close();
			}
		}
	}

	// - Assignable

	/**
	 * Assigns values from another instance of the same type as this. This abides {@link Assignable}.
	 *
	 * @param pOther Other instance (of the same type) to assign.
	 */
	public final void assign(TextFileData pOther) {
		// A null pOther throws NullPointerException here. Any other class, a subclass included,
		// throws ClassCastException.
		if (this.getClass() != pOther.getClass()) {
			throw new ClassCastException("cannot assign " + pOther.getClass() + " to " + this.getClass());
		}
		// Assigning an instance to itself leaves it unchanged.
		if (pOther != this) {
			doAssign(pOther);
		}
	}

	/**
	 * Assigns values from the given instance to {@code this}. The given instance is of the same class.
	 *
	 * @param pOther Other instance to assign values of.
	 */
	protected void doAssign(Object pOther) {
		copyFrom((TextFileData) pOther);
	}

	// - Comparable

	/**
	 * Compares this with another instance for order. This object and the given one are both of the same class, and the
	 * given one is never {@code this}. Hence overriding class may not be concerned about calling the super method for
	 * additional ordering.
	 *
	 * @param pOther Other instance (of the same type) to compare with - will never be {@code this}.
	 * @return ordering value (0: equal, negative: less than, positive: greater than).
	 */
	public final int compareTo(TextFileData pOther) {
		if (this == pOther) {
			return 0;
		} else if (pOther == null) {
			// null sorts before every instance.
			return 1;
		} else if (this.getClass() != pOther.getClass()) {
			// Different classes are ordered by class name, never by content.
			return this.getClass().getName().compareTo(pOther.getClass().getName());
		} else {
			return compareMembers(pOther);
		}
	}

	/**
	 * Performs the actual comparison with the other object. This hook method is called only when this and the given
	 * object are of the same class. Overriding class should call this first for the inherited behavior.
	 *
	 * @param pOther Other object to compare with.
	 * @return The ordering value (0: equal, negative: less than, positive: greater than).
	 */
	protected int compareMembers(Object pOther) {
		int nResult = 0;
		TextFileData bOther = (TextFileData) pOther;
		// The line ending decides first; lines are compared only when the endings are equal.
		if ((nResult = CompareTool.compare(this.eol, bOther.eol)) != 0) {
			return nResult;
		} else if ((nResult = CompareTool.compare(this.lines, bOther.lines)) != 0) {
			return nResult;
		}
		return nResult;
	}

	// - Object

	/**
	 * Compares this instance with the specified object. Instances represent the same value if they are the same class
	 * and have the same values for all their members.
	 *
	 * @param pOther The other object to compare to.
	 * @return true if {@code pOther} is an instance of {@code this} and they both are of the same value, false
	 * otherwise.
	 */
	@Override
	public final boolean equals(Object pOther) {
		if (pOther == this) {
			return true;
		}
		if (pOther == null || getClass() != pOther.getClass()) {
			return false;
		}
		return isEqual(pOther);
	}

	/**
	 * Performs the actual comparison with the other object. This hook method is called only when it's safe to cast to
	 * this class. Overriding class should call this first for the inherited behavior.
	 *
	 * @param pOther Other object to compare with, not {@code null} and of the same class.
	 * @return The result of comparing with the other object.
	 */
	protected boolean isEqual(Object pOther) {
		TextFileData bOther = (TextFileData) pOther;
		return EqualTool.equals(this.eol, bOther.eol)
			&& EqualTool.equals(this.lines, bOther.lines);
	}

	/**
	 * Returns a hash code value for that object based on its actual values.
	 *
	 * @return A respective hash code value.
	 */
	@Override
	public final int hashCode() {
		return HashTool.combine(this.getClass().hashCode(), computeHashCode());
	}

	/**
	 * Computes the hash code value. This hook method is called to compute the actual hash code on this instances
	 * members. Overriding class should always combine this inherited hash code with their own hash code value.
	 *
	 * @return A respective hash code value.
	 */
	protected int computeHashCode() {
		return HashTool.combine(HashTool.compute(eol), HashTool.compute(lines));
	}

	/**
	 * This method returns a human readable representation for test running. It lists all entries of this file.
	 *
	 * @return A string listing the content of this object.
	 */
	@Override
	public String toString() {
		StringBuilder bBuffer = new StringBuilder();
		Iterator theIt = lines.getEntries();
		while (theIt.hasNext()) {
			bBuffer.append(theIt.next());
			bBuffer.append(eol.getDelimiter());
		}
		return bBuffer.toString();
	}

	// - Inner helper

	private void copyFrom(TextFileData pOther) {
		eol = pOther.eol;
		lines = pOther.lines.duplicate();
	}

}
