package net.brirodor.util;

/**
 * Information about a file.
 *
 */
public class DirInfoFile extends DirInfo {

	/** optional file time information available if != -1; default -1L */
	private long time;

	/** optional file size information available if != -1; default -1L */
	private long size;

	/** optional file words information available if != -1; default -1L */
	private long words;

	/** optional file lines information available if != -1; default -1L */
	private long lines;

	/** optional file CRC available if != 0; default 0 */
	private long crc;

	/** optional file MD5 sum; default <code>null</code> */
	private byte[] md5;

	/** optional file SHA1 sum; default <code>null</code> */
	private byte[] sha1;

	/**
	 * Create a new file info with unknown time, size, lines, words and CRC.
	 *
	 * @param pName   the name of the file corresponding to this entry; <code>null</code> or an empty string leads to
	 *                an exception
	 */
	public DirInfoFile(final String pName) {
		// Size, time, words and lines start at -1 for unknown. The CRC keeps its default 0 and the
		// hash sums stay null, their own markers for unknown.
		super(pName);

		// neither time nor size information provided
		size = -1L;
		time = -1L;
		// no line nor word count available
		words = -1L;
		lines = -1L;
	} // DirInfoFile()

	/**
	 * Create a new instance corresponding to an existing one.
	 *
	 * @param pCopy   the instance to copy
	 */
	public DirInfoFile(final DirInfoFile pCopy) {
		super(pCopy);

		// Plain values are copied directly; the hash arrays below take the DuplicateTool path.
		this.size = pCopy.size;
		this.time = pCopy.time;
		this.words = pCopy.words;
		this.lines =pCopy.lines;
		this.crc = pCopy.crc;
		// The sums go through DuplicateTool.duplicate, the same path the MD5 and SHA1 accessors
		// use.
		this.md5 = DuplicateTool.duplicate(pCopy.md5);
		this.sha1 = DuplicateTool.duplicate(pCopy.sha1);
	} // DirInfoFile()

	/**
	 * Duplicate this instance.
	 *
	 * @return a new instance corresponding to this one
	 */
	@Override
	public DirInfoFile duplicate() {
		return DuplicateTool.checkDuplicated(this, new DirInfoFile(this));
	} // duplicate()

	/**
	 * Return whether this entry represents a directory.
	 *
	 * @return <code>false</code> (always for this class)
	 */
	@Override
	public final boolean isDirectory() {
		return false;
	} // isDirectory()

	/**
	 * Return the size of this file in bytes.
	 *
	 * @return the size of the file or "-1" if it is unknown
	 * @see #setSize(long)
	 */
	public final long getSize() {
		return size;
	} // getSize()

	/**
	 * Set a new file size.
	 *
	 * @param pSize   the file size or "-1" if no information is available
	 * @see #getSize()
	 */
	public final void setSize(final long pSize) {
		// There is no range check. DirInfoDirectory.getTotalSize() counts any negative size as 0.
		size = pSize;
	} // setSize()

	/**
	 * Return the UNIX time stamp in milliseconds since January 1, 1970, 00:00:00.00 GMT for this file.
	 *
	 * @return the UNIX time stamp in milliseconds or "-1" if it is unknown
	 * @see #setTime(long)
	 */
	public final long getTime() {
		return time;
	} // getTime()

	/**
	 * Set a new file time stamp.
	 *
	 * @param pTime   the UNIX time stamp in milliseconds since January 1, 1970, 00:00:00.00 GMT or "-1" if
	 *                it is unknown
	 * @see #getTime()
	 */
	public final void setTime(final long pTime) {
		time = pTime;
	} // setTime()

	/**
	 * Return the word count for this file.
	 *
	 * @return the word count or "-1" if it is unknown
	 * @see #setWords(long)
	 */
	public final long getWords() {
		return words;
	} // getWords()

	/**
	 * Set a new file word count.
	 *
	 * @param pWords   the word count or "-1" if it is unknown
	 * @see #getWords()
	 */
	public final void setWords(final long pWords) {
		words = pWords;
	} // setWords()

	/**
	 * Return the line count for this file.
	 *
	 * @return the line count or "-1" if it is unknown
	 * @see #setLines(long)
	 */
	public final long getLines() {
		return lines;
	} // getLines()

	/**
	 * Set a new file line count.
	 *
	 * @param pLines   the line count or "-1" if it is unknown
	 * @see #getLines()
	 */
	public final void setLines(final long pLines) {
		lines = pLines;
	} // setLines()

	/**
	 * Return the file CRC-32 check sum if it is known.
	 *
	 * @return the file CRC-32 check sum or 0
	 * @see #setCRC(long)
	 */
	public final long getCRC() {
		// 0 stands for an unknown CRC, matching the default this class starts with.
		return crc;
	} // getCRC()

