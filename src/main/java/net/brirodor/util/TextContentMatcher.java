package net.brirodor.util;

/**
 * An instance tells, given any string as text content, whether this content matches this instance's rules. Various
 * match types and rules are supported - see constructors for details.
 */
public class TextContentMatcher {

	// - Class members

	/** the logger */
	private static final Logger LOG = Logger.getLogger(TextContentMatcher.class);

	// - Members

	private final String exactMatch;
	private final boolean caseSensitive;
	private final RegularExpression patternMatch;
	private final boolean multiLine;
	/**
	 * This is the only mutable field, and it takes part in equals and hashCode. Changing it on an
	 * instance held in a hash-based set or map breaks lookup of that entry.
	 */
	private boolean matchInversed;

	// - Constructor

	/**
	 * Defines matching parameters based on an exact String, matched case-sensitively.
	 * 
	 * @param pExactMatch
	 *            Exact String to match.
	 * @throws IllegalArgumentException
	 *             if {@code pExactMatch} is {@code null} or empty ({@code pExactMatch.length() == 0}).
	 */
	public TextContentMatcher(String pExactMatch)
			throws IllegalArgumentException {
		this(pExactMatch, false);
	}

	/**
	 * Defines matching parameters based on an exact String and an indicator whether to ignore case.
	 * 
	 * @param pExactMatch
	 *            Exact String to match.
	 * @param pIgnoreCase
	 *            Indicator defining whether case should be ignored on matching.
	 * @throws IllegalArgumentException
	 *             if {@code pExactMatch} is {@code null} or empty ({@code pExactMatch.length() == 0}).
	 */
	public TextContentMatcher(String pExactMatch, boolean pIgnoreCase)
			throws IllegalArgumentException {
		exactMatch = ArgumentTool.nonEmptyString(pExactMatch, "pExactMatch");
		// Stored as the inverse of pIgnoreCase; the single-argument constructor passes false,
		// giving case-sensitive matching.
		caseSensitive = !pIgnoreCase;
		patternMatch = null;
		// A CR or LF inside the exact string can never occur within a single line, so such a
		// matcher forces whole-content matching.
		multiLine = (exactMatch.indexOf("\n") >= 0) || (exactMatch.indexOf("\r") >= 0);
	}

	/**
	 * Defines a matcher based on a regular expression. Matching is done line by line.<br>
	 * The regular expression is specified using the syntax defined in {@link java.util.regex.Pattern}.
	 * 
	 * @param pPattern
	 *            The reg-exp for pattern matching.
	 * @throws IllegalArgumentException
	 *             if {@code pPattern} is {@code null}.
	 */
	public TextContentMatcher(RegularExpression pPattern)
			throws IllegalArgumentException {
		this(pPattern, false);
	}

	/**
	 * Defines a matcher based on a regular expression.<br>
	 * The regular expression is specified using the syntax defined in {@link java.util.regex.Pattern}.
	 * 
	 * @param pPattern
	 *            The reg-exp for pattern matching.
	 * @param pMultiLine
	 *            Indicator whether matching should concentrate on line breaks (e.g. using the 'm' flag doesn't make
	 *            sense if not set) or not.
	 * @throws IllegalArgumentException
	 *             if {@code pPattern} is {@code null}.
	 */
	public TextContentMatcher(RegularExpression pPattern, boolean pMultiLine)
			throws IllegalArgumentException {
		exactMatch = null;
		// Ignored for regex matching: matchesRaw reads it only when exactMatch is set.
		caseSensitive = false;
		patternMatch = ArgumentTool.nonNullArgument(pPattern, "pPattern");
		multiLine = pMultiLine;
	}

	/**
	 * @return exact String match - {@code null} if reg-exp is defined.
	 */
	public final String getExactMatch() {
		return exactMatch;
	}

	/**
	 * @return case sensitive indicator (valid only for exact String matching).
	 */
	public final boolean isExactMatchCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * @return the reg-exp pattern - {@code null} if exact String match is defined.
	 */
	public final RegularExpression getPatternMatch() {
		return patternMatch;
	}

	/**
	 * Tells whether matching of strings should be done based on a full String or line by line.
	 * 
	 * @return match mode indicator.
	 */
	public final boolean isMultiLineMatch() {
		return multiLine;
	}

	/**
	 * @return reversed matching result indicator.
	 */
	public final boolean isMatchInversed() {
		return matchInversed;
	}

	/**
	 * Defines whether matching of added string content should be reversed regarding the rules defined for this
	 * instance. This will for example lead to all content not matching being accepted.
	 *
	 * @param pInversed
	 *            True to reverse matching results.
	 */
	public final void setMatchInversed(boolean pInversed) {
		matchInversed = pInversed;
	}

