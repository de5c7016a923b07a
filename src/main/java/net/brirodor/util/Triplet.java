package net.brirodor.util;

/**
 * A Pair with a third value; equality, hash code and text all extend the Pair versions with it.
 */
public class Triplet<T1, T2, T3> extends Pair<T1, T2>
{
	private final T3 third;
	
	public Triplet(T1 pFirst, T2 pSecond, T3 pThird)
	{
		super(pFirst, pSecond);
		third = pThird;
	}
	
	/**
	 * 返回 Triplet 的第三个值。
	 * 
	 * @return 第三个元素值
	 */
	public final T3 getThird()
	{
		return third;
	}

	// extends Pair<T1,T2>
	
	/**
	 * 如果对象相等，则返回 true。
	 * <p>
	 * 两个对象相等的条件为：父类的比较结果相等，且第三个值也相等。
	 * 
	 * @param pObject 另外一个 {@link Object} 实例
	 * @return <code>true</code> 如果两个 {@link Object} 实例的内容完全相等。
	 */
	@Override
	protected boolean isEqual(Object pObject)
	{
		// Casts without a check, so this must only be reached with a Triplet argument.
		@SuppressWarnings("rawtypes")
		Triplet oOther = (Triplet) pObject;
		return super.isEqual(pObject) && EqualTool.equals(third, oOther.third);
	}

	/**
	 * 计算此 HashObject 的 hashCode 值。
	 *  
	 * @return 此 {@link Object} 实例的 hashCode 值
	 */
	@Override
	protected int computeHashCode()
	{
		// Folds the third value into the Pair hash, so equal triplets keep equal hashes.
		return HashTool.combine(super.computeHashCode(), HashTool.compute(third));
	}

	@Override
	public String toString()
	{
		return super.toString() + '-' + ToStringTool.render(third);
	}
}
