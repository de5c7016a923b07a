package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link FileFilter} matching on the content of a file.
 */
public class TextContentFileFilter implements FileFilter {

	// - Class members

	/** logger */
	private static final Logger LOG = Logger.getLogger(TextContentFileFilter.class);

	// - Members

	private final TextContentMatcher primaryMatcher;
	/**
	 * combination and secondaryMatcher are both null or both set. accept and matchesWholeContent
	 * read a null combination as primary-only, and dereference secondaryMatcher only when
	 * combination is set.
	 */
	private final LogicalOperator combination;
	private final TextContentMatcher secondaryMatcher;

	// - Constructor

	/**
	 * Creates a filter to select files by their textual content.
	 *
	 * @param pMatcher Content matcher to apply.
	 * @throws IllegalArgumentException if {@code pMatcher} is {@code null}.
	 */
	public TextContentFileFilter(TextContentMatcher pMatcher)
			throws IllegalArgumentException {
		primaryMatcher = ArgumentTool.nonNullArgument(pMatcher, "pMatcher");
		combination = null;
		secondaryMatcher = null;
	}

	/**
	 * Creates a filter to select files by their textual content.
	 *
	 * @param pPrimaryMatcher   First content matcher to apply.
	 * @param pCombination      Combination operator for primary and secondary matcher.
	 * @param pSecondaryMatcher Second content matcher to apply.
	 * @throws IllegalArgumentException if {@code pPrimaryMatcher} or {@code pSecondaryMatcher} are {@code null}, the
	 *                                  operation {@code pCombination} is not supported here.
	 */
	public TextContentFileFilter(TextContentMatcher pPrimaryMatcher, LogicalOperator pCombination, TextContentMatcher pSecondaryMatcher)
			throws IllegalArgumentException {
		primaryMatcher = ArgumentTool.nonNullArgument(pPrimaryMatcher, "pPrimaryMatcher");
		combination = ArgumentTool.nonNullArgument(pCombination, "pCombination");
		secondaryMatcher = ArgumentTool.nonNullArgument(pSecondaryMatcher, "pSecondaryMatcher");
		// Only AND and OR pass here; the evaluation in accept treats every combination other than
		// OR as AND.
		switch (combination) {
			case AND:
			case OR:
				break;
			default:
				throw new IllegalArgumentException("unsupported combination operation: " + combination);
		}
	}

	// - FileFilter

