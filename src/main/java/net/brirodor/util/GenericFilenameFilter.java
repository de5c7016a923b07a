package net.brirodor.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A default filename filter that accepts the glob "*" as "0..n characters" and "?" as
 * "exactly one character". By default the match ignores case if the platform's file system
 * is not case-sensitive.<p>
 * 
 * If a pattern contains a slash, a backslash or the platform's file-separator character,
 * then the pattern is matched against the <em>absolute path</em> of a file.
 */
public final class GenericFilenameFilter implements FilenameFilter {
	
	// ---- Constants
	
	private static final String fileSeparators = buildSeparators();
	/**
	 * A character class of all separators. The leading backslash escapes the first separator,
	 * which buildSeparators always makes a backslash, so "\/" becomes "[\\/]".
	 */
	private static final String separatorPattern = "[\\" + fileSeparators + "]";

	/**
	 * '*' and '?' are not listed because they become wildcards, and backslash is not listed
	 * because it maps to separatorPattern.
	 */
	private static final String specialChars = "^{}[]().+|$";

	// ---- Members
	
	/**
	 * Regular expressions built from the wildcard patterns or given directly.
	 */
	private RegularExpression[] expressions;
	
	/**
	 * Flag that marks patterns whether they contain file separators and thus must be matched
	 * against a path.
	 */
	private boolean[] pathFlags;
	
	/**
	 * One or more patterns require absolute paths.
	 */
	private boolean dirRequiredForAccept;
	
	
	// ---- Construction
	
	
	public GenericFilenameFilter() {
		
		// "*" matches every name and is compiled case-sensitively.
		this("*", false);
	}
	
	public GenericFilenameFilter(String pPattern) throws NullPointerException {

		this(pPattern, !Platform.CASE_SENSITIVE_FILE_SYSTEM);
	}
	
	public GenericFilenameFilter(String pPattern, boolean pIgnoreCase) throws IllegalArgumentException, NullPointerException {

		this(new String[] {pPattern}, pIgnoreCase);
	}
	
	public GenericFilenameFilter(String[] pPatterns) throws IllegalArgumentException, NullPointerException {

		this(pPatterns, !Platform.CASE_SENSITIVE_FILE_SYSTEM);
	}
	
	/**
	 * A null array or element throws NullPointerException, and a blank pattern throws
	 * IllegalArgumentException. An empty array gives a filter that accepts nothing.
	 */
	public GenericFilenameFilter(String[] pPatterns, boolean pIgnoreCase)
	throws IllegalArgumentException, NullPointerException {
		
		int nCount = pPatterns.length;

		expressions = new RegularExpression[nCount];
		pathFlags = new boolean[nCount];
		
		for( int i = 0; i < nCount; ++i ) {
			compilePattern(i, pPatterns[i], pIgnoreCase);
		}
	}
	
	public GenericFilenameFilter(RegularExpression pExpression, boolean pMatchAbsPath)
	throws NullPointerException {
		
		this(new RegularExpression[] {pExpression}, pMatchAbsPath);
	}
	
	/**
	 * pMatchAbsPath applies to every expression alike.
	 */
	public GenericFilenameFilter(RegularExpression[] pExpressions, boolean pMatchAbsPath)
	throws NullPointerException {
		
		int nCount = pExpressions.length;

		expressions = new RegularExpression[nCount];
		pathFlags = new boolean[nCount];
		
		for( int i = 0; i < nCount; ++i ) {
			
			RegularExpression expression = pExpressions[i];

			if( expression == null ) throw new NullPointerException("" + i);
			
			expressions[i] = expression;
			pathFlags[i] = pMatchAbsPath;
		}
		
		this.dirRequiredForAccept = pMatchAbsPath;
	}


	// ---- Overridable methods
	

	/**
	 * @return Flag that indicates whether at least one pattern is matched against an absolute
	 * path, which <code>accept(File, String)</code> builds from the given directory.
	 */
	public final boolean isDirRequiredForAccept() {
		return dirRequiredForAccept;
	}
	
	/**
	 * @param pFilePath Relative or absolute path, name only or directory name only
	 * @return True if at least one pattern matches this specific file path
	 */
	public boolean acceptPath(String pFilePath) {
		
		return matches(null, pFilePath);
	}

	
	/**
	 * @param pDir Some containing directory, or null if not required
	 * @param pFilePath Relative or absolute path, name only or directory name only
	 * @return True if at least one pattern matches this specific file path
	 *
	 * Use this method if <code>pFilePath</code> is relative or just a name.
	 */
	public boolean accept(File pDir, String pFilePath) {
		
		return matches(pDir, pFilePath);
	}

