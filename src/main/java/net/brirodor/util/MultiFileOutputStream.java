package net.brirodor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Date;

/** An OutputStream that rolls over to another file if the current file becomes full. */
public final class MultiFileOutputStream extends FilterOutputStream {

	// the default pattern for constructing the filenames with this stream. note that the
	// user may add to this pattern, so bear that in mind.
	public static final String DEFAULT_PATTERN = "-{0,date,yyyyMMdd-HHmmss}-{1,number,0000}";
	
	// properties
	private final File targetDir;
	private final String fileNameBase;
	private final String fileNamePatternString;
	private final String fileExtension;
	private final MessageFormat messageFormat;
	private final long maxFileSize;
	private final boolean rollOverOnError;
	private final Date creationTime;
	private StreamDecorator streamDecorator;
	
	// temporary members for use only by the stream itself
	private int fileIndex;
	private File currentFile;
	private long currentFileSize;
	
	/** Create a MultiFileOutputStream that will write to files in the given directory
	 *  according to this stream's configuration. Again, note that there will, in fact, be
	 *  more stuff than just the baseName in the created filenames; see the
	 *  DEFAULT_PATTERN for details. */
	public MultiFileOutputStream(File targetDir, String fileNameBase, String extension, long maxSizeBytes, boolean rollOverOnIOException) {
		this(targetDir, fileNameBase, DEFAULT_PATTERN, extension, maxSizeBytes, rollOverOnIOException);
	}
	
	/** Create a MultiFileOutputStream that will write to files in the given directory
	 *  according to this stream's configuration and the given file naming pattern. Note
	 *  that when a new file is created the filename will consist of the fileNameBase
	 *  followed by the results of formatting the fileNamePatternString's pattern applied
	 *  to a date value and an integer value, followed by the "." plus the extension. 
	 *  For instance, with the DEFAULT_PATTERN it may create this name:
	 *  
	 *    myStreamName-20071014-192830-0001.bin
	 *  
	 *  The javadoc for MessageFormat.applyPattern gives details for constructing other
	 *  patterns. */
	public MultiFileOutputStream(
		File targetDir,
		String fileNameBase,
		String fileNamePatternString,
		String extension,
		long maxSizeBytes,
		boolean rollOverOnIOException)
	{
		// No file is open yet; getWritableStream opens the first file on the first write, so out
		// stays null until then.
		super(null);
		this.targetDir = ArgumentTool.nonNullArgument(targetDir);
		// TODO also check for valid characters in these names
		this.fileNameBase = ArgumentTool.nonEmptyWhenTrimmed(fileNameBase);
		this.fileNamePatternString = ArgumentTool.nonEmptyWhenTrimmed(fileNamePatternString);
		this.fileExtension = ArgumentTool.nonEmptyWhenTrimmed(extension);
		this.maxFileSize = maxSizeBytes;
		this.rollOverOnError = rollOverOnIOException;
		// Taken once, so every file of this stream carries the same date and only the index part
		// changes between roll-overs.
		this.creationTime = new Date();
		
		// A limit of zero or less could never hold a byte, so every write would roll over.
		if (this.maxFileSize <= 0) {
			throw new IllegalArgumentException("mnMaxFileSize must be > 0 but is " + this.maxFileSize);
		}
		
		// Base and extension become part of the MessageFormat pattern, so braces or single quotes
		// in them are read as format syntax. A "." is added only when missing: extension "bin" or
		// ".bin" both give "...-0001.bin".
		this.messageFormat = new MessageFormat(
			this.fileNameBase +
			this.fileNamePatternString +
			(this.fileExtension.startsWith(".") ? "" : ".") +
			this.fileExtension);
	}
	
	/** The targetDir supplied in the constructor. */
	public final File getTargetDir() {
		return this.targetDir;
	}
	
	/** The fileNameBase supplied in the constructor. */
	public final String getFileNameBase() {
		return this.fileNameBase;
	}

	/** The fileNamePatternString supplied in the constructor (or DEFAULT_PATTERN if none
	 *  was specified).  */
	public final String getFileNamePatternString() {
		return this.fileNamePatternString;
	}
	
	/** The extension supplied in the constructor. */
	public final String getFileExtension() {
		return this.fileExtension;
	}
	
	/** The maxSizeBytes parameter from the constructor. */
	public final long getMaxFileSize() {
		return this.maxFileSize;
	}
	
	/** Retrieve the File that is currently being written to. */
	public final File getCurrentFile() {
		return this.currentFile;
	}
	
