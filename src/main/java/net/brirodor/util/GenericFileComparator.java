package net.brirodor.util;

import java.io.File;
import java.util.Comparator;

/**
 * A general purpose configurable {@link Comparator} for {@link File}s.
 */
public final class GenericFileComparator implements Comparator<File> {

	/**
	 * Constant of {@link #getMode() mode} to compare by {@link File#getName() name} only.
	 */
	public static final int BY_NAME = 0;

	/**
	 * Constant of {@link #getMode() mode} to compare by {@link File#getParent() directory path}
	 * first and the {@link File#getName() filename} second.
	 */
	public static final int BY_PATH = 1;

	/**
	 * Constant of {@link #getMode() mode} to compare by {@link FileTool#getExtension(File)
	 * extension}.
	 */
	public static final int BY_EXTENSION = 2;

	/**
	 * Constant of {@link #getMode() mode} to compare by {@link File#isFile() file state}
	 * using {@link Boolean#compareTo(Boolean)}.
	 */
	public static final int BY_DIR_OR_FILE = 3;

	/**
	 * Constant of {@link #getMode() mode} to compare by {@link File#length() size}.
	 */
	public static final int BY_SIZE = 4;

	/**
	 * Constant of {@link #getMode() mode} to compare by {@link File#lastModified() timestamp}.
	 */
	public static final int BY_LAST_MODIFIED = 5;

	/**
	 * Constant of {@link #getMode() mode} to compare by {@link File#isHidden() hidden state} using
	 * {@link Boolean#compareTo(Boolean)}.
	 */
	public static final int BY_VISIBILITY = 6;

	/**
	 * Constant of {@link #getMode() mode} to compare by {@link File#canWrite() write access state}
	 * using {@link Boolean#compareTo(Boolean)}.
	 */
	public static final int BY_READ_ONLY = 7;

	/**
	 * Constant of {@link #getMode() mode} to compare by a rank combining the
	 * {@link File#isHidden() hidden state} and the {@link File#canWrite() write access state}.
	 */
	public static final int BY_ATTRIBUTES = 8;

	/** @see #getMode() */
	private int mode;

	/** @see #isDescending() */
	private boolean descending;

	/** @see #isIgnoreCase() */
	private boolean ignoreCase;

	/**
	 * The constructor.
	 */
	public GenericFileComparator() {

		// By default case is ignored exactly when the platform's file system is case-insensitive.
		this(BY_NAME, !Platform.CASE_SENSITIVE_FILE_SYSTEM);
	}

	/**
	 * The constructor.
	 * 
	 * @param ignoreCase
	 *            is the initial value of {@link #isIgnoreCase()}.
	 */
	public GenericFileComparator(boolean ignoreCase) {

		this(BY_NAME, ignoreCase);
	}

	/**
	 * The constructor.
	 * 
	 * @param mode
	 *            is the {@link #getMode() mode}.
	 */
	public GenericFileComparator(int mode) {

		this(mode, !Platform.CASE_SENSITIVE_FILE_SYSTEM);
	}

	/**
	 * The constructor.
	 * 
	 * @param mode
	 *            is the initial value of {@link #getMode()}.
	 * @param ignoreCase
	 *            is the initial value of {@link #isIgnoreCase()}.
	 */
	public GenericFileComparator(int mode, boolean ignoreCase) {

		// setMode validates the mode, so an unknown mode fails at construction rather than later
		// in compare.
		setMode(mode);
		this.ignoreCase = ignoreCase;
	}

	/**
	 * @return the "mode" how the comparator behaves (and whats the meaning of
	 *         {@link #isDescending()}). May be:
	 *         <ul>
	 *         <li>{@link #BY_NAME}</li>
	 *         <li>{@link #BY_PATH}</li>
	 *         <li>{@link #BY_EXTENSION}</li>
	 *         <li>{@link #BY_DIR_OR_FILE}</li>
	 *         <li>{@link #BY_SIZE}</li>
	 *         <li>{@link #BY_LAST_MODIFIED}</li>
	 *         <li>{@link #BY_VISIBILITY}</li>
	 *         <li>{@link #BY_READ_ONLY}</li>
	 *         <li>{@link #BY_ATTRIBUTES}</li>
	 *         </ul>
	 */
	public final int getMode() {

		return this.mode;
	}

