package net.brirodor.util;

/**
 * VersionStatus
 * 
 * Enumeration to represent version status.
 */

public enum VersionStatus {
	// ============================================================================
	// Enumeration items.
	// ============================================================================
	/**
	 * The version status release.
	 */
	RELEASE("release"),
	
	/**
	 * The version status beta.
	 */
	BETA("beta"),
	
	/**
	 * The version status alpha.
	 */
	ALPHA("alpha"),
	
	/**
	 * The version status developmental.
	 */
	DEVELOPMENTAL("developmental");


	// ============================================================================
	// Constants.
	// ============================================================================
	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = 1760136044314802569L;


	// ============================================================================
	// Attributes.
	// ============================================================================
	private final String mDisplayText;

	
	// ============================================================================
	// Methods.
	// ============================================================================
	private VersionStatus(String pDisplayText) {
		mDisplayText = pDisplayText;
	}

	/**
	 * Returns the display text the version status is represented with.
	 * 
	 * @return the display text the version status is represented with.
	 */
	public final String getDisplayText() {
		return mDisplayText;
	}

	/**
	 * Returns the VersionStatus matching the given display text, null if it
	 * does not match any status.
	 * 
	 * @param pDisplayText the display text to find the matching status for.
	 * @return the VersionStatus matching the given pDisplayText, null if it
	 *         does not match any status.
	 */
	public static VersionStatus fromDisplayText(String pDisplayText) {
		// The match is exact and case-sensitive. Null or unknown text returns null, which the
		// VersionInfoBase constructor turns into IllegalArgumentException. The check order doesn't
		// matter since the texts differ.
		VersionStatus status = null;
		if (null!=pDisplayText) {
			if (RELEASE.mDisplayText.equals(pDisplayText)) {
				status = RELEASE;
			} else if(ALPHA.mDisplayText.equals(pDisplayText)) {
				status = ALPHA;
			} else if(BETA.mDisplayText.equals(pDisplayText)) {
				status = BETA;
			} else if(DEVELOPMENTAL.mDisplayText.equals(pDisplayText)) {
				status = DEVELOPMENTAL;
			}
		}
		return status;
	}

	@Override
	public String toString() {
		// Returns the lowercase display text, so valueOf(toString()) fails. Use fromDisplayText
		// for a round trip.
		return mDisplayText;
	}
}
