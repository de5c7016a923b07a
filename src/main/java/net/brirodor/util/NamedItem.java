package net.brirodor.util;

/** Something that has a name. */
public interface NamedItem {

	/**
	 * NamedItemComparator orders items by this value, nulls first.
	 */
	public String getName();
	
}