	/**
	 * Set a new file CRC-32 check sum.
	 *
	 * @param pCRC   the CRC-32 check sum value
	 * @see #getCRC()
	 */
	public final void setCRC(final long pCRC) {
		crc = pCRC;
	} // setCRC()

	/**
	 * Return the file MD5 sum if available.
	 *
	 * @return a copy of the MD5 hash value for this file
	 * @see #setMD5(byte[])
	 */
	public final byte[] getMD5() {
		// Callers receive the result of DuplicateTool.duplicate, never the field itself.
		return DuplicateTool.duplicate(md5);
	} // getMD5()

	/**
	 * Set a new file MD5 sum.
	 *
	 * @param pMD5 the MD5 hash value for this file (a copy is stored) or <code>null</code> if it is not available
	 */
	public final void setMD5(final byte[] pMD5) {
		md5 = DuplicateTool.duplicate(pMD5);
	} // setMD5()

	/**
	 * Return the file SHA1 sum if available.
	 *
	 * @return a copy of the SHA1 hash value for this file
	 * @see #setSHA1(byte[])
	 */
	public final byte[] getSHA1() {
		return DuplicateTool.duplicate(sha1);
	} // getSHA1()

	/**
	 * Set a new file SHA1 sum.
	 *
	 * @param pSHA1 the SHA1 hash value for this file (a copy is stored) or <code>null</code> if it is not available
	 */
	public final void setSHA1(final byte[] pSHA1) {
		sha1 = DuplicateTool.duplicate(pSHA1);
	} // setSHA1()

	/**
	 * Compare the members of this instance with another one for ordering only.
	 *
	 * @param pOther   the other instance
	 * @return a negative, zero or positive value if this object is less than, equal to or greater than
	 *         the argument respectively
	 * @see #compareTo(DirInfo)
	 * @see #isEqual(Object)
	 */
	@Override
	protected int compareMembers(final Object pOther) {

		// Kind and name decide first; only files of the same name reach the remaining fields.
		int result = super.compareMembers(pOther);
		if (result != 0) {
			return result;
		} // if

		final DirInfoFile other = (DirInfoFile) pOther;

		// Then size, time, words, lines, CRC, MD5 and SHA1 follow in that order, and the first
		// difference decides.
		result = CompareTool.compare(size, other.size);
		if (result != 0) {
			return result;
		} // if

		// compare using the time stamp
		result = CompareTool.compare(time, other.time);
		if (result != 0) {
			return result;
		} // if

		// compare using the word count
		result = CompareTool.compare(words, other.words);
		if (result != 0) {
			return result;
		} // if

		// compare using the line count
		result = CompareTool.compare(lines, other.lines);
		if (result != 0) {
			return result;
		} // if

		// compare using the CRC
		result = CompareTool.compare(crc, other.crc);
		if (result != 0) {
			return result;
		} // if

		// compare using the MD5 sum
		result = CompareTool.compare(md5, other.md5);
		if (result != 0) {
			return result;
		} // if

		// compare using the SHA1 sum
		result = CompareTool.compare(sha1, other.sha1);

		return result;
	} // compareMembers()

	/**
	 * Compare this instance with another one whose subclass is known to be exactly the same.
	 *
	 * Derived classes may extend this method for additional fields and call the overridden method as well.
	 *
	 * @param pObject   the instance to compare with
	 * @return <code>true</code> if the objects are equal, <code>false</code> if not
	 * @see #equals(Object)
	 * @see #hashCode()
	 * @see #computeHashCode()
	 */
	@Override
	protected boolean isEqual(final Object pObject) {

		DirInfoFile other = (DirInfoFile) pObject;

		// Equality covers every stored attribute, so two entries with the same name but different
		// times are unequal. These are the same fields compareMembers() uses.
		return super.isEqual(pObject) && EqualTool.equals(size, other.size) && EqualTool.equals(time, other.time) && EqualTool.equals(words, other.words) &&
				EqualTool.equals(lines, other.lines) && EqualTool.equals(crc, other.crc) && EqualTool.equals(md5, other.md5) &&
				EqualTool.equals(sha1, other.sha1);
	} // isEqual()

	/**
	 * Return the hash code for the attributes of this object.
	 *
	 * Derived classes may extend this method for additional fields and call the overridden method as well.
	 *
	 * @return a hash code corresponding to the instance attributes
	 * @see #equals(Object)
	 * @see #isEqual(Object)
	 * @see #hashCode()
	 */
	@Override
	protected int computeHashCode() {
		// Hashes exactly the fields isEqual() compares, so equal files hash alike.
		return HashTool.combine(super.computeHashCode(), HashTool.compute(size), HashTool.compute(time), HashTool.compute(words), HashTool.compute(lines),
				HashTool.compute(crc), HashTool.compute(md5), HashTool.compute(sha1));
	} // computeHashCode()

} // DirInfoFile
