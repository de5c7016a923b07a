package net.brirodor.util;

import java.io.Serializable;

/**
 * Same name-based equality as NamedItemBase, but without ordering or duplication.
 */
public class NamedItemBaseSerializable implements NamedItem, Serializable {

	private static final long serialVersionUID = -882084329126696964L;
	
	// instance members
	private final String mName;
	
	/** Create an item with the given name. */
	public NamedItemBaseSerializable(String pName) {
		this.mName = ArgumentTool.nonEmptyWhenTrimmed(pName, "pName");
	}
	
	/** Duplicate the given named item ('this' may be a subtype). */
	public NamedItemBaseSerializable(NamedItemBaseSerializable item) {
		// Takes the name as it stands; the source already passed the blank check.
		this.mName = item.mName;
	}
	
	/** @return The name of this item. */
	public final String getName() {
		return this.mName;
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
	 * Only called by equals with an argument of exactly this class; equality is by name alone.
	 */
	protected boolean isEqual(Object arg) {
		NamedItemBaseSerializable item = (NamedItemBaseSerializable)arg;
		return EqualTool.equals(this.mName, item.mName);
	}
	
	public final int hashCode() {
		// The class hash is mixed in because equals requires the same runtime class.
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
