/*
 * An eight-item tuple whose items all share the type T.
 */
package net.brirodor.util;

public class OctetOf<T> extends Octet<T,T,T,T,T,T,T,T> {
	public OctetOf(T first, T second, T third, T fourth, T fifth, T sixth, T seventh, T eighth) {
		super(first,second,third,fourth,fifth,sixth,seventh,eighth);
	}
}
