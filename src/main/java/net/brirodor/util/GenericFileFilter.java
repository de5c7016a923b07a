package net.brirodor.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * Filter whose criteria are all optional. A null Boolean or Long skips its check, and a file is
 * accepted only if it passes every check that is set. A new instance with nothing set accepts
 * every file.
 */
public final class GenericFileFilter implements FileFilter {
	
	// ---- Members
	
	// File type options

	private Boolean acceptDirectories;
	private Boolean acceptOnlyDirectories;
	private Boolean acceptFiles;
	private Boolean acceptOnlyFiles;
	private Boolean acceptNonExisting;
	private Boolean acceptHidden;
	private Boolean acceptDot;
	private Boolean acceptReadOnly;

	private Long minSize;
	private Long maxSize;

	private Long modifiedBefore;
	private Long modifiedSince;
	
	// Name filter options

	private boolean applyNameFiltersOnlyToFiles;
	private FilenameFilter includeNames;
	private FilenameFilter excludeNames;
	
	
	// ---- Construction
	
	static public GenericFileFilter newDirectoryOnlyFilter() {
		
		// Rejects only entries for which isFile() is true. Directory names are still tested
		// against any name filter.
		GenericFileFilter filter = new GenericFileFilter();
		filter.setAcceptFiles(Boolean.FALSE);
		filter.setApplyNameFiltersOnlyToFiles(false);

		return filter;
	}
	
	static public GenericFileFilter newFileOnlyFilter() {
		
		// Rejects only entries for which isDirectory() is true. Name filters then test regular
		// files only.
		GenericFileFilter filter = new GenericFileFilter();
		filter.setAcceptDirectories(Boolean.FALSE);
		filter.setApplyNameFiltersOnlyToFiles(true);

		return filter;
	}
	
	/**
	 * Turns a bare extension into a glob: "txt" and ".txt" both become "*.txt", and "*.txt" is
	 * kept as is. A null or blank pattern sets no name filter, so every file matches.
	 */
	static public GenericFileFilter newMatchingFilter(String pPattern) {
		
		GenericFileFilter filter = new GenericFileFilter();
		// Directories are not tested against the pattern.
		filter.setApplyNameFiltersOnlyToFiles(true);
		
		if( pPattern != null ) {
			
			pPattern = pPattern.trim();
			int nLen = pPattern.length();
			
			if( nLen > 0 ) {
				
				if( pPattern.startsWith("*.")  ) {
					
					// fine, do nothing
					
				} else if( pPattern.startsWith(".") ) {
					
					pPattern = "*" + pPattern;
					
				} else {
					
					pPattern = "*." + pPattern;
				}
				
				// This constructor ignores case when the platform's file system is not
				// case-sensitive.
				filter.setIncludeNames(new GenericFilenameFilter(pPattern));
			}
		}

		return filter;
	}
	
	static public GenericFileFilter newMatchingFilter(RegularExpression pRegularExp) {
		
		GenericFileFilter filter = new GenericFileFilter();
		filter.setApplyNameFiltersOnlyToFiles(true);

		if( pRegularExp != null ) {
			// The expression is matched against the bare name, not the absolute path.
			filter.setIncludeNames(new GenericFilenameFilter(pRegularExp, false));
		}

		return filter;
	}
	
	
	// ---- Getters and setters
	
	/**
	 * @return Flag that controls whether directories are accepted
	 * (<code>null</code> for no checking).
	 */
	public final Boolean getAcceptDirectories() {
		return acceptDirectories; 
	}
	
	public final void setAcceptDirectories( Boolean pAcceptDirectories ) {
		acceptDirectories = pAcceptDirectories;
	}

	
	/**
	 * @return Flag that controls whether only directories are accepted
	 * (<code>null</code> for no checking).
	 */
	public final Boolean getAcceptOnlyDirectories() {
		return acceptOnlyDirectories; 
	}
	