	/**
	 * @param mode
	 *            the new value of {@link #getMode()}.
	 */
	public final void setMode(int mode) {

		// Only the nine BY_* constants are accepted. compare and toString rely on this and throw
		// IllegalStateException for anything else.
		switch (mode) {
		case BY_NAME:
			// $FALL-THROUGH$
		case BY_PATH:
			// $FALL-THROUGH$
		case BY_EXTENSION:
			// $FALL-THROUGH$
		case BY_DIR_OR_FILE:
			// $FALL-THROUGH$
		case BY_SIZE:
			// $FALL-THROUGH$
		case BY_LAST_MODIFIED:
			// $FALL-THROUGH$
		case BY_VISIBILITY:
			// $FALL-THROUGH$
		case BY_READ_ONLY:
			// $FALL-THROUGH$
		case BY_ATTRIBUTES:
			this.mode = mode;
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @return <code>true</code> to sort <em>descending</em> (e.g. {@code Z - A} for {@link #BY_NAME}),
	 *         <code>false</code> to sort normal (e.g. {@code A - Z} for {@link #BY_NAME}).
	 */
	public final boolean isDescending() {

		return this.descending;
	}

	/**
	 * @param descending
	 *            the new value of {@link #isDescending()}.
	 */
	public final void setDescending(boolean descending) {

		this.descending = descending;
	}

	/**
	 * @return <code>true</code> if the case is ignored, <code>false</code> if the compare is
	 *         {@link String#compareTo(String) case sensitive}.
	 */
	public final boolean isIgnoreCase() {

		return this.ignoreCase;
	}

	/**
	 * @param ignoreCase
	 *            is the new value of {@link #isIgnoreCase()}.
	 */
	public final void setIgnoreCase(boolean ignoreCase) {

		this.ignoreCase = ignoreCase;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(File file1, File file2) {

		int result;
		// The same reference, including two nulls, compares equal. Null sorts before any file, and
		// after all files when descending.
		if (file1 == file2) {
			result = 0;
		} else if ((file1 == null) || (file2 == null)) {
			if (file1 == null) {
				result = -1;
			} else {
				result = 1;
			}
		} else {
			File f1 = file1;
			File f2 = file2;
			switch (this.mode) {
			// Files with equal extensions tie, because there is no secondary key.
			case BY_EXTENSION:
				if (this.ignoreCase) {
					result = FileTool.getExtension(f1).compareToIgnoreCase(FileTool.getExtension(f2));
				} else {
					result = FileTool.getExtension(f1).compareTo(FileTool.getExtension(f2));
				}
				break;
			case BY_NAME:

				if (this.ignoreCase) {
					result = f1.getName().compareToIgnoreCase(f2.getName());
				} else {
					result = f1.getName().compareTo(f2.getName());
				}

				break;

			case BY_PATH:
				File parent1 = f1.getParentFile();
				File parent2 = f2.getParentFile();
				// A file without a parent gets "", so it sorts before any file that has a
				// directory.
				String path1 = (parent1 == null) ? "" : parent1.getAbsolutePath(); //$NON-NLS-1$
				String path2 = (parent2 == null) ? "" : parent2.getAbsolutePath(); //$NON-NLS-1$
				if (this.ignoreCase) {
					result = path1.compareToIgnoreCase(path2);
				} else {
					result = path1.compareTo(path2);
				}
				if (result == 0) { // if directory equals -> order by filename...
					if (this.ignoreCase) {
						result = f1.getName().compareToIgnoreCase(f2.getName());
					} else {
						result = f1.getName().compareTo(f2.getName());
					}
				}
				break;
			case BY_SIZE:
				// A missing file reports length and timestamp as 0, so missing files sort first.
				result = Long.compare(f1.length(), f2.length());
				break;
			case BY_LAST_MODIFIED:
				result = Long.compare(f1.lastModified(), f2.lastModified());
				break;
			case BY_DIR_OR_FILE:
				// Anything that is not a regular file, directories included, sorts before regular
				// files.
				if (f1.isFile()) {
					if (f2.isFile()) {
						result = 0;
					} else {
						result = 1;
					}
				} else if (f2.isFile()) {
					result = -1;
				} else {
					result = 0;
				}
				break;
			case BY_VISIBILITY:
				// Visible files sort first and hidden files after them.
				if (f1.isHidden()) {
					if (f2.isHidden()) {
						result = 0;
					} else {
						result = 1;
					}
				} else if (f2.isHidden()) {
					result = -1;
				} else {
					result = 0;
				}
				break;
			case BY_READ_ONLY:
				// Files that cannot be written sort before writable ones.
				if (f1.canWrite()) {
					if (f2.canWrite()) {
						result = 0;
					} else {
						result = 1;
					}
				} else if (f2.canWrite()) {
					result = -1;
				} else {
					result = 0;
				}
				break;
			case BY_ATTRIBUTES:
				Integer rank1 = getSortRank(f1);
				Integer rank2 = getSortRank(f2);
				// Unlike BY_READ_ONLY, writable files come first here, and hidden files come after
				// visible ones of the same writability.
				result = rank1.compareTo(rank2);
				break;
			default:
				throw new IllegalStateException("unsupported case: " + this.mode); //$NON-NLS-1$
			}
		}
		// Negation applies after every mode, including the null cases.
		if (this.descending) {
			result = -result;
		}
		return result;
	}

	/**
	 * This method gets the rank of a file to be used to sort files based on attributes.
	 * 
	 * @param file
	 *            is the {@link File} to rank.
	 * @return the value indicating the rank. 0 <= rank <= 3:
	 *         <ul>
	 *         <li>0 if the file is visible and {@link File#canWrite() writable}</li>
	 *         <li>1 if the file is {@link File#isHidden() hidden} and writable</li>
	 *         <li>2 if the file is visible and not writable</li>
	 *         <li>3 if the file is hidden and not writable</li>
	 *         </ul>
	 */
	private Integer getSortRank(File file) {

		// Write access outweighs visibility: hidden writable files (1) sort before visible
		// read-only ones (2).
		if (file.isHidden()) {
			if (file.canWrite()) {
				// file is hidden and can be accessed
				return 1;

			} else {
				// file is hidden and can not be accessed
				return 3;
			}
		}

		if (file.canWrite()) {
			// file is visible and can be accessed
			return 0;
		} else {
			// file is visible but can not be accessed
			return 2;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals(Object object) {

		if (object == this) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		return isEqual(object);
	}

	/**
	 * @see #equals(Object)
	 * 
	 * @param object
	 *            is the foreign object to compare with this one.
	 * @return <code>true</code> if equal, and <code>false</code> otherwise.
	 */
	protected boolean isEqual(Object object) {

		// This cast holds because equals has already checked for the exact class.
		GenericFileComparator other = (GenericFileComparator) object;
		return (EqualTool.equals(this.mode, other.mode)) && (EqualTool.equals(this.descending, other.descending))
				&& (EqualTool.equals(this.ignoreCase, other.ignoreCase));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode() {

		// Mixing in the class hash stays consistent with the exact-class check in equals.
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	/**
	 * @see #hashCode()
	 * 
	 * @return the computed hash code.
	 */
	protected int computeHashCode() {

		return HashTool.combine(HashTool.compute(this.mode), HashTool.compute(this.descending),
				HashTool.compute(this.ignoreCase));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {

		String prefix;
		String mode1;
		switch (this.mode) {
		case BY_NAME:
			mode1 = "name"; //$NON-NLS-1$
			break;
		case BY_PATH:
			mode1 = "path"; //$NON-NLS-1$
			break;
		case BY_EXTENSION:
			mode1 = "extension"; //$NON-NLS-1$
			break;
		case BY_DIR_OR_FILE:
			mode1 = "dir-vs-file"; //$NON-NLS-1$
			break;
		case BY_SIZE:
			mode1 = "size"; //$NON-NLS-1$
			break;
		case BY_LAST_MODIFIED:
			mode1 = "modified"; //$NON-NLS-1$
			break;
		case BY_VISIBILITY:
			mode1 = "visibility"; //$NON-NLS-1$
			break;
		case BY_READ_ONLY:
			mode1 = "read-only"; //$NON-NLS-1$
			break;
		case BY_ATTRIBUTES:
			mode1 = "attributes"; //$NON-NLS-1$
			break;
		default:
			throw new IllegalStateException("unsupported case: " + this.mode); //$NON-NLS-1$
		}
		// For example, "-size" means descending by size and "+name" is the default order.
		// ignoreCase does not appear in the text.
		if (this.descending) {
			prefix = "-"; //$NON-NLS-1$
		} else {
			prefix = "+"; //$NON-NLS-1$
		}
		return prefix + mode1;
	}

}
