package net.brirodor.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *  Information about a directory.
 * 
 * A directory contains a collection of entries which may be either directories themselves or files.
 * 
 *
 */
public class DirInfoDirectory extends DirInfo {

	/** ordered map of entries: key = file/directory name, value = entry information */
	private final OrderedHashMap<String, DirInfo> entryMap;

	/**
	 * Create a new directory info object.
	 * 
	 * @param pName   the name of the file corresponding to this entry
	 */
	public DirInfoDirectory(final String pName) {
		super(pName);
		// Entries keep insertion order. sort() and removeEmptyDirectories() rely on this to set
		// the order by rebuilding the map.
		entryMap = new OrderedHashMap<String, DirInfo>();
	} // DirInfoDirectory()

	/**
	 * Create a new instance corresponding to an existing one.
	 * 
	 * @param pCopy   the instance to copy
	 */
	public DirInfoDirectory(final DirInfoDirectory pCopy) {
		super(pCopy);
		entryMap = DuplicateTool.duplicateMap(pCopy.entryMap);
	} // DirInfoDirectory()

	/**
	 * Duplicate this instance.
	 * 
	 * @return a new instance corresponding to this one
	 */
	@Override
	public DirInfoDirectory duplicate() {
		return DuplicateTool.checkDuplicated(this, new DirInfoDirectory(this));
	} // duplicate()

	/**
	 * Return whether this entry represents a directory.
	 * 
	 * @return <code>true</code> (always for this class)
	 */
	@Override
	public final boolean isDirectory() {
		return true;
	} // isDirectory()

	/**
	 * Return the number of entries contained in this directory.
	 * 
	 * @return the number of direct children of this directory which may be files or directories themselves
	 */
	public final int getEntryCount() {
		return entryMap.size();
	} // getEntryCount()

	/**
	 * Return an iterator to access the entries contained in this directory.
	 * 
	 * @return an iteration of the entries contained in this directory
	 */
	public final Iterator<DirInfo> getEntries() {
		// Iterates in the map's current order, as left by additions, sort() or
		// removeEmptyDirectories().
		return entryMap.valueIterator();
	} // getEntries()

	/**
	 * Return the entry with the given name.
	 * 
	 * @param pName   name of the child to retrieve
	 * @return the child with the given name or <code>null</code> if there is no such file/directory entry
	 */
	public final DirInfo getEntry(final String pName) {
		// An empty or null name is rejected rather than returning null.
		return entryMap.get(ArgumentTool.nonEmptyString(pName, "pName"));
	} // getEntry()

	/**
	 * Add a new entry to this directory.
	 * 
	 * @param pEntry   the file or directory to append to the list of entries
	 */
	public final void addEntry(final DirInfo pEntry) {
		// Entries are keyed by name, so adding a name that is already present leaves a single
		// entry, the new one.
		ArgumentTool.nonNullArgument(pEntry, "pEntry");
		// use the entry name as the key to allow easy access
		entryMap.put(pEntry.getName(), pEntry);
	} // addEntry()

	/**
	 * Sort the entries of this directory using the {@link DirInfo#compareTo(DirInfo) compareTo method}.
	 */
	public final void sort() {
		// retrieve entries to list
		ArrayList<DirInfo> sort = new ArrayList<DirInfo>(getEntryCount());
		// Only the direct children are sorted. Sub-directories keep their own order unless they
		// are sorted themselves.
		Iterator<DirInfo> entryIt = getEntries();
		while (entryIt.hasNext()) {
			sort.add(entryIt.next());
		} // while
		// sort list contents
		Collections.sort(sort, new ComparableComparator<DirInfo>());
		// write back sorted values
		entryMap.clear();
		// Clearing and reinserting in sorted order is what changes the iteration order of the map.
		for (DirInfo info: sort) {
			entryMap.put(info.getName(), info);
		} // for
	} // sort()