	/**
	 * This method checks whether the given file is accepted by this filter implementation. See
	 * {@link java.io.FileFilter#accept(File)} for details.
	 */
	public boolean accept(File pFile) {
		boolean bResult = false;
		if (LOG.isDebugEnabled()) {
			LOG.debug("accept " + pFile + ":");
		}
		// Any IOException, including a missing or unreadable file, is logged and yields false
		// rather than propagating.
		try {
			InputStream theIn = new BufferedInputStream(new FileInputStream(pFile));
			try {
				BufferedReader theReader = new BufferedReader(StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(theIn));
				try {
					// A matcher spanning lines cannot be tested one line at a time, so if either
					// matcher is multi-line, both run against the whole joined content.
					boolean bFullContentMatching = primaryMatcher.isMultiLineMatch()
						|| (secondaryMatcher != null && secondaryMatcher.isMultiLineMatch());
					if (LOG.isDebugEnabled()) {
						LOG.debug("- " + toString());
						LOG.debug("- matching " + (bFullContentMatching ? "full content" : "line by line"));
					}
					if (!bFullContentMatching) {
						String theLine = theReader.readLine();
						boolean bPrimaryMatchInversed = primaryMatcher.isMatchInversed();
						boolean bSecondaryMatchInversed = (secondaryMatcher != null) && secondaryMatcher.isMatchInversed();
						boolean bOr = (combination == LogicalOperator.OR);
						int nPrimaryMatches = 0;
						int nSecondaryMatches = 0;
						int nLine = 0;
						while (theLine != null) {
							nLine++;
							// A plain matcher needs just one matching line, so it is not called
							// again after the first hit. An inversed one must see every line,
							// since a single raw match makes it fail.
							if (bPrimaryMatchInversed || nPrimaryMatches == 0) {
								boolean bLineMatches = primaryMatcher.isMatchWithoutInversion(theLine);
								// Counts matching lines for a plain matcher and non-matching lines
								// for an inversed one.
								if (bLineMatches != bPrimaryMatchInversed) {
									nPrimaryMatches++;
									if (LOG.isDebugEnabled()) {
										LOG.debug("  primary matches = " + nPrimaryMatches);
									}
								}
							}
							if ((bSecondaryMatchInversed || (nSecondaryMatches == 0)) && (secondaryMatcher != null)) {
								boolean bLineMatches = secondaryMatcher.isMatchWithoutInversion(theLine);
								if (bLineMatches != bSecondaryMatchInversed) {
									nSecondaryMatches++;
									if (LOG.isDebugEnabled()) {
										LOG.debug("  secondary matches = " + nSecondaryMatches);
									}
								}
							}
							// stop as soon as the result is known: a line matching an inversed matcher
							// decides it false, a line matching a plain one decides it true
							boolean bPrimaryFalse = bPrimaryMatchInversed && (nPrimaryMatches < nLine);
							boolean bPrimaryTrue = !bPrimaryMatchInversed && (nPrimaryMatches > 0);
							boolean bSecondaryFalse = bSecondaryMatchInversed && (nSecondaryMatches < nLine);
							boolean bSecondaryTrue = (secondaryMatcher != null) && !bSecondaryMatchInversed && (nSecondaryMatches > 0);
							// Example for AND with a plain matcher for "a" and an inversed one for
							// "b": a first line "b" leaves nSecondaryMatches 0 < nLine 1, so
							// bSecondaryFalse decides false and reading stops.
							if (combination == null
								? (bPrimaryFalse || bPrimaryTrue)
								: bOr ? (bPrimaryTrue || bSecondaryTrue || (bPrimaryFalse && bSecondaryFalse))
									: (bPrimaryFalse || bSecondaryFalse || (bPrimaryTrue && bSecondaryTrue))) {
								LOG.debug("  break");
								break;
							}
							theLine = theReader.readLine();
						}
						if (LOG.isDebugEnabled()) {
							LOG.debug("- total lines = " + nLine);
						}
						// nLine counts only the lines read before a break, and the break condition
						// has already fixed the outcome. An empty file gives nLine 0, so an
						// inversed matcher holds (0 == 0) and a plain one fails.
						boolean bPrimaryResult = bPrimaryMatchInversed ? (nPrimaryMatches == nLine) : (nPrimaryMatches > 0);
						boolean bSecondaryResult = (secondaryMatcher != null)
							&& (bSecondaryMatchInversed ? (nSecondaryMatches == nLine) : (nSecondaryMatches > 0));
						bResult = combination == null
							? bPrimaryResult
							: bOr ? (bPrimaryResult || bSecondaryResult) : (bPrimaryResult && bSecondaryResult);
					} else {
						// Lines are rejoined with "\n" only and without a trailing one, whatever
						// endings the file used, so a pattern spanning lines must expect "\n"
						// between them.
						boolean bFirst = true;
						StringBuilder theContentBuilder = new StringBuilder();
						String theLine = theReader.readLine();
						while (theLine != null) {
							if (bFirst) {
								bFirst = false;
							} else {
								theContentBuilder.append("\n");
							}
							theContentBuilder.append(theLine);
							theLine = theReader.readLine();
						}
						bResult = matchesWholeContent(theContentBuilder.toString());
					}
				} finally {
					theReader.close();
				}
			} finally {
				theIn.close();
			}
		} catch (IOException e) {
			LOG.warn("could not read file contents for filtering", e);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("=> accept = " + bResult);
		}
		return bResult;
	}

	// - Inner helper

	/**
	 * Matches the given content against this filter's matchers and returns the result of matching.
	 *
	 * @param pContent Content to check.
	 * @return The result of matching.
	 */
	private boolean matchesWholeContent(String pContent) {
		// Uses inversion-applied results: with AND both must hold, with OR either. The secondary
		// matcher is touched only when combination is set, and is then non-null.
		if (primaryMatcher.isMatchWithInversion(pContent)) {
			if ((combination == null) || (combination == LogicalOperator.OR)
				|| secondaryMatcher.isMatchWithInversion(pContent)) {
				return true;
			}
		} else if ((combination == LogicalOperator.OR) && secondaryMatcher.isMatchWithInversion(pContent)) {
			return true;
		}
		return false;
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
		TextContentFileFilter bOther = (TextContentFileFilter) pOther;
		return EqualTool.equals(this.primaryMatcher, bOther.primaryMatcher)
			&& EqualTool.equals(this.combination, bOther.combination)
			&& EqualTool.equals(this.secondaryMatcher, bOther.secondaryMatcher);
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
		return HashTool.combine(HashTool.compute(primaryMatcher),
			HashTool.compute(combination),
			HashTool.compute(secondaryMatcher));
	}

	@Override
	public String toString() {
		return secondaryMatcher == null
			? primaryMatcher.toString()
			: "(" + primaryMatcher + ") " + combination + " (" + secondaryMatcher + ")";
	}

}
