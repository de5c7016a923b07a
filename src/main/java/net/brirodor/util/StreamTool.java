package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Collection of stream related utilities.
 */

public final class StreamTool {

    private static final Logger logger = Logger.getLogger( StreamTool.class );

    /**
     * This 64 KiB size is shared by the byte copy, the char copy and readIntoString.
     */
    private static final int BUFFER_SIZE = 64 * 1024;


    private StreamTool() {
	// empty.
    }


    // copy
    // ---------------------------------------------------------------




    /**
     * Copy stream from input to output.
     *
     * @param pInput	input to copy
     * @param pOutput	output to receive data
     * @param pbCloseAtEnd close output
     * @throws IOException some I/O error
     */
    public static void copy( final InputStream pInput, final OutputStream pOutput,
	    final boolean pbCloseAtEnd) throws IOException {
	// This overload always closes the input.
	copy( pInput, pOutput, true, pbCloseAtEnd);
    }
    public static void copy( final InputStream pInput, final OutputStream pOutput,
	    final boolean pbCloseInput,
	    final boolean pbCloseAtEnd) throws IOException {
	BufferedOutputStream bos = null;
	if (pOutput != null) {
	    // With a null output, the input is still read to the end and its data is discarded.
	    bos = new BufferedOutputStream( pOutput);
	}
	// Closing the BufferedInputStream wrapper also closes pInput.
	unbufferedCopy( new BufferedInputStream( pInput), bos, pbCloseInput, pbCloseAtEnd);
    }

