/*
 * A Triplet whose three values share one type, so it takes a single type argument.
 */
package net.brirodor.util;

/**
 * Triplet，其 第一、第二和第三 值为相同类型。
 * 
 */
public class TripletOf<T> extends Triplet<T, T, T>
{
	public TripletOf(final T pFirst, final T pSecond, final T pThird)
	{
		super(pFirst, pSecond, pThird);
	}
}
