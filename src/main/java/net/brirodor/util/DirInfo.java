package net.brirodor.util;

/**
 * Base class for a file or directory within a file system tree.
 * 
 *
 */
public abstract class DirInfo implements Comparable<DirInfo>, Duplicatable<DirInfo> {

	/** name of the file corresponding to this entry */
	private final String name;

	/**
	 * Constructor to be used by derived classes only.
	 * 
	 * @param pName   the name of the file represented by this entry (<code>null</code> or an empty string lead to
	 *                an exception)
	 */
	protected DirInfo(final String pName) {
		super();
		// Names must be non-empty, because equality, ordering and directory lookup all rely on
		// them.
		name = ArgumentTool.nonEmptyString(pName, "pName");
	} // DirInfo()

	/**
	 * Create a new instance corresponding to an existing one.
	 * 
	 * @param pCopy   the instance to copy
	 */
	protected DirInfo(final DirInfo pCopy) {
		super();
		name = ArgumentTool.nonNullArgument(pCopy, "pCopy").name;
	} // DirInfo()

	/**
	 * Duplicate this instance.
	 * 
	 * @return a new instance corresponding to this one
	 */
	@Override
	public abstract DirInfo duplicate();

	/**
	 * Return the name of this file or directory.
	 * 
	 * @return the name this entry was initialized with
	 */
	public final String getName() {
		return name;
	} // getName()

	/**
	 * Return whether this entry represents a directory.
	 * 
	 * @return <code>true</code> if this is a directory, <code>false</code> if it's a file
	 */
	public abstract boolean isDirectory();

	/**
	 * Return whether this entry represents a file.
	 * 
	 * @return <code>true</code> if this is a file, <code>false</code> if it's a directory
	 */
	public final boolean isFile() {
		return !isDirectory();
	} // isFile()

	/**
	 * Return ordering information for another file or directory.
	 * <p>
	 * Entries of different classes are ordered by class name; otherwise the entry kind (directory or file) is
	 * compared first and the name second.
	 * 
	 * @param pOther   the entry to compare this one with
	 * @return a negative, zero or positive value if this file or directory is less than, equal to or greater than
	 *         the argument respectively
	 */
	@Override
	public final int compareTo(final DirInfo pOther) {

		// compare for identity
		if (this == pOther) {
			return 0;
		} // if
		// this instance is always greater than a <code>null</code> argument
		if (pOther == null) {
			// A null argument sorts before every entry instead of throwing.
			return 1;
		} // if

		// ensure that the compared subclass is the same as the current one
		if (getClass() != pOther.getClass()) {
			// sort by class name then
			return getClass().getName().compareTo(pOther.getClass().getName());
		} // if

		// Entries of different classes are ordered by class name. compareMembers is reached only
		// with the same runtime class, so subclasses may cast the argument.
		return compareMembers(pOther);

	} // compareTo()

	/**
	 * Compare the members of this instance with another one for ordering only.
	 * 
	 * @param pOther   the other instance
	 * @return a negative, zero or positive value if this object is less than, equal to or greater than
	 *         the argument respectively
	 * @see #compareTo(DirInfo)
	 * @see #isEqual(Object)
	 */
	protected int compareMembers(final Object pOther) {
		// The cast holds because compareTo() passes only instances of the same runtime class.
		final DirInfo other = (DirInfo) pOther;

		// subclass is already the same: compare the entry kind (directory or file) first
		int result = CompareTool.compare(isDirectory(), other.isDirectory());
		// DirInfoDirectory and DirInfoFile each have a fixed kind, so for them this comparison is
		// always 0 here and the name decides.
		if (result != 0) {
			return result;
		} // if

		// compare names
		result = CompareTool.compare(name, other.name);

		return result;
	} // compareMembers()

	/**
	 * Compare <code>this</code> instance with another one.
	 * 
	 * The runtime type of the two compared instances must be exactly the same so no inheritance is allowed to ensure
	 * symmetry of the <code>equals(Object)</code> method.
	 * 
	 * If a derived class needs to compare additional properties for equality, it may override
	 * the protected {@link #isEqual(Object) isEqual(Object)} method.
	 * 
	 * @param pObject   the instance to compare with
	 * @return <code>true</code> if the objects are equal, <code>false</code> if not
	 * @see #isEqual(Object)
	 * @see #hashCode()
	 */
	@Override
	public final boolean equals(final Object pObject) {

		// compare for identity
		if (pObject == this) {
			return true;
		} // if

		// ensure that the compared subclass is the same as the current one
		if (((pObject == null) || (getClass() != pObject.getClass()))) {
			// Only the exact runtime class can be equal, so a file and a directory of the same
			// name never are.
			return false;
		} // if

		return isEqual(pObject);

	} // equals()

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
	protected boolean isEqual(final Object pObject) {
		DirInfo other = (DirInfo) pObject;
		return EqualTool.equals(name, other.name);
	} // isEqual()

	/**
	 * Return the hash code for this directory entry.
	 * 
	 * @return a hash code corresponding to the instance attributes
	 * @see #equals(Object)
	 * @see #isEqual(Object)
	 * @see #computeHashCode()
	 */
	@Override
	public final int hashCode() {
		// Mixing in the class hash keeps a file and a directory of the same name apart, as
		// equals() does.
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	} // hashCode()

	/**
	 * Return the hash code for the attributes of this directory entry.
	 * 
	 * Derived classes may extend this method for additional fields and call the overridden method as well.
	 * 
	 * @return a hash code corresponding to the instance attributes
	 * @see #equals(Object)
	 * @see #isEqual(Object)
	 * @see #hashCode()
	 */
	protected int computeHashCode() {
		// Subclasses combine their own fields with this value, matching the fields they compare in
		// isEqual().
		return HashTool.compute(name);
	} // computeHashCode()

	/**
	 * Return a textual description of this instance.
	 * 
	 * @return the name of this entry
	 */
	@Override
	public String toString() {
		return name;
	} // toString()

} // DirInfo