	/** Retrieve the size of the file currently being written to. */
	public final long getCurrentFileSize() {
		return this.currentFileSize;
	}
	
	/** Retrieve the StreamDecorator associated with this stream if any. */
	public final StreamDecorator getStreamDecorator() {
		return this.streamDecorator;
	}
	
	/** Set the StreamDecorator to use with this stream. The StreamDecorator can be set at
	 *  any time between stream creation and closing and it will be used whenever a new
	 *  file is opened. Thus, if the current (open) file is to be also decorated, then the
	 *  decorator should be set immediately after creating the stream and before writing
	 *  to it. See the description of stream decoration in the documentation for
	 *  StreamDecorator. */
	public final void setStreamDecorator(StreamDecorator decorator) {
		this.streamDecorator = decorator;
	}
	
	/** Close the current file. */
	public final void close() throws IOException {
		// The finally clears out even if flush or close fails; a later write then opens a fresh
		// file instead of reusing the closed one.
		if (this.out != null) {
			try {
				this.out.flush();
			} finally {
				this.out.close();
				this.out = null;
			}
		}
	}
	
	/** Flush this stream. */
	public final void flush() throws IOException {
		if (this.out != null) {
			this.out.flush();
		}
	}
	
	/** Write data to this stream. */
	public final void write(byte[] b) throws IOException {
		try {
			this.getWritableStream(b.length).write(b);
		}
		catch (IOException ioe) {
			// Requesting maxFileSize makes the size check roll over as long as the current file
			// holds at least one counted byte, so the retry goes to a new file.
			if (this.rollOverOnError) {
				this.getWritableStream(this.maxFileSize).write(b);
			}
			else {
				throw ioe;
			}
		}
		// Counted only after the write returns; a rethrown failure leaves the size unchanged.
		this.currentFileSize += b.length;
	}
	
	/** Write data to this stream. */
	public final void write(byte[] b, int offset, int length) throws IOException {
		try {
			this.getWritableStream(length).write(b, offset, length);
		}
		catch (IOException ioe) {
			if (this.rollOverOnError) {
				this.getWritableStream(this.maxFileSize).write(b, offset, length);
			}
			else {
				throw ioe;
			}
		}
		this.currentFileSize += length;
	}
	
	/** Write data to this stream. */
	public final void write(int b) throws IOException {
		try {
			this.getWritableStream(1).write(b);
		}
		catch (IOException ioe) {
			if (this.rollOverOnError) {
				this.getWritableStream(this.maxFileSize).write(b);
			}
			else {
				throw ioe;
			}
		}
		this.currentFileSize += 1;
	}

	/** Ensure that this stream is open at a file with room for the given number of bytes. */
	public final void ensureOpen(long minAffordableSizeBytes) throws IOException {
		// May close the current file and open the next one now, so a following write of that many
		// bytes lands in one file.
		this.getWritableStream(minAffordableSizeBytes);
	}
	
	// open the stream and return a handle
	private OutputStream getWritableStream(long requiredSpaceBytes) throws IOException {
		// if currently open and it has no capacity
		// left, then close and switch to a new file
		if ((this.out != null) && (this.currentFileSize + requiredSpaceBytes > this.maxFileSize)) {
			try {
				this.out.close();
			} finally {
				// Cleared even if close throws, so the next call opens a new file rather than
				// writing to a closed stream.
				this.out = null;
				this.currentFile = null;
				this.currentFileSize = 0;
			}
		}
		
		// if closed, open a new file
		if (this.out == null) {
			// find the next available (non-conflicting) filename
			this.currentFile = FileTool.getInexistentFile(
				this.targetDir,
				this.messageFormat,
				this.creationTime,
				this.fileIndex);
			// Creates missing directories on demand, so the target need not exist when the stream
			// is constructed.
			this.currentFile.getParentFile().mkdirs();
			this.currentFileSize = 0;
			// Incremented before the file is opened, so a failed open still uses up an index.
			this.fileIndex++;
			
			// create the underlying file output stream
			FileOutputStream baseStream = new FileOutputStream(this.currentFile);
			if (this.streamDecorator != null) {
				this.out = this.streamDecorator.decorate(baseStream, this.currentFile);
				// Reads the on-disk length so bytes the decorator has already put into the file
				// count toward maxFileSize.
				this.currentFileSize = this.currentFile.length();
			}
			else {
				this.out = baseStream;
			}
		}
		
		return this.out;
	}	
	
}
