/*
 * Orders NamedItems by name through CompareTool, placing a null item before any non-null one and
 * treating two nulls as equal.
 */
package net.brirodor.util;

import java.util.Comparator;

/** A Comparator for NamedItems; null items sort first. */
public final class NamedItemComparator implements Comparator<NamedItem> {

	public int compare(NamedItem item1, NamedItem item2) {
		int c = 0;
		if (item1 == null && item2 == null) {
			c = 0;
		}
		else if (item1 == null && item2 != null) {
			c = -1;
		}
		else if (item1 != null && item2 == null) {
			c = 1;
		}
		else {
			c = CompareTool.compare(item1.getName(), item2.getName());
		}
		return c;
	}

}
