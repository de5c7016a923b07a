package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.util.Stack;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import net.brirodor.util.lang.Message;

/**
 * implements the DirectoryIteratorProcess to display the directory tree.
 * 
 */
public class DirectoryLister extends DirectoryIterator
{

	/**
	 * stream for verbose progress output
	 */
	private PrintStream verboseOut;

	/**
	 * count number of subdirectories
	 */
	private int directoryCount;

	/**
	 * count number of files
	 */
	private int fileCount;

	/**
	 * reference DirectoryListing
	 */
	private DirInfoDirectory reference;

	/**
	 * the root directory
	 */
	private File rootDirectory;

	/**
	 * root DirectoryListing
	 */
	private DirInfoDirectory listing = null;

	/**
	 * listingStack to use the construction of the root DirectoryListing
	 */
	private Stack<DirInfoDirectory> listingStack = new Stack<DirInfoDirectory>();

	/**
	 * flags calculation of file size
	 */
	private boolean calcSize = true;

	/**
	 * flags calculation of file time
	 */
	private boolean calcTime = true;

	/**
	 * flags counting of words and lines
	 */
	private boolean countLines = false;

	/**
	 * flags calculation of CRC
	 */
	private boolean calcCRC = false;

	/**
	 * flags calculation of MD5
	 */
	private boolean calcMD5 = false;

	/**
	 * flags calculation of SHA
	 */
	private boolean calcSHA = false;

	/**
	 * The constructor.
	 */
	public DirectoryLister() {

		this( false );
	}

	/**
	 * The constructor.
	 * 
	 * @param pRecursive 
	 */
	public DirectoryLister(boolean pRecursive) {

		super( pRecursive );
	}

	/**
	 * @return the listing
	 */
	public final DirInfoDirectory getListing() {

		return this.listing;
	}

	/**
	 * @param pVerboseOut
	 *            the verboseOut to set
	 */
	public final void setVerboseOut( PrintStream pVerboseOut ) {

		this.verboseOut = pVerboseOut;
	}

	/**
	 * @return the reference
	 */
	public final DirInfoDirectory getReference() {

		return this.reference;
	}

	/**
	 * @param pReference
	 *            the reference to set
	 */
	public final void setReference( DirInfoDirectory pReference ) {

		this.reference = pReference;
	}

	/**
	 * @return the calcSize
	 */
	public final boolean isCalcSize() {

		return this.calcSize;
	}

	/**
	 * @param pCalcSize
	 *            the calcSize to set
	 */
	public final void setCalcSize( boolean pCalcSize ) {

		this.calcSize = pCalcSize;
	}

	/**
	 * @return the calcTime
	 */
	public final boolean isCalcTime() {

		return this.calcTime;
	}

	/**
	 * @param pCalcTime
	 *            the calcTime to set
	 */
	public final void setCalcTime( boolean pCalcTime ) {

		this.calcTime = pCalcTime;
	}

	/**
	 * @return the countLines
	 */
	public final boolean isCountLines() {

		return this.countLines;
	}

	/**
	 * @param pCountLines
	 *            the countLines to set
	 */
	public final void setCountLines( boolean pCountLines ) {

		this.countLines = pCountLines;
	}

	/**
	 * @return the calcCRC
	 */
	public final boolean isCalcCRC() {

		return this.calcCRC;
	}

	/**
	 * @param pCalcCRC
	 *            the calcCRC to set
	 */
	public final void setCalcCRC( boolean pCalcCRC ) {

		this.calcCRC = pCalcCRC;
	}

	/**
	 * @return the calcMD5
	 */
	public final boolean isCalcMD5() {

		return this.calcMD5;
	}

	/**
	 * @param pCalcMD5
	 *            the calcMD5 to set
	 */
	public final void setCalcMD5( boolean pCalcMD5 ) {

		this.calcMD5 = pCalcMD5;
	}

	/**
	 * @return the calcSHA
	 */
	public final boolean isCalcSHA() {

		return this.calcSHA;
	}

