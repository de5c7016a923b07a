/*
 * Wraps a Reader so every character read is fed to a Tokenizer, which counts words and lines and
 * reports them to a listener. Every read overload goes through the single-character read, so the
 * tracker sees each character once and in order, including the -1 at end of stream. Skip, mark and
 * reset throw, since they would let characters bypass the tracker or pass through it twice.
 */
package net.brirodor.util;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader，用于跟踪读取的 token（即单词）及行数。
 *
 */
public class TokenizerReader extends FilterReader implements TokenizerListener
{
	private static final Logger logger = Logger.getLogger(TokenizerReader.class);

	private Tokenizer tracker;

	public TokenizerReader(final Reader pReader)
	{
		this(pReader, null);
	}

	public TokenizerReader(final Reader pReader, final TokenizerListener pListener)
	{
		super(ArgumentTool.nonNullArgument(pReader, "pReader"));
		// A null listener falls back to this reader, so a subclass can override handleWord and
		// handleNewLine to receive the events.
		tracker = new Tokenizer(pListener == null ? this : pListener, logger);
	}

	@Override
	public final boolean markSupported()
	{
		return false;
	}

	@Override
	public final int read() throws IOException
	{
		int iRead = in.read();
		tracker.handleChar(iRead);
		return iRead;
	}

	@Override
	public final int read(char[] cbuf) throws IOException
	{
		return read(cbuf, 0, cbuf.length);
	}

	@Override
	public final int read(char[] cbuf, int off, int len) throws IOException
	{
		// Reads one character at a time until len characters are stored or the stream ends. It
		// returns -1 only when the very first read is already at the end. For example, with 3
		// characters left and len 5 it returns 3, and the next call returns -1.
		int iReadLen = read();
		if (iReadLen < 0)
		{
			return iReadLen;
		}
		int iReadCnt = 0;
		int iLen = len;
		int iOffset = off;
		char[] cBuffer = cbuf;
		int iData = iReadLen;
		cBuffer[iOffset++] = (char) iData;
		iReadCnt++;
		while (iReadCnt < iLen)
		{
			iData = read();
			if (iData < 0)
			{
				break;
			}
			cBuffer[iOffset++] = (char) iData;
			iReadCnt++;
		}
		return iReadCnt;
	}

	@Override
	public final long skip(long n) throws IOException
	{
		throw new IOException("TokenizerReader::skip not supported");
	}

	@Override
	public final void mark(int pReadAheadLimit) throws IOException
	{
		throw new IOException("TokenizerReader::mark not supported");
	}

	@Override
	public final void reset() throws IOException
	{
		throw new IOException("TokenizerReader::reset not supported");
	}

	@Override
	public void handleWord(String pWord)
	{
		// default does nothing
	}

	@Override
	public void handleNewLine(long pLine)
	{
		// default does nothing
	}

	/**
	 * 返回读取的 Word 的数量。
	 */
	public final long getWordCount()
	{
		return tracker.getWordCount();
	}

	/**
	 * 返回读取的行数。
	 */
	public final long getLineCount()
	{
		return tracker.getLineCount();
	}

}