    /**
     * Copy stream from input to output without wrapping the streams in buffered streams.
     *
     * @param pInput	input to copy
     * @param pOutput	output to receive data
     * @param pbCloseAtEnd close output
     * @throws IOException some I/O error
     */
    public static void unbufferedCopy( final InputStream pInput, final OutputStream pOutput,
	    final boolean pbCloseAtEnd) throws IOException {
	unbufferedCopy( pInput, pOutput, true, pbCloseAtEnd);
    }
    public static void unbufferedCopy( final InputStream pInput, final OutputStream pOutput,
    		final boolean pbCloseInput, final boolean pbCloseAtEnd) throws IOException {
		unbufferedCopy( pInput, pOutput, BUFFER_SIZE, pbCloseInput, pbCloseAtEnd);
    }
    public static void unbufferedCopy( final InputStream pInput, final OutputStream pOutput,
        final int pBufferSize, final boolean pbCloseInput, final boolean pbCloseAtEnd) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = pInput;
            if (pOutput != null) {
                out = pOutput;
            }
            // pBufferSize sets how many bytes each read can take.
            final byte[] buffer = new byte[ pBufferSize];
            int cnt;
            while ((cnt = in.read( buffer)) != -1) {
                if (out != null) {
                    out.write( buffer, 0, cnt);
                }
            }
        // Flushing here makes the data reach pOutput even when pbCloseAtEnd is false.
        if (out != null) {
                out.flush();
            }
        }
        finally {
            if (pbCloseInput && (in != null)) {
                in.close();
            }
            if (pbCloseAtEnd && (out != null)) {
                out.close();
            }
        }
    }

    public static void copy( final Reader pIn, final Writer pOut,
	final boolean pbCloseOutput) throws IOException {
	copy( pIn, pOut, true, pbCloseOutput);
    }
    public static void copy( final Reader pIn, final Writer pOut,
	final boolean pbCloseInput, final boolean pbCloseOutput) throws IOException {
	Reader in = null;
	Writer out = null;
	try {
	    in = new BufferedReader( pIn);
	    if (pOut != null) {
		// The BufferedWriter holds data until flushed, which makes the flush below necessary when
		// pbCloseOutput is false.
		out = new BufferedWriter( pOut);
	    }
	    final char[] buffer = new char[ BUFFER_SIZE];
	    int cnt;
	    while ((cnt = in.read( buffer)) != -1) {
		if (out != null) {
		    out.write( buffer, 0, cnt);
		}
	    }
	    if (out != null) {
		out.flush();
	    }
	}
	finally {
	    // The nested finally closes the output even if closing the input throws.
	    try {
		if (pbCloseInput && (in != null)) {
		    in.close();
		}
	    }
	    finally {
		if (pbCloseOutput && (out != null)) {
		    out.close();
		}
	    }
	}
    }


    // read
    // ---------------------------------------------------------------


    /**
     * Read stream into byte array and close the stream.
     * @param pIn input source stream
     * @return read bytes
     * @throws IOException some I/O error
     */
    public static byte[] readIntoBytes( final InputStream pIn) throws IOException {
	final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
	// Both streams are closed. The byte array can still be read afterwards because closing a
	// ByteArrayOutputStream has no effect on it.
	copy( pIn, baos, true);
	return baos.toByteArray();
    }

    /**
     * Detects which charset encoding the input stream is in
     * by detecting the presence of an UTF{-8,-16,-32} (BE|LE) encoded byte order mark.
     *
     * 1. If found a BOM, consumes it from the input stream.
     * 2. If no BOM is found, uses the platform encoding.
     *
     * @param pSource the source input stream.
     * @return an input stream ready to be read.
     * @throws IOException if no reader can be returned.
     */
    public static BOMAwareInputStreamReader autoDetectEncodingFromUnicodeByteOrderMark(
	    final InputStream pSource) throws IOException {
	return autoDetectEncodingFromUnicodeByteOrderMark(pSource, null, false );
    }
    /**
     * {@link StreamTool#autoDetectEncodingFromUnicodeByteOrderMark(InputStream) See}
     *
     * The default encoding is used if no BOM has been found.
     *
     * @param pSource the source input stream to be checked (examined).
     * @param pDefaultCharset encoding UTF-8, UTF-16, UTF-16BE or other char set, or null if no default encoding.
     * @return an input stream ready to be read.
     * @throws IOException if no reader can be returned.
     */
    public static BOMAwareInputStreamReader autoDetectEncodingFromUnicodeByteOrderMark(
	    final InputStream pSource, final String pDefaultCharset) throws IOException {
	return autoDetectEncodingFromUnicodeByteOrderMark(pSource, pDefaultCharset, false );
    }

    /**
     * {@link StreamTool#autoDetectEncodingFromUnicodeByteOrderMark(InputStream) See}
     *
     * The default encoding is used if no BOM has been found.
     *
     * @param pSource a source stream as input to be checked (examined).
     * @param pDefaultCharset encoding UTF-8, UTF-16, UTF-16BE or other char set, or null if no default encoding.
     * @param pbParseXmlDeclaration true, if the xml declaration should be parsed for encoding if no byte order mark can be determined. Detects UTF-16(BE|LE) from document start.
     * @return an input stream ready to be read.
     * @throws IOException if no reader can be returned.
     */
    public static BOMAwareInputStreamReader autoDetectEncodingFromUnicodeByteOrderMark(
	    final InputStream pSource, final String pDefaultCharset,  final boolean pbParseXmlDeclaration
	    ) throws IOException {

	// Mark and reset are required for look-ahead. The returned reader reads from this stream, so
	// callers must read through the reader and not through pSource.
	InputStream in = pSource.markSupported() ? pSource : new BufferedInputStream( pSource);

	/* the BOM to be detected/consumed */
	int bomSize = 0;
	/* optional charset from determined BOM */
	String charsetFound = null;

	// check BOM

	in.mark( (pbParseXmlDeclaration) ? 80 : 4 );
	// The mark limit of 4 covers the longest byte order mark. The limit of 80 covers the prolog
	// scan below.
	final int byte1 = in.read();

	// A partial match leaves the stream advanced; the reset after the switch rewinds it.
	switch (byte1) {
	    case 0x00 :		  // UTF-32BE BOM
		if (((in.read() == 0x00)) && (in.read() == 0xFE) && (in.read() == 0xFF)) {
		    charsetFound = "UTF-32BE";
		    bomSize = 4;
		    logger.info( "detected " + charsetFound + " byte order mark");
		}
		break;
	    case 0xEF :		// UTF-8 BOM (or other encoding without BOM header)
		if (((in.read() == 0xBB)) && (in.read() == 0xBF)) {
		    charsetFound = "UTF-8";
		    logger.info( "detected " + charsetFound + " byte order mark");
		}
		break;
	    case 0xFE :		// UTF-16BE BOM
		if (in.read() == 0xFF) {
		    charsetFound = "UTF-16BE";
		    bomSize = 2;
		    logger.info( "detected " + charsetFound + " byte order mark");
		}
		break;
	    // FF FE 00 00 is always taken as UTF-32LE. Any other FF FE start is UTF-16LE.
	    case 0xFF :
		if (in.read() == 0xFE) {
		    // UTF-32LE BOM
		    if (in.read() == 0x00) {
			if (in.read() == 0x00) {
			    charsetFound = "UTF-32LE";
			    bomSize = 4;
			    logger.info( "detected " + charsetFound + " byte order mark");
			    break;	// from marked 0xFF
			}
		    }

		    // UTF-16LE
		    in.reset();
		    // After the reset, the two UTF-16LE mark bytes are consumed again, so reading starts
		    // after the mark.
		    in.read();	// ff
		    in.read();	// fe
		    bomSize = 2;
		    charsetFound = "UTF-16LE";
		    logger.info( "detected " + charsetFound + " byte order mark");
		}
		break;	// from marked 0xFF

	    default :
		// nothing detected
		break;
	}

	// When a mark was found, the stream is positioned after its bytes and is not rewound.
	if (charsetFound != null) {
	    in.mark( -1);
	    return new BOMAwareInputStreamReader( in, charsetFound, true, bomSize);
	}
	// With no mark found, reading starts again at the first byte.
	in.reset();

	String defaultCharset = pDefaultCharset;

	if (pbParseXmlDeclaration) {

	    // This is cleared so the check further down can tell whether a declaration supplied a
	    // charset. pDefaultCharset is restored there otherwise.
	    defaultCharset = null;

	    // no byte order mark found: look for a xml declaration,
	    // otherwise the default encoding is used.
	    if ((byte1 == 0x00) || (byte1 == 0x3C)) {
		// The first byte is read again after the reset, keeping the byte positions aligned.
		in.read();	// first byte again after reset
		final int byte2 = in.read();
		// 00 3C 00 3F is "<?" in UTF-16BE. The swapped order in the next branch is UTF-16LE.
		if ((byte1 == 0x00) && (byte2 == 0x3C)) {
		    if ((in.read() == 0x00) && (in.read() == 0x3F)) {
			defaultCharset = "UTF-16BE";
			bomSize = 2;
			logger.info( "detected " + defaultCharset + " xml declaration");
		    }
		}
		else if ((byte1 == 0x3C) && (byte2 == 0x00)) {
		    if ((in.read() == 0x3F) && (in.read() == 0x00)) {
			defaultCharset = "UTF-16LE";
			bomSize = 2;
			logger.info( "detected " + defaultCharset + " xml declaration");
		    }
		}
		else if ((byte1 == 0x3C) && (byte2 == 0x3F) && (in.read() == 0x78) && (in.read() == 0x6D) && (in.read() == 0x6C)) {
		    // single byte xml declaration '<?xml':
		    // try to find the explicit encoding declaration, if not, use the default.

		    int i = 6;

		    // scan the prolog up to "?>"
		    final StringBuilder prologSb = new StringBuilder();
		    boolean detectedEnd = false;
		    int eq = -1;

		    // Five bytes of "<?xml" are already read, and at most 74 more follow. That keeps the
		    // total under the mark limit of 80, so the reset below still works.
		    while (i < 80) {
			final int b = in.read();
			i++;
			// Reading stops at the end of the stream or at a NUL byte.
			if (b <= 0) {
			    break;
			}
			// Each byte becomes one char. Only ASCII text in the prolog is interpreted reliably.
			final char c = (char) b;
			prologSb.append( c);
			// eq holds the previous char, so the scan ends at "?>". Without "?>" inside the limit,
			// no encoding is taken from the prolog.
			if ((c == '>') && (eq == '?')) {
			    detectedEnd = true;
			    break;
			}
			eq = c;
		    }

		    // Only a complete prolog is checked for an encoding,
		    // otherwise the default encoding is used.

		    if (detectedEnd) {
			final String prolog = prologSb.toString();
			final int encodingIndex = prolog.indexOf( "encoding=");
			// No spaces are allowed around '='. For example, with the prolog ` encoding="UTF-8"?>`
			// the index is 1, the quote is at 10, the closing quote at 16, and the result is
			// "UTF-8".
			if ((encodingIndex > 0)
				&& (encodingIndex + 10 < prolog.length()))
			{
			    final int firstEq = encodingIndex + 9;
			    // Whatever char follows '=' is used as the quote, so both single and double quotes
			    // work.
			    final char quote = prolog.charAt( firstEq);
			    final int lastEq = prolog.indexOf( quote, firstEq + 1);
			    if (lastEq > firstEq + 1) {
				defaultCharset = prolog.substring( firstEq + 1, lastEq);
				if (logger.isInfoEnabled()) {
				    logger.info( "detected " + defaultCharset + " xml declaration");
				}
			    }
			}
		    }
		}
		// The stream is rewound so the declaration itself is decoded as text.
		in.reset();
	    }

	    if( defaultCharset == null) {
		logger.info( "detected no UTF byte order mark and no xml declaration");
		defaultCharset = pDefaultCharset;

		if (logger.isInfoEnabled()) {
		    logger.info( "=> using default encoding: " + ((defaultCharset != null) ? defaultCharset : "[platform specific]"));
		}
	    }
	}

	// if default charset found, return with reset location of InputStream
	if (defaultCharset != null) {
	    return new BOMAwareInputStreamReader( in, defaultCharset, false, bomSize);
	}

	// With neither a detected nor a given charset, the platform encoding is used.
	final BOMAwareInputStreamReader bOMAwareInputStreamReader = new BOMAwareInputStreamReader( in);
	if (logger.isInfoEnabled()) {
	    logger.info( "=> platform detected encoding: " + bOMAwareInputStreamReader.getEncoding());
	}
	return bOMAwareInputStreamReader;
    }

    /**
     * Write byte order mark to output stream.
     *
     * @param pOutput output stream to write into
     * @param pDefaultCharset encoding UTF-8, UTF-16, UTF-16BE or other char set, or null if no default encoding.
     * @param pbForceUtf16bom true if utf-16 bom must be featured
     * @return charset to be used for creation of writer
     *
     * @throws IOException if something went wrong when writing to the stream.
     */
    private static Charset writeByteOrderMark( final OutputStream pOutput, final String pDefaultCharset, final boolean pbForceUtf16bom)
	    throws IOException
    {
	// A null or empty name selects the platform default. An unknown name makes Charset.forName
	// throw.
	final Charset charset = (pDefaultCharset == null || pDefaultCharset.isEmpty()) ? Charset.defaultCharset() : Charset.forName( pDefaultCharset);
	final String sCharset = charset.name();
	// Exact canonical names are matched by length and suffix. For example, "utf-32" is six chars
	// but ends in "32", so no mark is written for it.
	final String cslc = sCharset.toLowerCase( Locale.ENGLISH);
	if (cslc.startsWith( "utf-")) {
	    final int len = cslc.length();
	    if (len == 5 && cslc.endsWith( "8")) {		// UTF-8
		pOutput.write( 0xEF);
		pOutput.write( 0xBB);
		pOutput.write( 0xBF);
		pOutput.flush();
	    } else if (len == 6 && cslc.endsWith( "16")) {	// UTF-16
		// Java's UTF-16 encoder writes its own big-endian mark. This call passes false from
		// writeUnicodeByteOrderMark, so a writer there does not produce a doubled mark.
		if (pbForceUtf16bom) {
		    pOutput.write( 0xFE);
		    pOutput.write( 0xFF);
		    pOutput.flush();
		}
	    } else if (len == 8 && cslc.endsWith( "16be")) {	// UTF-16 BE
		pOutput.write( 0xFE);
		pOutput.write( 0xFF);
		pOutput.flush();
	    } else if (len == 8 && cslc.endsWith( "16le")) {	// UTF-16 LE
		pOutput.write( 0xFF);
		pOutput.write( 0xFE);
		pOutput.flush();
	    }
	}
	return charset;
    }

    /**
     * Writes BOM for UTF-8|16 (BE|LE) to output stream depending on selected charset.
     *
     * @param pOutput output stream to write into
     * @param pDefaultCharset encoding UTF-8, UTF-16, UTF-16BE or other char set, or null if no default encoding.
     *
     * @throws IOException if something went wrong when writing to the stream.
     */
    public static void writeUnicodeByteOrderMarkTo( final OutputStream pOutput, final String pDefaultCharset)
	    throws IOException
    {
	// Only the bytes are written here, so plain UTF-16 must still get its mark.
	writeByteOrderMark( pOutput, pDefaultCharset, true);
    }

    /**
     * Write UTF-8|16 (BE|LE) byte order mark to given stream and creates an OutputStreamWriter for handling
     * text files with encoding.
     *
     * @param pOutput stream target
     * @param pCharset char set or null if no default encoding.
     * @return writer for the stream using the charset
     * @throws IOException if something went wrong when writing to the stream.
     */
    public static OutputStreamWriter writeUnicodeByteOrderMark( final OutputStream pOutput, final String pCharset) throws IOException {
	final Charset charset = writeByteOrderMark( pOutput, pCharset, false);
	return new OutputStreamWriter( pOutput, charset);
    }


    /**
     * Converts the given byte array to a string, using the BOM charset or the platform default charset.
     * @param pInput byte array
     * @return decoded string
     * @throws IOException some I/O error
     */
    public static String readIntoString( final byte[] pInput) throws IOException {
	return readIntoString( pInput, null, false);
    }
    /**
     *{@link StreamTool#readIntoString(InputStream, String) See}
     * @param pInput byte array
     * @param pDefaultCharset encoding UTF-8, UTF-16, UTF-16BE or other char set, or null if no default encoding.
     * @return decoded string
     * @throws IOException some I/O error
     */
    public static String readIntoString( final byte[] pInput, final String pDefaultCharset) throws IOException {
	return readIntoString( pInput, pDefaultCharset, false);
    }
    /**
     *{@link StreamTool#readIntoString(InputStream, String) See}
     * @param pInput byte array
     * @param pDefaultCharset encoding UTF-8, UTF-16, UTF-16BE or other char set, or null if no default encoding.
     * @param pParseXmlProlog set true if the xml prolog when no Unicode Byte Order Mark (UBOM) has been found. This parses for some encoding="utf-8" in the prolog (up to 80 characters)
     * @return decoded string
     * @throws IOException some I/O error
     */
    public static String readIntoString( final byte[] pInput, final String pDefaultCharset, final boolean pParseXmlProlog) throws IOException {
	return readIntoString( new java.io.ByteArrayInputStream( pInput), pDefaultCharset, pParseXmlProlog);
    }

    /**
     * Converts the given input stream to a string, using the BOM charset or the platform default charset.
     * @param pIn stream source
     * @return decoded string
     * @throws IOException some I/O error
     */
    public static String readIntoString( final InputStream pIn) throws IOException {
	return readIntoString( pIn, null, false);
    }
    /**
     * Converts the given input stream to a string, using the BOM charset or the provided charset.
     * @param pIn stream source
     * @param pDefaultCharset encoding UTF-8, UTF-16, UTF-16BE or other char set, or null if no default encoding.
     * @return decoded string
     * @throws IOException some I/O error
     */
    public static String readIntoString( final InputStream pIn, final String pDefaultCharset) throws IOException {
	return readIntoString( pIn, pDefaultCharset, false);
    }
    /**
     * Converts the given input stream to a string, using the provided charset or BOM charset.
     * @param pIn stream source
     * @param pDefaultCharset encoding UTF-8, UTF-16, UTF-16BE or other char set, or null if no default encoding.
     * @param pParseXmlProlog set true if the xml prolog when no Unicode Byte Order Mark (UBOM) has been found. This parses for some encoding="utf-8" in the prolog (up to 80 characters)
     * @return decoded string
     * @throws IOException some I/O error
     */
    public static String readIntoString( final InputStream pIn, final String pDefaultCharset, final boolean pParseXmlProlog) throws IOException {
	// Closing the reader also closes pIn.
	try (final Reader reader = autoDetectEncodingFromUnicodeByteOrderMark( pIn, pDefaultCharset, pParseXmlProlog)) {
	    return readIntoString( reader);
	}
    }
    /**
     * Reads the given {@link Reader} into a string.
     * @param pIn Reader source
     * @return read string
     * @throws IOException some I/O error
     */
    public static String readIntoString( final Reader pIn) throws IOException {
	final StringWriter sos = new StringWriter( BUFFER_SIZE);

	int max = BUFFER_SIZE;
	final char buf[] = new char[ max];
	int realcount;
	// The loop ends when read returns -1 at the end of the input.
	while ((realcount = pIn.read( buf, 0, max)) > 0) {
	    sos.write( buf, 0, realcount);
	}

	return sos.toString();
    }

    /**
     * Read from stream until the buffer is filled completely.
     *
     * @param pSource the source stream as input
     * @param pBuffer an output buffer to read into
     * @throws IOException if an I/O error occurs, {@link EOFException} if the stream ends before the buffer is filled.
     */
    public static void readFully(InputStream pSource, byte[] pBuffer) throws IOException
    {
        // An empty buffer returns at once without reading.
        int maxToRead = pBuffer.length;
        int read = 0;
        while(read < maxToRead)
        {
            int available = maxToRead - read;
            int got = pSource.read(pBuffer, read, available);
            if(got == -1)
            {
                throw new EOFException("attempted to read " + maxToRead
                        + " bytes, but reached end of stream after "
                        + read + " bytes (still " + available + " bytes missing)");
            }
            read += got;
        }
    }

    /**
     * Skip bytes from stream source until the given number of bytes has been skipped.
     *
     * @param pSource input
     * @param pMaxCount max skip count
     * @throws IOException if an I/O error occurs.
     */
    public static void skipFully(InputStream pSource, long pMaxCount) throws IOException {
        // A count of zero or less skips nothing.
        long remainingSkips = pMaxCount;
        long skipCount = 0;
        while (remainingSkips > 0) {
            skipCount = pSource.skip(remainingSkips);
            if (skipCount <= 0) {
                // skip() may stop early: one read tells a pause from the end of the stream
                if (pSource.read() < 0) {
                    throw new EOFException("attempted to skip " + pMaxCount + " bytes, but only " + (pMaxCount - remainingSkips) + " were available");
                }
                // The probe read consumed one byte, so that byte counts toward the skip.
                skipCount = 1;
            }
            remainingSkips -= skipCount;
        }
    }

}
