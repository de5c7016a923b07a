/*
 * Writes through to a Writer while feeding each character to a Tokenizer that counts words and
 * lines for a listener. Array and string writes loop through write(int), and close sends -1 to the
 * tracker as the end of input.
 */
package net.brirodor.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer，用于跟踪写出的 token（即单词）及行数。
 *
 */
public class TokenizerWriter extends FilterWriter implements TokenizerListener
{
	private static final Logger logger = Logger.getLogger(TokenizerWriter.class);

	private Tokenizer tracker;

	public TokenizerWriter(final Writer pWriter)
	{
		this(pWriter, null);
	}

	public TokenizerWriter(final Writer pWriter, final TokenizerListener pListener)
	{
		super(ArgumentTool.nonNullArgument(pWriter, "pWriter"));
		tracker = new Tokenizer(pListener == null ? this : pListener, logger);
	}

	@Override
	public final void write(final int pChar) throws IOException
	{
		// The character is written before it is counted, so if the underlying write throws, it is
		// not counted.
		out.write(pChar);
		tracker.handleChar(pChar);
	}

	@Override
	public final void write(final char[] pBuffer) throws IOException
	{
		write(pBuffer, 0, pBuffer.length);
	}

	@Override
	public final void write(final char[] pBuffer, final int pStart, final int pLength)
			throws IOException
	{
		for (int iData = pStart; iData < pStart + pLength; iData++)
		{
			// The char widens to int, so this calls write(int) rather than an array overload.
			write(pBuffer[iData]);
		}
	}

	@Override
	public final void write(final String pString) throws IOException
	{
		write(pString, 0, pString.length());
	}

	@Override
	public final void write(final String pString, final int pStart, final int pLength)
			throws IOException
	{
		for (int iData = pStart; iData < pStart + pLength; iData++)
		{
			write(pString.charAt(iData));
		}
	}

	@Override
	public final void close() throws IOException
	{
		// If closing the underlying writer throws, the tracker never receives the end marker.
		out.close();
		tracker.handleChar(-1);
	}

	@Override
	public void handleWord(final String pWord)
	{
		// default does nothing
	}

	@Override
	public void handleNewLine(final long pLine)
	{
		// default does nothing
	}

	public final long getWordCount()
	{
		return tracker.getWordCount();
	}

	public final long getLineCount()
	{
		return tracker.getLineCount();
	}
}