	public final void setAcceptOnlyDirectories( Boolean pAcceptOnlyDirectories ) {
		acceptOnlyDirectories = pAcceptOnlyDirectories;
	}
	
	
	/**
	 * @return Flag that controls whether files are accepted
	 * (<code>null</code> for no checking).
	 */
	public final Boolean getAcceptFiles() {
		return acceptFiles; 
	}
	
	public final void setAcceptFiles( Boolean pAcceptFiles ) {
		acceptFiles = pAcceptFiles;
	}
	
	
	/**
	 * @return Flag that controls whether only files are accepted
	 * (<code>null</code> for no checking).
	 */
	public final Boolean getAcceptOnlyFiles() {
		return acceptOnlyFiles; 
	}
	
	public final void setAcceptOnlyFiles( Boolean pAcceptOnlyFiles ) {
		acceptOnlyFiles = pAcceptOnlyFiles;
	}
	
	
	/**
	 * @return Flag that controls whether non-existent files are accepted
	 * (<code>null</code> for no checking).
	 */
	public final Boolean getAcceptNonExisting() {
		return acceptNonExisting; 
	}
	
	public final void setAcceptNonExisting( Boolean pAcceptNonExisting ) {
		acceptNonExisting = pAcceptNonExisting;
	}
	
	
	/**
	 * @return Flag that controls whether hidden files are accepted
	 * (<code>null</code> for no checking).
	 */
	public final Boolean getAcceptHidden() {
		return acceptHidden; 
	}
	
	public final void setAcceptHidden( Boolean pAcceptHidden ) {
		acceptHidden = pAcceptHidden;
	}
	
	
	/**
	 * @return Flag that controls whether dot files are accepted
	 * (<code>null</code> for no checking).
	 */
	public final Boolean getAcceptDot() {
		return acceptDot; 
	}
	
	public final void setAcceptDot( Boolean pAcceptDot ) {
		acceptDot = pAcceptDot;
	}
	
	
	/**
	 * @return Flag that controls whether read-only files are accepted
	 * (<code>null</code> for no checking).
	 */
	public final Boolean getAcceptReadOnly() {
		return acceptReadOnly; 
	}
	
	public final void setAcceptReadOnly( Boolean pAcceptReadOnly ) {
		acceptReadOnly = pAcceptReadOnly;
	}
	
	
	/**
	 * @return Number of bytes as lower bound for accepted files
	 * (<code>null</code> to inhibit checks).
	 */
	public final Long getMinSize() {
		return minSize; 
	}
	
	public final void setMinSize( Long pMinSize ) {
		minSize = pMinSize;
	}
	
	
	/**
	 * @return Number of bytes as upper bound for accepted files
	 * (<code>null</code> to inhibit checks).
	 */
	public final Long getMaxSize() {
		return maxSize; 
	}
	
	public final void setMaxSize( Long pMaxSize ) {
		maxSize = pMaxSize;
	}
	

	/**
	 * @return Last modification date (ms since the Epoch) as upper bound for accepted files
	 * (<code>null</code> to inhibit checks).
	 */
	public final Long getModifiedBefore() {
		return modifiedBefore; 
	}
	
	public final void setModifiedBefore( Long pModifiedBefore ) {
		modifiedBefore = pModifiedBefore;
	}
	

	/**
	 * @return Last modification date (ms since the Epoch) as lower bound for accepted files
	 * (<code>null</code> to inhibit checks).
	 */
	public final Long getModifiedSince() {
		return modifiedSince; 
	}
	
	public final void setModifiedSince( Long pModifiedSince ) {
		modifiedSince = pModifiedSince;
	}
	
	
	
	/**
	 * @return Boolean flag that indicates if only the names of files shall be compared to the
	 * name pattern (true) or all names of directories and files (false).
	 */
	public final boolean isApplyNameFiltersOnlyToFiles() {
		return applyNameFiltersOnlyToFiles;
	}

