package net.brirodor.util;

import net.brirodor.util.lang.Message;

/**
 * Each constant maps to one factory in TimeInterval.namedInterval. A new constant needs a case
 * there, or that method throws IllegalStateException.
 */
public enum TimeNamedRange
{
	ALWAYS,
	NOW,

	YESTERDAY,
	TODAY,
	TOMORROW,

	LAST_WEEK,
	THIS_WEEK,
	NEXT_WEEK,

	LAST_MONTH,
	THIS_MONTH,
	NEXT_MONTH,

	LAST_YEAR,
	THIS_YEAR,
	NEXT_YEAR;

	/** Required by Serializable interface */
	private static final long serialVersionUID = -6550531968453037242L;

	
	/**
	 * Return the display string for this range.
	 * @return the formatted message for the name of the current object
	 */
	public String getUIString()
	{
		return (new Message(TimeNamedRange.class, this.name())).format();
	}
	
	/**
	 * Parse from string to object.
	 * 
	 * @param str name of the object
	 * @return the appropriate enum
	 */
	public static TimeNamedRange fromName(String str)
	{
		return EnumHelper.parseFromNameNullAndCaseSafe(TimeNamedRange.class, str);
	}
}
