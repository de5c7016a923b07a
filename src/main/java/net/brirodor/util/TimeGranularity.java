package net.brirodor.util;

import net.brirodor.util.lang.Message;

/**
 * TimeGranularity defines possible time steps for date/time values.
 */
public enum TimeGranularity {

    /** Per minute. */
    MINUTELY,

    /** Per hour. */
    HOURLY,

    /** Per day. */
    DAILY,

    /** Per week. */
    WEEKLY,

    /** Per month. */
    MONTHLY,

    /** Per year. */
    YEARLY;

    /** Serial Version UID. */
    private static final long serialVersionUID = -5977689648710790636L;

    /**
     * Gets the localized display text of this value.
     *
     * @return Display text.
     */
    public String getUIString() {
        // The constant name is the message key, so renaming a constant also requires renaming its
        // message entry.
        return new Message(TimeGranularity.class, name()).format();
    }

    /**
     * Parse time granularity from string.
     *
     * @param pName Time granularity.
     * @return Parsed time granularity.
     */
    public static TimeGranularity fromName(final String pName) {
        return EnumHelper.parseFromNameNullAndCaseSafe(TimeGranularity.class, pName);
    }
}