	public final void setApplyNameFiltersOnlyToFiles( boolean pMatchDirNames ) {
		applyNameFiltersOnlyToFiles = pMatchDirNames;
	}


	/**
	 * @return Names to which files or directories must match; unlimited if <code>null</code>
	 */
	public final FilenameFilter getIncludeNames() {
		return includeNames;
	}
	
	public final void setIncludeNames( FilenameFilter pIncludeNames ) {
		includeNames = pIncludeNames;
	}
	

	/**
	 * @return Names to which files or directories must not match
	 */
	public final FilenameFilter getExcludeNames() {
		return excludeNames;
	}
	
	public final void setExcludeNames( FilenameFilter pExcludeNames ) {
		excludeNames = pExcludeNames;
	}
	
	
	// ---- Implementation

	public boolean accept(File pFile) {
		
		// Each check rejects only when its setting is non-null. The setting's value decides which
		// way the check applies.
		if( this.acceptDirectories != null && !acceptDirectories && pFile.isDirectory() ) return false;
		if( this.acceptOnlyDirectories != null && acceptOnlyDirectories && !pFile.isDirectory() ) return false;

		// isFile() and isDirectory() are both false for a path that does not exist. Such a path
		// passes the acceptFiles and acceptDirectories checks, and only the "only" flags or
		// acceptNonExisting stop it.
		if( this.acceptFiles != null && !acceptFiles && pFile.isFile() ) return false;
		if( this.acceptOnlyFiles != null && acceptOnlyFiles && !pFile.isFile() ) return false;

		if( this.acceptNonExisting != null && !acceptNonExisting && !pFile.exists() ) return false;
		if( this.acceptHidden != null && !acceptHidden && pFile.isHidden() ) return false;
		if( this.acceptDot != null && !acceptDot && pFile.getName().startsWith(".") ) return false;
		// Read-only here means canWrite() is false, which also holds for a path that does not
		// exist.
		if( this.acceptReadOnly != null && !acceptReadOnly && !pFile.canWrite() ) return false;

		// Both bounds are inclusive: with minSize 10 and maxSize 20, lengths 10 and 20 pass while
		// 9 and 21 fail. A missing path has length 0.
		if( this.minSize != null && minSize > pFile.length() ) return false;
		if( this.maxSize != null && maxSize < pFile.length() ) return false;

		// Both bounds are inclusive. A missing path has lastModified() 0, so any positive
		// modifiedSince rejects it.
		if( this.modifiedBefore != null && modifiedBefore < pFile.lastModified() ) return false;
		if( this.modifiedSince != null && modifiedSince > pFile.lastModified() ) return false;

		// Name filters apply unless applyNameFiltersOnlyToFiles is set and the entry is not a
		// regular file. The first term only skips the work when no name filter is set, because the
		// checks below are null-guarded anyway.
		boolean isNameRelevant = 
			 ((includeNames == null) && (excludeNames == null))	// no limitations
			 || ((this.applyNameFiltersOnlyToFiles && pFile.isFile()) 			// check only files
			 || !applyNameFiltersOnlyToFiles);									// check also dirs
			
		if( isNameRelevant ) {									// only check names if required
						
			// Exclusion wins over inclusion. For a bare name getParentFile() is null, so a
			// GenericFilenameFilter matches path patterns against the name alone.
			if( includeNames != null && !includeNames.accept(pFile.getParentFile(), pFile.getName()) ) return false;
			if( excludeNames != null && excludeNames.accept(pFile.getParentFile(), pFile.getName()) ) return false;
		}

		return true;
	}

	
	// ---- Object methods
	
	@Override
	public final boolean equals(Object pObject) {

		if( pObject == this ) return true;
		
		// The exact class must match, which keeps equals symmetric and in step with hashCode,
		// since hashCode mixes in the class hash.
		boolean isEqual = (pObject != null 
						   && this.getClass() == pObject.getClass()
						   && isEqual(pObject));
		return isEqual;
	}
	
