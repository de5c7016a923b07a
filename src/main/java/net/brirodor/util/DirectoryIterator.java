package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Walks a directory tree, hands each file to the action and reports events to the listener; the
 * filter decides which files and directories are handled. Each role defaults to this instance, so
 * subclasses can override the callbacks instead of passing separate objects. Run state lives in
 * fields, so one instance runs one iteration at a time.
 */
public class DirectoryIterator implements DirectoryIteratorAction, DirectoryIteratorListener, DirectoryIteratorFilter {

	private static final Logger LOG = Logger.getLogger(DirectoryIterator.class);

	private DirectoryIteratorAction action;
	private DirectoryIteratorListener listener;
	private DirectoryIteratorFilter filter;
	private boolean recursive;
	private boolean aborted;
	private boolean warnOnBrokenLinks = true;
	private final Set<String> visitedPaths = new HashSet<>();
	private int recursionDepthLimit = 100;
	private int currentRecursionDepth;
	private int maxReachedRecursionDepth;

	public DirectoryIterator() {
		this(false);
	}

	public DirectoryIterator(DirectoryIteratorAction pAction) {
		this(pAction, false);
	}

	public DirectoryIterator(boolean pRecursive) {
		this(null, pRecursive);
	}

	public DirectoryIterator(DirectoryIteratorAction pAction, boolean pRecursive) {
		setAction(pAction);
		setListener(this);
		setFilter(this);
		setRecursive(pRecursive);
	}

	public final DirectoryIteratorAction getAction() {
		return action;
	}

	/**
	 * Null restores this instance as the default, so the action, listener and filter are never
	 * null.
	 */
	public final void setAction(DirectoryIteratorAction pAction) {
		action = pAction;
		if (action == null) {
			action = this;
		}
	}

	public final DirectoryIteratorListener getListener() {
		return listener;
	}

	public final void setListener(DirectoryIteratorListener pListener) {
		listener = pListener;
		if (listener == null) {
			listener = this;
		}
	}

	public final DirectoryIteratorFilter getFilter() {
		return filter;
	}

	public final void setFilter(DirectoryIteratorFilter pFilter) {
		filter = pFilter;
		if (filter == null) {
			filter = this;
		}
	}

	public final boolean isRecursive() {
		return recursive;
	}

	public final void setRecursive(boolean pbRecursive) {
		recursive = pbRecursive;
	}

	public final int getRecursionDepthLimit() {
		return recursionDepthLimit;
	}

	/**
	 * set a maximum for directory levels.
	 *
	 * @param pnRecursionDepthLimit
	 *            the new max depth
	 */
	public final void setRecursionDepthLimit(int pnRecursionDepthLimit) {
		// The start directory counts as depth 1, so limits 0 and 1 both list only the start
		// directory.
		recursionDepthLimit = ArgumentTool.nonNegativeValue(pnRecursionDepthLimit, "pnRecursionDepthLimit");
	}

	public final boolean isWarnOnBrokenLinks() {
		return warnOnBrokenLinks;
	}

	public final void setWarnOnBrokenLinks(boolean pbWarnOnBrokenLinks) {
		warnOnBrokenLinks = pbWarnOnBrokenLinks;
	}

	public final void iterateOver(String pDirectoryName) {
		iterateOver(new File(ArgumentTool.nonNullArgument(pDirectoryName, "pDirectoryName")));
	}

	public final void iterateOver(File pDirectory) {
		ArgumentTool.nonNullArgument(pDirectory, "pDirectory");

		listener.iterationPre(pDirectory);

		try {
			// Run state is reset before every walk; visitedPaths is cleared afterwards too, so no
			// paths are kept between runs. iterationPost runs even if a callback throws.
			aborted = false;
			visitedPaths.clear();
			currentRecursionDepth = 0;
			maxReachedRecursionDepth = 0;
			iterateDirectory(pDirectory);
		} finally {
			visitedPaths.clear();
			listener.iterationPost();
		}
	}