	/**
	 * Recursively remove empty directories.
	 */
	public final void removeEmptyDirectories() {
		// The map is rebuilt only if something was actually removed.
		boolean bRemovedEmpty = false;
		// traverse this directory and recursively all sub-directories
		// Since a directory cannot be deleted while iterating over them this is done in two steps.
		List<DirInfo> keepList = new ArrayList<DirInfo>(getEntryCount());
		// Removals are deferred to the rebuild below because the map must not change while it is
		// iterated.
		for (DirInfo entry: entryMap.values()) {
			// keep files, but handle directories recursively
			if (entry.isDirectory()) {
				DirInfoDirectory subDirInfo = (DirInfoDirectory) entry;
				// recurse first so sub-directories emptied by this call are removed as well
				subDirInfo.removeEmptyDirectories();
				// A directory holding only empty directories is emptied by the recursive call and
				// is removed too: for a/b/c with no files, a disappears from this directory. This
				// directory is never removed by its own call, so the root stays even if empty.
				if (subDirInfo.getEntryCount() > 0) {
					keepList.add(subDirInfo); // non-empty sub-directory is kept
				} else { // sub-directory became empty -> delete this as well
					bRemovedEmpty = true;
				} // else (empty directory)
			} else {
				keepList.add(entry); // keep file
			} // else (file)
		} // for (all entries)
		if (bRemovedEmpty) {
			entryMap.clear(); // write back new list
			for (DirInfo info: keepList) {
				entryMap.put(info.getName(), info);
			} // for (all entries to keep)
		} // if (removed something)
	} // removeEmptyDirectories()

	/**
	 * Calculate the total size of all files contained in this directory and recursively in all sub-directories.
	 * 
	 * @return the size in bytes
	 */
	public final long getTotalSize() {
		return getTotalSize(true);
	} // getTotalSize()

	/**
	 * Calculate the total size of all files contained in this directory.
	 * 
	 * @param pRecursive   if <code>true</code>, this method's results include the size of the entries of all
	 *                     recursive sub-directories; if <code>false</code>, only the direct children files will be counted
	 * @return the size in bytes
	 */
	public final long getTotalSize(final boolean pRecursive) {
		long lTotalSize = 0;
		Iterator<DirInfo> entryIt = getEntries();
		while (entryIt.hasNext()) {
			DirInfo info = entryIt.next();
			if (info.isFile()) {
				DirInfoFile infoFile = (DirInfoFile) info;
				// A negative (unknown) size adds nothing: files of 100, -1 and 50 bytes total 150.
				lTotalSize += Math.max(0, infoFile.getSize()); // -1: size unknown
			} else if (pRecursive && info.isDirectory()) {
				DirInfoDirectory infoDir = (DirInfoDirectory) info;
				// Without recursion, sub-directories contribute nothing, not even their direct
				// files.
				lTotalSize += infoDir.getTotalSize(true);
			} // else if (directory)
		} // while
		return lTotalSize;
	} // getTotalSize()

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

		int result = super.compareMembers(pOther);
		if (result != 0) {
			return result;
		} // if

		final DirInfoDirectory other = (DirInfoDirectory) pOther;

		// Directories of the same name are ordered by their entry maps.
		result = CompareTool.compare(entryMap, other.entryMap);
		if (result != 0) {
			return result;
		} // if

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

		DirInfoDirectory other = (DirInfoDirectory) pObject;

		// Two directories are equal only with the same name and equal entry maps, which includes
		// the entries' own contents.
		return super.isEqual(pObject) && EqualTool.equals(entryMap, other.entryMap);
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
		return HashTool.combine(super.computeHashCode(), HashTool.compute(entryMap));
	} // computeHashCode()

	/**
	 * Return a textual description of this directory and all of its entries.
	 * 
	 * @return the name and a list of the contained entries
	 */
	@Override
	public String toString() {
		// Prints the name directly followed by the entry map's text.
		return super.toString() + entryMap;
	} // toString()

} // DirInfoDirectory