	protected boolean isEqual( Object pObject ) {
		
		GenericFileFilter rhs = (GenericFileFilter) pObject;
		
		// This must cover the same fields as computeHashCode, or equal filters could hash
		// differently.
		boolean isEqual = EqualTool.equals(this.acceptDirectories, rhs.acceptDirectories)
			&& EqualTool.equals(this.acceptOnlyDirectories, rhs.acceptOnlyDirectories)
			&& EqualTool.equals(this.acceptFiles, rhs.acceptFiles)
			&& EqualTool.equals(this.acceptOnlyFiles, rhs.acceptOnlyFiles)
			&& EqualTool.equals(this.acceptNonExisting, rhs.acceptNonExisting)
			&& EqualTool.equals(this.acceptHidden, rhs.acceptHidden)
			&& EqualTool.equals(this.acceptDot, rhs.acceptDot)
			&& EqualTool.equals(this.acceptReadOnly, rhs.acceptReadOnly)
			
			&& EqualTool.equals(this.minSize, rhs.minSize)
			&& EqualTool.equals(this.maxSize, rhs.maxSize)
			
			&& EqualTool.equals(this.modifiedBefore, rhs.modifiedBefore)
			&& EqualTool.equals(this.modifiedSince, rhs.modifiedSince)
			
			&& EqualTool.equals(this.applyNameFiltersOnlyToFiles, rhs.applyNameFiltersOnlyToFiles)
			&& EqualTool.equals(this.includeNames, rhs.includeNames)
			&& EqualTool.equals(this.excludeNames, rhs.excludeNames);
		
		return isEqual;
	}
	
	@Override
	public final int hashCode() {
		
		int nHash = HashTool.combine(getClass().hashCode(), computeHashCode());
		return nHash;
	}
	
	protected int computeHashCode() {

		// Starts at 1 and multiplies by 31 per value, wrapping on overflow. The result depends on
		// field order.
		int nHash = HashTool.combine(HashTool.compute(this.acceptDirectories),
									 HashTool.compute(this.acceptOnlyDirectories),
									 HashTool.compute(this.acceptFiles),
									 HashTool.compute(this.acceptOnlyFiles),
									 HashTool.compute(this.acceptNonExisting),
									 HashTool.compute(this.acceptHidden),
									 HashTool.compute(this.acceptDot),
									 HashTool.compute(this.acceptReadOnly),

									 HashTool.compute(this.minSize),
									 HashTool.compute(this.maxSize),

									 HashTool.compute(this.modifiedBefore),
									 HashTool.compute(this.modifiedSince),

									 HashTool.compute(this.applyNameFiltersOnlyToFiles),
									 HashTool.compute(this.includeNames),
									 HashTool.compute(this.excludeNames));

		return nHash;
	}

	public String toString() {
		
		StringBuilder buffer = new StringBuilder();

		buffer.append("[ dirs=" + acceptDirectories);
		buffer.append(", only-dirs=" + acceptOnlyDirectories);
		buffer.append(", files=" + acceptFiles);
		buffer.append(", only-files=" + acceptOnlyFiles);
		buffer.append(", non-existent=" + acceptNonExisting);
		buffer.append(", hidden=" + acceptHidden);
		buffer.append(", dot=" + acceptDot);
		buffer.append(", read-only=" + acceptReadOnly);

		buffer.append(", min-size=" + minSize);
		buffer.append(", max-size=" + maxSize);

		buffer.append(", modif-before=" + modifiedBefore);
		buffer.append(", modif-since=" + modifiedSince);

		buffer.append(", match-dir-names=" + applyNameFiltersOnlyToFiles);
		buffer.append(", include=" + includeNames);
		buffer.append(", exclude=" + excludeNames);
		
		buffer.append(" ]");
		
		return buffer.toString();
	}
}