	/**
	 * get the current depth of the directory stack. Only valid while iterating
	 * (i.e. inside callbacks)
	 *
	 * @return the current recursive depth of the traversed directory
	 */
	public final int getCurrentRecursionDepth() {
		return currentRecursionDepth;
	}

	/**
	 * get the maximum depth of the directory stack. Only valid after iteration.
	 *
	 * @return the maximum recursive depth encountered during latest directory
	 *         traversal
	 */
	public final int getMaxReachedRecursionDepth() {
		return maxReachedRecursionDepth;
	}

	/**
	 * returns true iff a call of {@link #perform(File)} returned false and so
	 * cancelled the iteration.
	 *
	 * @return true if aborted per denial from {@link #perform(File)}
	 */
	public final boolean isAborted() {
		return aborted;
	}

	//
	// default implementations of callback-interfaces
	//

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorAction#perform(java.io.File)
	 */
	@Override
	public boolean perform(File pFile) {
		return true;
	}

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorListener#iterationPre(java.io.File)
	 */
	@Override
	public void iterationPre(File pDirectory) {
	}

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorListener#iterationPost()
	 */
	@Override
	public void iterationPost() {
	}

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorListener#performFilePre(java.io.File)
	 */
	@Override
	public void performFilePre(File pFile) {
	}

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorListener#performFilePost(java.io.File)
	 */
	@Override
	public void performFilePost(File pFile) {
	}

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorListener#enterDirectory(java.io.File)
	 */
	@Override
	public void enterDirectory(File pDirectory) {
	}

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorListener#leaveDirectory(java.io.File)
	 */
	@Override
	public void leaveDirectory(File pDirectory) {
	}

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorFilter#doPerformActionOnFile(java.io.File)
	 */
	@Override
	public boolean doPerformActionOnFile(File pFile) {
		return true;
	}

	/* (non-Javadoc)
	 * @see net.brirodor.util.DirectoryIteratorFilter#doEnterDirectory(java.io.File)
	 */
	@Override
	public boolean doEnterDirectory(File pDirectory) {
		return true;
	}

	//
	// helper-functions
	//

	private void iterateDirectory(File pDirectory) {
		// The filter is also asked about the start directory; if it refuses, nothing is visited
		// and no enter or leave events fire.
		if (filter.doEnterDirectory(pDirectory)) {
			listener.enterDirectory(pDirectory);
			++currentRecursionDepth;
			maxReachedRecursionDepth = Math.max(maxReachedRecursionDepth, currentRecursionDepth);
			try {
				PairOf<File[]> iDirEntrySet = listEntries(pDirectory);
				if (iDirEntrySet != null) {
					File[] iFiles = iDirEntrySet.getSecond();
					if (iFiles != null) {
						for (int i = 0; i < iFiles.length; ++i) {
							File iFile = iFiles[i];
							// The files of a directory are all handled before any of its
							// subdirectories is entered.
							if (filter.doPerformActionOnFile(iFile)) {
								listener.performFilePre(iFile);
								try {
									if (!action.perform(iFile)) {
										if (LOG.isDebugEnabled()) {
											LOG.debug("abort after dir  " + iFile);
										}
										aborted = true;
										break;
									}
								} finally {
									// Runs even when the action aborts or throws.
									listener.performFilePost(iFile);
								}
							}
						}
					}
					if (this.recursive && !this.aborted) {
						File[] iDirs = iDirEntrySet.getFirst();
						// E.g. with limit 100, directories at depth 100 have their files handled,
						// but their subdirectories are not entered.
						if (iDirs != null && currentRecursionDepth < recursionDepthLimit) {
							for (int i = 0; i < iDirs.length; ++i) {
								File iDir = iDirs[i];
								iterateDirectory(iDir);
								if (aborted) {
									if (LOG.isDebugEnabled()) {
										LOG.debug("abort after dir  " + iDir);
									}
									break;
								}
							}
						} else if (currentRecursionDepth >= recursionDepthLimit) {
							LOG.warn("aborting recursion due to reached depth limit " + recursionDepthLimit + " at " + pDirectory);
						}
					}
				}
			} finally {
				// Depth is restored and leaveDirectory fires even when the listing is empty, the
				// walk aborts or a callback throws.
				--currentRecursionDepth;
				listener.leaveDirectory(pDirectory);
			}
		}
	}