	/**
	 * @param pCalcSHA
	 *            the calcSHA to set
	 */
	public final void setCalcSHA( boolean pCalcSHA ) {

		this.calcSHA = pCalcSHA;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean perform(File pFile) {

		// Counts every performed file, including those whose content later fails to read.
		this.fileCount++;
		if (this.verboseOut != null) {
			// The trailing carriage return keeps the counter on one console line; iterationPost
			// starts its summary with one for the same reason.
			this.verboseOut.print( new Message( DirectoryLister.class, "processing_file" ).
				format( this.fileCount ) + "\r" );
			this.verboseOut.flush();
		}
		DirInfoFile fileInfo = new DirInfoFile( pFile.getName() );
		// Requires enterDirectory to have run for the containing directory first; before that the
		// listing is null.
		this.listing.addEntry( fileInfo );
		if (this.calcSize) {
			fileInfo.setSize( pFile.length() );
		}
		if (this.calcTime) {
			fileInfo.setTime( pFile.lastModified() );
		}
		boolean calcWordsAndLines = this.countLines;
		boolean calcCRCChecksum = this.calcCRC;
		boolean calcMD5Checksum = this.calcMD5;
		boolean calcSHA1Checksum = this.calcSHA;
		// With a reference listing, values it already holds are reused when the file looks
		// unchanged. Negative size, time, words or lines, a CRC of 0 and null digests mean "not
		// recorded".
		if (this.reference != null) {
			DirInfo referenceRoot = DirInfoHelper.create( pFile, this.rootDirectory );
			DirInfo reference = DirInfoHelper.find( this.reference, referenceRoot );
			if (reference instanceof DirInfoFile) {
				DirInfoFile refInfo = (DirInfoFile) reference;
				fileInfo.setWords( refInfo.getWords() );
				fileInfo.setLines( refInfo.getLines() );
				fileInfo.setCRC( refInfo.getCRC() );
				fileInfo.setMD5( refInfo.getMD5() );
				fileInfo.setSHA1( refInfo.getSHA1() );
				// reference entry is dirty if any time-estimation fails (size, time)
				// or if no time-estimation can be done and one of the other
				// properties
				// is defined.
				boolean refEntryDirty = false;
				// Dirty when a recorded size or time differs from the file, or when neither was
				// recorded but content values were, since those cannot be checked.
				if ((refInfo.getSize() >= 0) && (refInfo.getSize() != pFile.length())) {
					refEntryDirty = true;
				} else if ((refInfo.getTime() >= 0) && (refInfo.getTime() != pFile.lastModified())) {
					refEntryDirty = true;
				} else if ((refInfo.getSize() < 0) && (refInfo.getTime() < 0)) {
					// time-estimation for dirty check not possible
					if ((refInfo.getWords() >= 0) || (refInfo.getLines() >= 0)
						|| (refInfo.getCRC() != 0) || (refInfo.getMD5() != null)
						|| (refInfo.getSHA1() != null)) {
						refEntryDirty = true;
					}
				}
				// Example: the user asks only for CRC and the reference holds an MD5 but no CRC.
				// Unchanged file: MD5 is reused and CRC computed. Changed file: both CRC and MD5
				// are recomputed.
				if (refEntryDirty) {
					// calculate if the reference has been used to store the respective
					// property
					// or user explicitly wanted to...
					calcWordsAndLines |= (refInfo.getWords() >= 0) || (refInfo.getLines() >= 0);
					calcCRCChecksum |= (refInfo.getCRC() != 0);
					calcMD5Checksum |= (refInfo.getMD5() != null);
					calcSHA1Checksum |= (refInfo.getSHA1() != null);
				} else {
					// calculate only the properties that have not been part of the
					// reference
					// or the user explicitly wanted to...
					calcWordsAndLines &= (refInfo.getWords() < 0) && (refInfo.getLines() < 0);
					calcCRCChecksum &= (refInfo.getCRC() == 0);
					calcMD5Checksum &= (refInfo.getMD5() == null);
					calcSHA1Checksum &= (refInfo.getSHA1() == null);
				}
			}
		}
		// The file content is read only when some content property is needed; size and time come
		// from file metadata above.
		if (calcWordsAndLines || calcCRCChecksum || calcMD5Checksum || calcSHA1Checksum) {
			calcContentProperties( pFile, fileInfo, this.calcSize, calcWordsAndLines,
				calcCRCChecksum, calcMD5Checksum, calcSHA1Checksum );
		}
		return true;
	}

	/**
	 * This method updates the content related {@link DirInfoFile#getMD5()
	 * properties} of the given <code>pFileInfo</code>.
	 * 
	 * @param pFile is the {@link File} to update from.
	 * @param pFileInfo is the {@link DirInfoFile} to update.
	 */
	public final void updateContentProperties(File pFile, DirInfoFile pFileInfo) {

		calcContentProperties( pFile, pFileInfo, this.calcSize, this.countLines, this.calcCRC,
			this.calcMD5, this.calcSHA );
	}

	/**
	 * calculates size, words, lines, CRC, MD5, SHA
	 * 
	 * @param pFile
	 *            is the {@link File}.
	 * @param pFileInfo
	 *            is the {@link DirInfoFile} to update.
	 * @param pCalcSize
	 *            de/activates size calculation.
	 * @param pCalcLines
	 *            de/activates lines/words calculation.
	 * @param pCalcCRC
	 *            de/activates CRC calculation.
	 * @param pCalcMD5
	 *            de/activates MD5 calculation.
	 * @param pCalcSHA
	 *            de/activates SHA calculation.
	 */
	private static void calcContentProperties(File pFile, DirInfoFile pFileInfo, boolean pCalcSize,
			boolean pCalcLines, boolean pCalcCRC, boolean pCalcMD5, boolean pCalcSHA) {

		try {
			// Each checksum stream wraps the previous one, so a single read of the file updates
			// CRC, MD5 and SHA1 together.
			FilterInputStream in = new BufferedInputStream( new FileInputStream( pFile ) );
			CRC32 crc32 = null;
			MessageDigestChecksum md5 = null;
			MessageDigestChecksum sha1 = null;
			if (pCalcCRC) {
				crc32 = new CRC32();
				in = new CheckedInputStream( in, crc32 );
			}
			if (pCalcMD5) {
				md5 = new MessageDigestChecksum( "MD5" );
				in = new CheckedInputStream( in, md5 );
			}
			if (pCalcSHA) {
				sha1 = new MessageDigestChecksum( "SHA1" );
				in = new CheckedInputStream( in, sha1 );
			}
			if (pCalcLines) {
				// Line and word counting decodes the bytes with the platform default charset.
				BufferedReader br = new BufferedReader( new InputStreamReader( in ) );
				TokenizerReader tr = new TokenizerReader( br );
				StreamTool.copy( tr, null, true );
				pFileInfo.setWords( tr.getWordCount() );
				pFileInfo.setLines( tr.getLineCount() );
			} else {
				StreamTool.copy( in, null, true );
			}

			// Size is taken again after reading, overwriting the value set in perform.
			if (pCalcSize) {
				pFileInfo.setSize( pFile.length() );
			}
			if (pCalcCRC) {
				pFileInfo.setCRC( crc32.getValue() );
			}
			if (pCalcMD5) {
				pFileInfo.setMD5( md5.getSecureValue() );
			}
			if (pCalcSHA) {
				pFileInfo.setSHA1( sha1.getSecureValue() );
			}
		} catch (IOException e) {
			// A read error is printed and swallowed; values set before it stay, the rest keep
			// their defaults, and iteration continues.
			System.out.println( new Message( DirectoryLister.class, "error" ).format() + " " +
				e );
		} catch (NoSuchAlgorithmException e) {
			// A missing digest algorithm stops the whole listing rather than just one file.
			throw new RuntimeException( "message digest not available: " + e );
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void iterationPre(File pTopLevel) {

		this.directoryCount = 0;
		this.fileCount = 0;
		// The absolute root is passed with each file to DirInfoHelper.create when matching
		// reference entries.
		this.rootDirectory = pTopLevel.getAbsoluteFile();
		this.listing = null;
		this.listingStack.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void iterationPost() {

		if (this.verboseOut != null) {
			this.verboseOut.println( "\r" +
				new Message( DirectoryLister.class, "processed_files" ).format( this.fileCount,
					this.directoryCount ) );
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enterDirectory(File pDirToEnter) {

		this.directoryCount++;
		String name = pDirToEnter.getName();
		// A filesystem root such as "/" has an empty name, so its path text is used instead.
		if ((name == null) || (name.length() == 0)) {
			name = pDirToEnter.toString();
		}
		DirInfoDirectory directoryListing = new DirInfoDirectory( name );
		// The first directory entered becomes the root listing and is not stacked; each later one
		// is added to its parent, and the parent is pushed.
		if (this.listing != null) {
			this.listing.addEntry( directoryListing );
			this.listingStack.push( this.listing );
		}
		this.listing = directoryListing;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void leaveDirectory(File pDir) {

		// Entries are sorted once the directory is complete. At the root the stack is empty, so
		// listing stays on the root and getListing returns the whole tree.
		this.listing.sort();

		if (this.listingStack.size() > 0) {
			this.listing = this.listingStack.pop();
		}
	}

}
