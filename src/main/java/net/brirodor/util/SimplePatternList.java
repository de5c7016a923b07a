package net.brirodor.util;

import java.io.Serializable;

/**
 * SimplePatternList is a simple and fast list of String patterns.
 *
 * Each pattern is compared case-insensitively with the complete test string;
 * no regular expression processing takes place.
 * The pattern "*" allows any string that is not forbidden explicitly.
 * Patterns can be negated using "!" which marks them as forbidden.
 *
 * Patterns can be combined with one another to build lists of allowed or forbidden items.
 * A list that only contains negative patterns (like "!test") allows every string that is
 * not forbidden explicitly.  You can build combinations like '* !test2'.
 *
 * The interface {@link Assignable} allow to write generic routines for
 * assigning state objects via {@link Assignable#assign assign} when having fields implementing the
 * interface.  This is used in object oriented programming to write generic routines
 * independent from the actual data object implementation.  See specification of
 * {@link Assignable} for how to use that functionality.
 */

public class SimplePatternList
    implements Assignable<SimplePatternList>, Comparable<SimplePatternList>,
	       Duplicatable<SimplePatternList>, Serializable {

    /**
     * String that specifies that any state is allowed that is not forbidden explicitly.
     */
    public static final String ALL			= "*";
    /**
     * String that specifies the that states started with it
     * are forbidden (but others are allowed, if not forbidden explicitly as well).
     */
    public static final String NOT			= "!";

    private static final Logger logger = Logger.getLogger( SimplePatternList.class );

    /** Serialization version of class. */
    private static final long serialVersionUID =  4842116293903293537L;

    // ---------------------------------------------------------------
    // members
    // ---------------------------------------------------------------

    /**
     * States of simple pattern.
     */
    private String[]		mPatterns;

    // ---------------------------------------------------------------
    // constructors and destructors
    // ---------------------------------------------------------------


    /**
     * creates single wildcard pattern "&#x2a;" which means that everything matches.
     */
    public SimplePatternList() {
	// Defaults to the single wildcard, so isAllStateWildcard() is true and isAllowed() accepts
	// every non-null string.
	this( ALL);
    }
    /**
     * creates constant or single wildcard pattern "&#x2a;".
     *
     * @param pPattern pattern
     */
    public SimplePatternList( final String pPattern) {
	this( new String[] { pPattern });
    }
    /**
     * creates list of patterns separated by some string.
     *
     * @param pAllowedStates pattern combination
     * @param pSeparator separator string between allowed states in pattern
     */
    public SimplePatternList( final String pAllowedStates, final String pSeparator) {
	// Every token from the split passes through the same per-element check as an array argument.
	this( StringTokenizer.split( pAllowedStates, pSeparator));
    }
    /**
     * creates combination of patterns.
     *
     * @param pPatterns pattern combination
     */
    public SimplePatternList( final String[] pPatterns) {
	super();
	// The matching methods call equals and startsWith on each entry with no null checks, so every
	// element is validated before it is stored.
	ArgumentTool.nonNullArgument( pPatterns, "pPatterns");
	for (int i = 0; i < pPatterns.length; i++) {
	    ArgumentTool.nonEmptyString( pPatterns[i], "pPatterns[ " + i + " ]");
	}

	mPatterns = DuplicateTool.duplicate( pPatterns);
    }

    /**
     * Duplication constructor.
     *
     * @param pOrig Object to duplicate.
     */
    public SimplePatternList( final SimplePatternList pOrig) {
	super();
	copyPatternsFrom( pOrig);
    }

    @Override
	public SimplePatternList duplicate() {
	return DuplicateTool.checkDuplicated( this, new SimplePatternList( this));
    }

    // special methods for assignable, comparable, cloneable and equals
    // ---------------------------------------------------------------

    @Override
	public final void assign( final SimplePatternList pObj) {
	// Only the exact same class is accepted, which keeps the cast in doAssign valid for subclasses
	// too.
	if (getClass() != pObj.getClass()) {
	    throw new ClassCastException( "cannot assign " + pObj.getClass() + " to " + getClass());
	}
	// Assigning an object to itself does nothing.
	if (pObj != this) {
	    doAssign( pObj);
	}
    }
    /**
     * Default do-assign implementation for non-final subclasses.
     *
     * @param pObj object to be assigned coming from external source.
     */
    protected void doAssign( final Object pObj) {
	copyPatternsFrom( (SimplePatternList) pObj);
    }

    @Override
	public final int compareTo( final SimplePatternList pObj) {
	if (this == pObj) {
	    return 0;
	}
	if (pObj == null) {
	    return 1;
	}
	// Lists of different classes are ordered by class name, which gives mixed subclasses a fixed
	// order.
	if (getClass() != pObj.getClass()) {
	    return getClass().getName().compareTo( pObj.getClass().getName());
	}
	return compareMembers( pObj);
    }
    /**
     * Default comparison implementation.
     *
     * @param pObj object to compare with
     * @return comparison result where positive is this object > other object,
     *	       0 means equal, and negative means less than.
     */
    protected int compareMembers( final Object pObj) {
	int result = 0;
	final SimplePatternList other = (SimplePatternList) pObj;
	if ((result = CompareTool.compare( mPatterns, other.mPatterns)) != 0) {
	    // State.
	}
	return result;
    }

    @Override
	public final boolean equals( final Object pObj) {
	if (pObj == this) {
	    return true;
	}
	if ((pObj == null) || (getClass() != pObj.getClass())) {
	    return false;
	}
	return isEqual( pObj);
    }
    /**
     * Default equality check.
     *
     * @param pObj object to check with
     * @return <code>true</code> if equal, <code>false</code> otherwise.
     */
    protected boolean isEqual( final Object pObj) {
	final SimplePatternList other = (SimplePatternList) pObj;
	return EqualTool.equals( mPatterns, other.mPatterns);
    }

    @Override
	public final int hashCode() {
	// The class hash is mixed in because equals also requires the exact same class.
	return HashTool.combine( getClass().hashCode(), computeHashCode());
    }
    protected int computeHashCode() {
	return HashTool.compute( mPatterns);
    }


    // manager methods
    // ---------------------------------------------------------------


    /**
     * Returns the state in a printable format.
     *
     * @return state we represent.
     */
    @Override
	public String toString() {
	return "[" + getStateList( ",") + "]";
    }

    /**
     * Get separated state list for display, print out, or debug purpose.
     *
     * @param pSeparator separator string
     * @return state list formatted with the separator between states.
     */
    public String getStateList( final String pSeparator) {
	final StringBuilder sb = new StringBuilder();
	if (mPatterns != null) {
	    for (int i = 0; i < mPatterns.length; i++) {
		if (i > 0) {
		    sb.append( pSeparator);
		}
		sb.append( mPatterns[ i]);
	    }
	}
	return sb.toString();
    }


    // ---------------------------------------------------------------
    // Configuration methods
    // ---------------------------------------------------------------

    /**
     * Get number of states. States can be positive allowed states, negative forbidden states
     * or the wildcard "*".  Individual state are accessed through
     * methods {@link #getState(int)}.
     *
     * @return state count or 0 (zero) if there are no states
     */
    public int getStateCount() {
	// A null pattern array counts as zero states, but getState has no such guard.
	return (mPatterns != null) ? mPatterns.length : 0;
    }


    /**
     * Get specific state.
     *
     * @param pIndex index of state
     * @return state
     * @see #getStateCount()
     */
    public String getState( final int pIndex) {
	return mPatterns[ pIndex];
    }

    /**
     * Whether pattern matches "any state" without further restrictions.
     * @return <code>true</code> if state matches any state without restrictions,
     * 	       <code>false</code> otherwise if there are specific allow or forbidden list.
     */
    public boolean isAllStateWildcard() {
	// Only a list made of exactly one "*" qualifies; "* !x" returns false because it carries a
	// restriction.
	return ((mPatterns != null) && (mPatterns.length == 1) && (mPatterns[ 0].equals( ALL)));
    }
    /**
     * Whether pTest is an explicitly specified pattern (positive or negative).
     * @param pTest test string
     * @return whether test pattern is explicitly specified.
     */
    public boolean isKnown( final String pTest) {
	// A null test string counts as known.
	boolean bFound = (pTest == null);
	if (!bFound) {
	    final String test = ArgumentTool.nonEmptyString( pTest, "pTest");
	    for (int i = 0; (i < mPatterns.length) && !bFound; i++) {
		String pattern = mPatterns[ i];
		// The "!" is stripped, so either "a" or "!a" makes "A" known, since the comparison ignores
		// case.
		if (pattern.startsWith( NOT)) {
		    pattern = pattern.substring( 1);
		}
		bFound = pattern.equalsIgnoreCase( test);
	    }
	}
	return bFound;
    }

    /**
     * Whether pTest matches pattern.
     * Patterns are compared case-insensitively:
     * <ul>
     *    <li>a <code>null</code> test string is always allowed.</li>
     *    <li>a test string that is allowed and forbidden at the same time is forbidden.</li>
     *    <li>a test string listed as positive pattern is allowed, one listed as negative pattern is forbidden.</li>
     *    <li>other test strings are allowed if the list contains the wildcard "*" or only negative patterns.</li>
     * </ul>
     *
     * @param pTest test string
     * @return whether test string is allowed.
     */
    public boolean isAllowed( final String pTest) {
	// A null test string is always allowed and skips the pattern scan.
	boolean bAllowed = (pTest == null);
	if (!bAllowed) {
	    final String test = ArgumentTool.nonEmptyString( pTest, "pTest");
	    boolean bAllowedPattern = false;
	    boolean bForbiddenPattern = false;
	    boolean bHasWildcard = false;
	    boolean bHasAllowPattern = false;
	    boolean bHasForbidPattern = false;
	    for (int i = 0; i < mPatterns.length; i++) {
		final String pattern = mPatterns[ i];
		// "*" does not start with "!", so it also sets bHasAllowPattern. That means "* !x" counts
		// as having both kinds of pattern.
		if (pattern.equals( ALL)) {
		    bHasWildcard = true;
		}
		if (pattern.startsWith( NOT)) {
		    bHasForbidPattern = true;
		}
		else {
		    bHasAllowPattern = true;
		}
		// A test string that itself starts with "!" matches here. For example, "!a" is allowed by
		// the pattern "!a" and is not forbidden by it.
		if (pattern.equalsIgnoreCase( test)) {
		    bAllowedPattern = true;
		}
		// The forbidden match is built as "!" plus the test string. For example, the pattern
		// "!ABC" forbids "abc".
		if (pattern.equalsIgnoreCase( NOT + test)) {
		    bForbiddenPattern = true;
		}
	    }
	    // inconsistent matching.
	    if (bAllowedPattern && bForbiddenPattern) {
		// A string listed both as "a" and "!a" is forbidden, and a warning is logged.
		bAllowed = false;
		logger.warn( "inconsistent pattern list: pattern allowed and forbidden at the same time for '"
			+ test + "' -> " + toString());
	    }
	    else if (!bAllowedPattern && !bForbiddenPattern) {
		// The string is not listed at all. "* !a" allows "c" and so does "!a !b", but "x !a"
		// forbids it.
		if (bHasWildcard) {
		    bAllowed = true;
		}
		if (bHasForbidPattern && !bHasAllowPattern) {
		    bAllowed = true;
		}
	    }
	    else {
		// other cases are perfectly sane.
		bAllowed = bAllowedPattern;
	    }
	}
	// The check avoids building the debug message when debug logging is off.
	if (logger.isDebugEnabled()) {
	    logger.debug( "pattern '" + toString() + "' " + ((bAllowed) ? "allows" : "disallows") + " state '" + pTest + "'");
	}
	return bAllowed;
    }

    /**
     * Whether pTest is forbidden by the pattern, i.e. not {@link #isAllowed(String) allowed}.
     *
     * @param pTest test string
     * @return whether test string is forbidden.
     */
    public boolean isForbidden( final String pTest) {
	// Because isAllowed(null) is true, a null argument is never forbidden.
	return !isAllowed( pTest);
    }

    // ---------------------------------------------------------------
    // private helpers
    // ---------------------------------------------------------------


    /**
     * Copy pattern from pOther to this object.
     *
     * @param pOther other pattern object
     */
    private void copyPatternsFrom( final SimplePatternList pOther) {
	mPatterns = DuplicateTool.duplicate( pOther.mPatterns);
    }
}
