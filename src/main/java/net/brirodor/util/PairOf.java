/*
 * A pair whose two items share the type T.
 */
package net.brirodor.util;

public class PairOf<T> extends Pair<T,T> {
	public PairOf(T first, T second) {
		super(first,second);
	}
}
