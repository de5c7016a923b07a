/*
 * Extends the seven-item tuple with an eighth value, chaining equality, hashing and rendering to
 * the parent before adding that value.
 */
package net.brirodor.util;

/** 8-tuple. */
public class Octet<T1,T2,T3,T4,T5,T6,T7,T8> extends Septet<T1,T2,T3,T4,T5,T6,T7> {

	private final T8 eighth;
	
	public Octet(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth, T7 seventh, T8 eighth) {
		super(first,second,third,fourth,fifth,sixth,seventh);
		this.eighth = eighth;
	}
	
	/** Return the eighth item. */
	public final T8 getEighth() {
		return this.eighth;
	}
	
	protected boolean isEqual(Object arg) {
		Octet<?,?,?,?,?,?,?,?> other = (Octet<?,?,?,?,?,?,?,?>) arg;
		// The parent check runs first, so the eighth values are compared only when the first seven
		// already match.
		return (super.isEqual(arg) && EqualTool.equals(this.eighth, other.eighth));
	}
	
	protected int computeHashCode() {
		return HashTool.combine(super.computeHashCode(),HashTool.compute(this.eighth));
	}
	
	public String toString() {
		return super.toString() + "-" + ToStringTool.render(this.eighth);
	}

}
