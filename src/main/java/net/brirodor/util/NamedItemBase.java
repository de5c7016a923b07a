package net.brirodor.util;

import java.io.Serializable;

/** A convenience base class for simple named items. */
public class NamedItemBase implements NamedItem, Comparable<NamedItemBase>, Duplicatable<NamedItemBase>, Serializable {

	private static final long serialVersionUID = -6121773435313599247L;
	
	// instance members
	private final String mName;
	
	/** Create an item with the given name. */
	public NamedItemBase(String pName) {
		this.mName = ArgumentTool.nonEmptyWhenTrimmed(pName, "pName");
	}
	
	/** Duplicate the given named item ('this' may be a subtype). */
	public NamedItemBase(NamedItemBase item) {
		// Takes the name as it stands; the source item already passed the blank check.
		this.mName = item.mName;
	}
	
	/** @return The name of this item. */
	public final String getName() {
		return this.mName;
	}

	/** Return a duplicate of this item. */
	public NamedItemBase duplicate() {
        // Builds a plain NamedItemBase, so subclasses need to override this to keep their type and
        // fields in the copy.
        return DuplicateTool.checkDuplicated(this, new NamedItemBase(this));
	}
	
	// implement comparable (orders by class name, then by name)
	
	public final int compareTo(NamedItemBase item) {
		if (this == item) {
			return 0;
		}
		else if (item == null) {
			// A null argument sorts before every item.
			return 1;
		}
		else if (this.getClass() != item.getClass()) {
			// Items of different classes are ordered by fully qualified class name, so
			// compareMembers is only ever given the same class.
			return this.getClass().getName().compareTo(item.getClass().getName());
		}
		else {
			return this.compareMembers(item);
		}
	}

	/**
	 * Subclasses override this to compare their own fields; the argument is always of the same
	 * class as this.
	 */
	protected int compareMembers(Object o) {
		int c = 0;
		NamedItemBase other = (NamedItemBase) o;
		if ((c = CompareTool.compare(this.mName, other.mName)) != 0) {
			return c;
		}

		return c;
	}
	
	// implement equality based on the name of the item
		
	/** Compare this item to another object for equality. */
	public final boolean equals(Object arg) {
		// trivial case #1
		if (arg == this) {
			// same object
			return true;
		}
		// trivial case #2
		else if (arg == null || this.getClass() != arg.getClass()) {
			// argument null or wrong type
			return false;
		}
		else {
			// delegate to concrete type for members equality
			return this.isEqual(arg);
		}
	}
	
	/**
	 * Only called by equals with an argument of exactly this class, so the cast cannot fail.
	 */
	protected boolean isEqual(Object arg) {
		NamedItemBase item = (NamedItemBase)arg;
		return EqualTool.equals(this.mName, item.mName);
	}
	
	public final int hashCode() {
		// The class hash is mixed in to match equals, which requires the same class.
		return HashTool.combine(this.getClass().hashCode(), this.computeHashCode());
	}
	
	/** Concrete type implementation of hashcode scheme. */
	protected int computeHashCode() {
		return HashTool.combine(HashTool.compute(this.mName));
	}

	public String toString() {
		return this.mName;
	}
	
}