	/**
	 * Tells whether the matching rule of this filter matches the given content. This method differs from
	 * {@link #isMatchWithoutInversion(String)} in both applying inversion using {@link #setMatchInversed(boolean)}.
	 *
	 * @param pContent Content to check.
	 * @return True if the content matches the internal filter rules, false otherwise.
	 */
	public final boolean isMatchWithInversion(String pContent) {
		boolean bMatchWO2WI = matchesRaw(pContent);
		// Null content never matches raw, so an inversed matcher reports true for null.
		boolean bMatchWi2WO = matchInversed ? !bMatchWO2WI : bMatchWO2WI;
		// Content is logged only at debug level; info shows just the rule and the result.
		if (LOG.isInfoEnabled()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("- '" + pContent + "' " + toString() + " = " + bMatchWi2WO);
			} else {
				LOG.info("- " + toString() + " = " + bMatchWi2WO);
			}
		}
		return bMatchWi2WO;
	}

	/**
	 * Tells whether the matching rule of this filter, not applying inversion as specified in
	 * {@link #setMatchInversed(boolean)}, matches the given content.
	 *
	 * @param pContent Content to check.
	 * @return True if the content matches the internal filter rules, false otherwise.
	 */
	public final boolean isMatchWithoutInversion(String pContent) {
		boolean bMatchWo2IO = matchesRaw(pContent);
		if (LOG.isInfoEnabled()) {
			if (LOG.isDebugEnabled()) {
				// describe(false) keeps the logged rule in agreement with the uninversed result
				// returned here.
				LOG.debug("- '" + pContent + "' " + describe(false) + " = " + bMatchWo2IO);
			} else {
				LOG.info("- " + describe(false) + " = " + bMatchWo2IO);
			}
		}
		return bMatchWo2IO;
	}

	// - Inner helper


	/**
	 * Checks the given content against this filter's matching criteria without inversion.
	 * 
	 * @param pContent
	 *            Content to check.
	 * @return {code true} if matching content, {@code false} otherwise.
	 */
	private boolean matchesRaw(String pContent) {
		boolean bResult = false;
		if (pContent != null) {
			if (exactMatch != null) {
				// A substring test: the exact string may occur anywhere in the content, not only
				// as the whole of it. Case is ignored when caseSensitive is false.
				if (StringTool.indexOf(pContent, exactMatch, !caseSensitive) >= 0) {
					bResult = true;
				}
			} else if (patternMatch.isContainedIn(pContent)) {
				bResult = true;
			}
		}
		return bResult;
	}

	// - Object

	/**
	 * Compares this instance with the specified object. Instances represent the same value if they are the same class
	 * and have the same values for all their members.
	 *
	 * @param pOther The other object to compare to.
	 * @return true if {@code pOther} is an instance of {@code this} and they both are of the same value, false
	 * otherwise.
	 */
	@Override
	public final boolean equals(Object pOther) {
		if (pOther == this) {
			return true;
		}
		// Exact class comparison: a subclass instance never equals a plain one, in line with the
		// class hash mixed into hashCode.
		if (pOther == null || getClass() != pOther.getClass()) {
			return false;
		}
		return isEqual(pOther);
	}

	/**
	 * Performs the actual comparison with the other object. This hook method is called only when it's safe to cast to
	 * this class. Overriding class should call this first for the inherited behavior.
	 *
	 * @param pOther Other object to compare with, not {@code null} and of the same class.
	 * @return The result of comparing with the other object.
	 */
	protected boolean isEqual(Object pOther) {
		TextContentMatcher bOther = (TextContentMatcher) pOther;
		return EqualTool.equals(this.exactMatch, bOther.exactMatch)
			&& EqualTool.equals(this.caseSensitive, bOther.caseSensitive)
			&& EqualTool.equals(this.patternMatch, bOther.patternMatch)
			&& EqualTool.equals(this.multiLine, bOther.multiLine)
			&& EqualTool.equals(this.matchInversed, bOther.matchInversed);
	}

	/**
	 * Returns a hash code value for that object based on its actual values.
	 *
	 * @return A respective hash code value.
	 */
	@Override
	public final int hashCode() {
		return HashTool.combine(this.getClass().hashCode(), computeHashCode());
	}

	/**
	 * Computes the hash code value. This hook method is called to compute the actual hash code on this instances
	 * members. Overriding class should always combine this inherited hash code with their own hash code value.
	 *
	 * @return A respective hash code value.
	 */
	protected int computeHashCode() {
		return HashTool.combine(HashTool.compute(exactMatch),
			HashTool.compute(caseSensitive),
			HashTool.compute(patternMatch),
			HashTool.compute(multiLine),
			HashTool.compute(matchInversed));
	}

	@Override
	public String toString() {
		return describe(matchInversed);
	}

	private String describe(boolean pInversed) {
		String sReversed = pInversed ? "not " : "";
		// Control characters are shown escaped, so each description fits on one log line; for
		// example, a CR becomes the two characters backslash and r. The doubled backslashes are
		// needed because replaceAll treats a backslash in the replacement as an escape.
		return exactMatch != null
			? ((caseSensitive ? "" : "non-") + "case-sensitive " + sReversed + "containing '" 
				+ exactMatch.replaceAll("\r", "\\\\r").replaceAll("\n", "\\\\n").replaceAll("\t", "\\\\t") + "'")
			: "reg-ex " + sReversed + "matching '" + patternMatch + "'"
				+ " on " + (multiLine ? "multiple lines" : "a single line");
	}

}
