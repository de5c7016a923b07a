/*
 * Holds two final references, and equals, hashCode and toString each combine both items;
 * subclasses extend isEqual and computeHashCode to take part in equality and hashing.
 */
package net.brirodor.util;

public class Pair<T1,T2> {
	private final T1 first;
	private final T2 second;
	
	public Pair(T1 first, T2 second) {
		this.first = first;
		this.second = second;
	}
	
	public final T1 getFirst() {
		return this.first;
	}
	
	public final T2 getSecond() {
		return this.second;
	}

	public final boolean equals(Object arg) {
		if (arg == this) {
			return true;
		} else if (arg == null || this.getClass() != arg.getClass()) {
			// Runtime classes must match exactly, so a Pair and a PairOf holding the same items
			// are never equal.
			return false;
		} else {
			return this.isEqual(arg);
		}
	}
	
	protected boolean isEqual(Object arg) {
		Pair<?,?> other = (Pair<?,?>) arg;
		return (EqualTool.equals(this.first,other.first) && EqualTool.equals(this.second,other.second));
	}
	
	public final int hashCode() {
		// Folds in the runtime class's hash, in step with the class check in equals.
		return HashTool.combine(this.getClass().hashCode(),this.computeHashCode());
	}
	
	protected int computeHashCode() {
		return HashTool.combine(HashTool.compute(this.first),HashTool.compute(this.second));
	}
	
	public String toString() {
		return ToStringTool.render(this.first) + "-" + ToStringTool.render(this.second);
	}
	
}
