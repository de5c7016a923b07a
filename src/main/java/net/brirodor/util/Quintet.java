/*
 * Tuple of five values that extends Triplet with a fourth and fifth value, held in final fields.
 * It overrides Triplet's isEqual, computeHashCode and toString so that the two extra values take
 * part in equality, hashing and text.
 */
package net.brirodor.util;

public class Quintet<T1, T2, T3, T4, T5> extends Triplet<T1, T2, T3>
{
	private final T4 fourth;

	private final T5 fifth;

	public Quintet(T1 pFirst, T2 pSecond, T3 pThird, T4 pFourth, T5 pFifth)
	{
		super(pFirst, pSecond, pThird);
		fourth = pFourth;
		fifth = pFifth;
	}

	public final T4 getFourth()
	{
		return fourth;
	}

	public final T5 getFifth()
	{
		return fifth;
	}

	// extends Triplet<T1,T2,T3>

	@Override
	protected boolean isEqual(Object pObject)
	{
		@SuppressWarnings("rawtypes")
		Quintet oOther = (Quintet) pObject;
		// Two instances are equal only when the Triplet part matches and both the fourth and fifth
		// values are equal by EqualTool.
		return super.isEqual(pObject) && EqualTool.equals(fourth, oOther.fourth) && EqualTool.equals(fifth, oOther.fifth);
	}

	@Override
	protected int computeHashCode()
	{
		// The hash is chained: the Triplet hash is combined with the hash of fourth, and that
		// result is combined with the hash of fifth.
		return HashTool.combine(HashTool.combine(super.computeHashCode(), HashTool.compute(fourth)), HashTool.compute(fifth));
	}

	@Override
	public String toString()
	{
		return super.toString() + '-' + ToStringTool.render(fourth) + '-' + ToStringTool.render(fifth);
	}
}