	private boolean matches(File pDir, String pFilePath) {

		String path = pFilePath;
		
		// With dir "/tmp" and name "a.txt" the path becomes "/tmp/a.txt". Without a directory,
		// path patterns see pFilePath as passed.
		if( dirRequiredForAccept && pDir != null ) {			
			path = (new File(pDir, pFilePath)).getAbsolutePath();
		}
		
		for( int i = 0; i < expressions.length; ++i ) {
			
			// Name-only patterns always see pFilePath unchanged, even when an absolute path was
			// built.
			String testPath = pathFlags[i] 
			                  ? path			// path matching
			                  : pFilePath;		// name matching
			
			if( (expressions[i]).isMatch(testPath) ) return true;
		}
		
		return false;
	}
	

	// ---- Object
	
	@Override
	public final boolean equals(final Object pObject) {

		if( pObject == this ) return true;
		
		boolean isEqual = (pObject != null
						   && getClass() == pObject.getClass()
						   && isEqual(pObject));
		return isEqual;
	}
	
	protected boolean isEqual( Object pObject ) {
		
		GenericFilenameFilter rhs = (GenericFilenameFilter) pObject;
		
		boolean isEqual = EqualTool.equals(this.expressions, rhs.expressions);
		return isEqual;
	}
	
	
	@Override
	public final int hashCode() {

		int nHash = HashTool.combine(getClass().hashCode(), computeHashCode());
		return nHash;
	}

	protected int computeHashCode() {

		int nHash = HashTool.compute(expressions);
		return nHash;
	}
	
	public String toString() {

		StringBuilder buffer = new StringBuilder();
		
		buffer.append("[");
		
		for( int i = 0; i < expressions.length; ++i ) {
			if( i > 0 ) buffer.append(",");
			buffer.append((expressions[i]).getExpression());
		}
		
		buffer.append("]");

		return buffer.toString();
	}
	

	// ---- Implementation
	
	private void compilePattern(int pIndex, final String pPattern, boolean pIgnoreCase)
	throws IllegalArgumentException, NullPointerException {

		// Trimming means leading or trailing spaces in a pattern never take part in a match.
		String pattern = pPattern.trim();
		int nLen = pattern.length();
		
		if( nLen == 0 ) throw new IllegalArgumentException();
				
		boolean hasFileSeparator = false;					// does the pattern contain a file separator?
		final StringBuilder buffer = new StringBuilder();

		for( int i = 0; i < nLen; ++i ) {
			
			char c = pattern.charAt(i);
			
			if( c == '*' ) {
				
				buffer.append( ".*" );
				
			} else if( c == '?' ) {
				
				buffer.append( "."  );
				
			} else if( fileSeparators.indexOf(c) != -1 ) {	// "\\", slash, c:\\dir\\f*.txt
				
				buffer.append(separatorPattern);
				
				hasFileSeparator = true;
				
			} else if( specialChars.indexOf(c) != -1 ){	// escape regex characters, e.g. the dot in "*.txt"
				
				buffer.append("\\");
				buffer.append(c);
				
			} else {
				
				buffer.append(c);
			}
		}
		
		try {
			
			expressions[pIndex] = new RegularExpression(buffer.toString(), pIgnoreCase);
			pathFlags[pIndex] = hasFileSeparator;
			dirRequiredForAccept = dirRequiredForAccept | hasFileSeparator;
			
		} catch (RegularExpressionException e) {
			
			// An Error rather than an IllegalArgumentException, because the caller's pattern has
			// already been translated and escaped.
			throw new Error("generated illegal regular expression from '" + buffer + "': " + e);
		}
	}

	/**
	 * @return Boolean flag that indicates whether the pattern specifies a file path.
	 */
	public static boolean containsFileSeparator(String pPattern) {		
		
		boolean hasSeparator = false;
		
		if( pPattern != null ) {			
			if( pPattern.length() > 0 ) {
				for( int i = 0; i < fileSeparators.length(); ++i ) {
					if( pPattern.indexOf(fileSeparators.charAt(i)) >= 0 ) {
						hasSeparator = true;
						break;
					}
				}
			}
		}
		return hasSeparator;
	}
	
	private static String buildSeparators() {
		
		// Backslash must stay first, because separatorPattern relies on escaping exactly the first
		// character. A platform separator is appended only when it is neither slash nor backslash.
		final StringBuilder separators = new StringBuilder("\\/");

		if( File.separatorChar != '/' && File.separatorChar != '\\' ) {
			separators.append(File.separatorChar);
		}
		
		return separators.toString();
	}
}