	private PairOf<File[]> listEntries(File pDirectory) {
		// Visited directories are keyed by canonical path, so a directory reached through several
		// links is listed once and link cycles end.
		String iPathToVisitedDirectory = null;
		// Note: during traversal, we need each directory only once (e.g. no
		// symbolic links etc)

		try {
			// condition avoids double-entries
			// (e.g. permission problems if no following symlinks is used)
			iPathToVisitedDirectory = pDirectory.getCanonicalPath();
		} catch (IOException e) {
			LOG.warn("no access to canonical dir of " + pDirectory, e);

			// fall back to the absolute path as key
			iPathToVisitedDirectory = pDirectory.getAbsolutePath();
		}

		// An already visited directory yields null: its files are not handled again, though its
		// enter and leave events still fire.
		if (!visitedPaths.contains(iPathToVisitedDirectory)) { // use this path as unique parent-id
			visitedPaths.add(iPathToVisitedDirectory);
			File[] iEntries = pDirectory.listFiles(); // if pDirectory.isDirectory
			int iiEntries = iEntries == null ? 0 : iEntries.length;

			if (iiEntries == 0) { // pDirectory is empty, unreadable or not a directory
				return null;
			}

			int iiFiles = 0;
			int iiDirs = 0;
			boolean[] iEntryIsFile = new boolean[iiEntries];
			File iEntry;
			// pass 1: enumerate files in $pDirectory, calculate number
			for (int i = 0; i < iiEntries; ++i) {
				iEntry = iEntries[i];
				if (iEntry != null) {
					if (iEntry.isFile()) {
						++iiFiles;
						iEntryIsFile[i] = true;
					} else if (iEntry.isDirectory()) {
						++iiDirs;
					} else {
						if (warnOnBrokenLinks) {
							LOG.warn("neither a file nor a directory (broken link?): " + iEntry);
						}
						// Entries that are neither file nor directory are nulled so the second
						// pass skips them.
						iEntries[i] = null;
					}
				}
			}
			if (iiFiles == 0 && iiDirs == 0) {
				return null;
			}

			// An array stays null when it would be empty; iterateDirectory checks for that.
			File[] iFiles = iiFiles > 0 ? new File[iiFiles] : null;
			File[] iDirs = iiDirs > 0 ? new File[iiDirs] : null;
			int iFileIndex = 0;
			int iDirIndex = 0;
			for (int i = 0; i < iiEntries; ++i) {
				iEntry = iEntries[i];
				if (iEntry != null) {
					if (iEntryIsFile[i]) {
						iFiles[iFileIndex] = iEntry;
						++iFileIndex;
					} else { // iEntry.isDirectory() is true here
						iDirs[iDirIndex] = iEntry;
						++iDirIndex;
					}
				}
			}

			// sort files and directories separately
			GenericFileComparator iFileComparator = new GenericFileComparator(0, true);
			if (iFiles != null) {
				Arrays.sort(iFiles, iFileComparator);
			}
			if (iDirs != null) {
				Arrays.sort(iDirs, iFileComparator);
			}

			// return both sorted arrays
			return new PairOf<File[]>(iDirs, iFiles); // first = directories,
														// second = files
		} else {
			// LOG only if we encounter "strange" directories
			if (LOG.isDebugEnabled()) {
				LOG.debug("ignore already visited dir " + iPathToVisitedDirectory);
			}
			return null;
		}
	}

}
