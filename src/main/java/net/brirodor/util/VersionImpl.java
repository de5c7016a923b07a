package net.brirodor.util;

import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * 此类用于封装版本号表达式和比较功能。
 *  
 */
public final class VersionImpl implements Version, Assignable<VersionImpl>, Duplicatable<VersionImpl>, Serializable
{
	private static final long serialVersionUID = 1808512553466421392L;
	
	private static final int MISSING_COMPONENT = -1;

	private static final int ZERO_COMPONENT = 0;

	private static final int ONE_COMPONENT = 1;

	/**
	 * mVersion is always built from mComponents; equals and hashCode use only this text.
	 */
	private String mVersion;
	private int[] mComponents;

	/**
	 * 创建 0.0.0 版本号。
	 */
	public VersionImpl()
	{
		this("0.0.0");
	}
	
	/**
	 * 从版本字符串中创建版本号。
	 * <p>
	 * 字符型版本号仅支持一个字符位，按字母排序。
	 * 
	 * @param pVersion 版本字符串
	 * 
	 * @see #setVersion(String)
	 */
	public VersionImpl(String pVersion)
	{
		setVersion(pVersion);
	}
	
	/**
	 * 从版本字符串中创建版本号。
	 * 
	 * @param pVersion 版本字符串
	 * @param pBasedChar 如果允许一个字母位，则为真值
	 * 
	 * @see #setVersion(String, boolean)
	 */
	public VersionImpl(String pVersion, boolean pBasedChar)
	{
		setVersion(pVersion, pBasedChar);
	}

	/**
	 * 将 Version 型参数值拷贝到新实例中。
	 * 
	 * @param pVersion 要拷贝的 Version 实例
	 * 
	 * @see #assign(VersionImpl)
	 */
	public VersionImpl(Version pVersion)
	{
		// Letters are allowed because another Version's text may already hold a char component.
		setVersion(pVersion.getVersion(), true);
	}

	/**
	 * 将参数值拷贝到新实例中。
	 * 
	 * @param pVersion 要拷贝的实例
	 *
	 * @see #assign(VersionImpl)
	 */
	public VersionImpl(VersionImpl pVersion)
	{
		// The component array is copied, so incrementing the copy leaves the source unchanged.
		copyFrom(pVersion);
	}
	
	// Duplicatable<VersionImpl>

	/**
	 * @return 此实例的拷贝
	 * 
	 * @see #VersionImpl(VersionImpl)
	 * @see #assign(VersionImpl)
	 */
	@Override
	public VersionImpl duplicate()
	{
		return DuplicateTool.checkDuplicated(this, new VersionImpl(this));
	}

	// Version
	
	@Override
	public final String getVersion()
	{
		return mVersion;
	}
	
	/**
	 * 以 {@link String} 形式设置版本号，默认为非字母形式。
	 * 
	 * @param pVersion 版本号
	 * 
	 * @throws IllegalFormatException 如果版本号字符串格式不正确 
	 * 
	 * @see #setVersion(String, boolean)
	 */
	public final void setVersion(String pVersion)
	{
		setVersion(pVersion, false);
	}
	
	/**
	 * 以 {@link String} 形式设置版本号。
	 * 
	 * @param pVersion 版本号
	 * @param pAllowCharComponent 如果允许一个字母位则为 true 值
	 * 
	 * @throws IllegalFormatException 如果版本号字符串格式不正确 
	 */
	public final void setVersion(String pVersion, boolean pAllowCharComponent)
	{
		try
		{
			StringTokenizer oTokenizer;
			boolean bFirstTime = true;
			// The first pass only checks that no component is empty; nothing is stored, so a
			// rejected string leaves the previous version in place.
			oTokenizer = new StringTokenizer(pVersion, ".");
			while (oTokenizer.hasMoreTokens())
			{
				String sToken = oTokenizer.nextToken();
				if (sToken == null || sToken.isEmpty())
				{
					if (bFirstTime)
					{
						throw new IllegalFormatException("version may not start with a dot: " + pVersion);
					}
					else if (!oTokenizer.hasMoreTokens())
					{
						throw new IllegalFormatException("version may not end with a dot: " + pVersion);
					}
					else
					{
						throw new IllegalFormatException("version may not contain consecutive dots: " + pVersion);
					}
				}
				bFirstTime = false;
			}
			// The second pass converts; charAt(0) relies on the first pass having rejected empty
			// tokens. Fields are set only after the loop, so a failure here also keeps the old
			// state.
			oTokenizer = new StringTokenizer(pVersion, ".");
			final int[] aComponents = new int[oTokenizer.countTokens()];
			int iLevel = 0;
			while (oTokenizer.hasMoreTokens())
			{
				final String sToken = oTokenizer.nextToken();
				// Case is folded, so "1.B" is stored and printed as "1.b".
				final char cChar = Character.toLowerCase(sToken.charAt(0));
			    if (cChar >= 'a' && cChar <= 'z')
			    {
			    	if (!pAllowCharComponent)
			    	{
						throw new IllegalFormatException("char component not allowed: " + sToken);
			    	}
			    	else if (sToken.length() != 1)
			    	{
						throw new IllegalFormatException("too long char component: " + sToken);			    		
			    	}
			    	else
			    	{
						// Letters map below every number: 'a' gives -26 and 'z' gives -1, so "1.a"
						// sorts before "1.0".
						aComponents[iLevel] = cChar - 'a' - 26;
			    	}
			    }
			    else
			    {
					// A token that does not start with a letter must be fully numeric; "2b" fails
					// here and is reported as IllegalFormatException.
					aComponents[iLevel] = Integer.parseInt(sToken);
			    }
	        	iLevel++;
			}
			mComponents = aComponents;
			rebuildVersionString();
		}
		catch (NumberFormatException | NoSuchElementException oExc)
		{
			throw new IllegalFormatException("invalid component in version: " + oExc);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #getComponent(int)
	 */
	@Override
	public final int getComponentCount()
	{
		return mComponents.length;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getComponent(int pIndex)
	{
		if (mComponents.length > pIndex)
		{
			return mComponents[pIndex];
		}
		else
		{
			throw new IllegalStateException("no component " + pIndex + " in " + mVersion);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #getComponent(int)
	 */
	@Override
	public final int getMajor()
	{
		return getComponent(0);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #getComponent(int)
	 */
	@Override
	public final int getMinor()
	{
		return getComponent(1);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #getComponent(int)
	 */
	@Override
	public final int getBuild()
	{
		return getComponent(2);
	}
	
	/**
	 * 将最后一个组件增加 1。
	 * 
	 * @see #rebuildVersionString()
	 */
	public final void increment()
	{
		increment(getComponentCount() - 1);
	}
	
	/**
	 * 将指定的组件增加 1。
	 * 
	 * @param pComponent 组件号
	 * 
	 * @see #getComponent(int)
	 * @see #rebuildVersionString()
	 */
	public final void increment(int pComponent)
	{
		int iValue = getComponent(pComponent);
		// A letter steps to the next letter: 'a' (-26) becomes 'b' (-25), while 'z' (-1) becomes
		// the number 0. "1.2.9" becomes "1.2.10".
		mComponents[pComponent] = iValue + 1;
		// Keeps the text in step with the components, since equality compares only the text.
		rebuildVersionString();
	}
	
	/**
	 * 将版本字符串的最后一位增加 1。
	 * 
	 * @param pVersion 版本号
	 * 
	 * @return 增加后的版本号
	 */
	public static String incrementVersionString(final String pVersion)
	{
		if (pVersion == null)
		{
			return "0";
		}
		String sTrimmedVersion = pVersion.trim();
		if (sTrimmedVersion.isEmpty())
		{
			return "0";
		}
		// Only the text after the last dot changes and the prefix is kept as is, so "1.2" gives
		// "1.3".
		int iIndex = sTrimmedVersion.lastIndexOf('.');
		String sComponent = iIndex < 0 ? sTrimmedVersion : sTrimmedVersion.substring(iIndex + 1).trim();
		String sIncrementedComponent;
		try
		{
			int iValue = Integer.parseInt(sComponent);
			sIncrementedComponent = (iValue + ONE_COMPONENT) + "";
		}
		catch (Exception oExc) // may be any alphabetic or alphanumeric string
		{
			// A trailing dot leaves an empty component, so "1.2." becomes "1.2.0".
			if (sComponent.isEmpty())  // empty version string case
			{
				sIncrementedComponent = ZERO_COMPONENT + "";
			}
			else // alphabetic or alphanumeric string case, enumerate with incremented last char
			{
				char cLastChar = sComponent.charAt(sComponent.length() - 1); // last char
				// '9', 'Z' and 'z' are excluded because the next char is not a digit or a letter,
				// so ".1" is appended instead: "1.rc1" gives "1.rc2", but "1.beta9" gives
				// "1.beta9.1".
				if (('0' <= cLastChar && cLastChar < '9') || ('A' <= cLastChar && cLastChar < 'Z') || ('a' <= cLastChar && cLastChar < 'z'))
				{
					String sPrefix = sComponent.substring(0, sComponent.length() - 1); // cut last char
					sIncrementedComponent = sPrefix + (char)(cLastChar + 1);
				}
				else
				{
					// last char doesn't allow enumeration: append version level '.1'
					String sIncrementedLevel = ONE_COMPONENT + "";
					sIncrementedComponent = sComponent + "." + sIncrementedLevel;
				}
			}
		}
		return sTrimmedVersion.substring(0, iIndex + 1) + sIncrementedComponent;
	}

	/**
	 * 比较两个版本号的字符串。
	 * <p>
	 * string 版本号的组成为 String/Number/String...，版本号中的每个组成部分按字符串或数字格式排序。
	 * 例如，可以写成 1.2.a3.beta1 格式。
	 * 
	 * @param pVersionA 第一个版本号字符串
	 * @param pVersionB 第二个版本号字符串
	 * 
	 * @return 如果 pVersionA < pVersionB 则为负数，
	 * 		<br>如果 pVersionA == pVersionB 则为 0，
	 * 		<br>如果 pVersionA > pVersionB 则为正数
	 */
	public static int compareVersionStrings(final String pVersionA, final String pVersionB)
	{
		// The reference check also makes two nulls equal; null sorts before any string.
		if (pVersionA == pVersionB)
		{
			return 0;
		}
		else if (pVersionA == null && pVersionB != null)
		{
			return -1;
		}
		else if (pVersionA != null && pVersionB == null)
		{
			return 1;
		}
		else if (pVersionA.equals(pVersionB))
		{
			return 0;
		}
		StringTokenizer oStrA = new StringTokenizer(pVersionA, ".");
		StringTokenizer oStrB = new StringTokenizer(pVersionB, ".");
		while (oStrA.hasMoreTokens() && oStrB.hasMoreTokens())
		{
			String sSubA = oStrA.nextToken().trim();
			String sSubB = oStrB.nextToken().trim();
			try
			{
				// 按数字排序
				int iSubA = Integer.parseInt(sSubA);
				int iSubB = Integer.parseInt(sSubB);
				if (iSubA == iSubB)
				{
					continue;
				}
				else
				{
					return iSubA < iSubB ? -1 : 1; // 数字值不相等
				}
			}
			catch (Exception oExc) // 可能是字母或字母数字字符串
			{
				// 如果一个字符串为空，空字符串更小
				if (sSubA.isEmpty() && !sSubB.isEmpty())
				{
					return -1;
				}
				else if (!sSubA.isEmpty() && sSubB.isEmpty())
				{
					return 1;
				}
				// 按字母排序
				int iResult = sSubA.compareTo(sSubB);
				if (iResult != 0)
				{
					return iResult;
				}
			}
		}
		// When the common parts are equal, the one with more components is greater, so "1.0" is
		// less than "1.0.0". "1.01" and "1.1" compare as 0 even though the strings differ.
		if (oStrA.hasMoreTokens())
		{
			return 1;
		}
		else if (oStrB.hasMoreTokens())
		{
			return -1;
		}
		return 0;
	}

	// Assignable<VersionImpl>

	/**
	 * 将参数中的值分配给此实例。此实例原有的值将被替换。
	 * <p>
	 * 如果参数实例为同一引用，则方法操作被忽略。
	 * 
	 *  @param pVersion 用于分配到此实例的引用
	 *  
	 *  @throws ClassCastException 参数实例与此实例非同类
	 *  
	 *  @see #copyFromObject(Object)
	 */
	@Override
	public final void assign(VersionImpl pVersion)
	{
		if (getClass() != pVersion.getClass())
		{
			throw new ClassCastException("cannot assign " + pVersion.getClass() + " to " + getClass());
		}
		// Self-assignment is skipped, so the array is not copied onto itself.
		if (pVersion != this) 
		{
			copyFromObject(pVersion);
		}
	}

	/**
	 * 将参数中的值拷贝到此实例。此实例原有的值将被替换。
	 * 
	 * @param pVersion 要拷贝的实例
	 * 
	 * @throws ClassCastException 参数实例与此实例非同类
	 */
	private void copyFromObject(final Object pVersion)
	{
		copyFrom((VersionImpl) pVersion);
	}

	// java.lang.Comparable<Version>
	
	@Override
	public final int compareTo(Version pVersion)
	{
		if (this == pVersion)
		{
			return 0;
		}
		else if (pVersion == null)
		{
			return 1; // 此实例大于 null
		}
		else
		{
			return compareComponents(pVersion);
		}
	}

	/**
	 * Compares components, not text, so "1.0" and "1.0.0" differ here too and are ordered by
	 * length.
	 */
	private int compareComponents(Object pVersion)
	{
		Version oOther = (Version) pVersion;
		final int iCount = this.getComponentCount();
		final int iOtherCount = oOther.getComponentCount();
		final int iLimit = Math.min(iCount, iOtherCount);
		for (int iComponent = 0; iComponent < iLimit; iComponent++)
		{
			int iData = this.getComponent(iComponent);
			int iOther = oOther.getComponent(iComponent);
			if (iData < iOther)
			{
				return -1; // 第一个不同的组件值较小
			}
			else if (iData > iOther)
			{
				return 1; // 第一个不同的组件值较大
			}
		}
		// 组件较少的版本号在前
		if (iCount < iOtherCount)
		{
			return -1;
		}
		else if (iCount > iOtherCount)
		{
			return 1;
		}
		// 版本号相等
		return 0;
	}

	// java.lang.Object
	
	/**
	 * 判断实例的内容是否与另一个实例相同。
	 * <p>
	 * 同时需要 equals 和 hashCode 方法，以支持 Java Collection 框架。
	 * 
	 * @param pObject 另一个实例
	 * 
	 * @return true 如果实例内容相同
	 */
	@Override
	public final boolean equals(Object pObject)
	{
		if (pObject == this)
		{
			return true;
		}
		else if (pObject == null || getClass() != pObject.getClass())
		{
			return false;
		}
		else
		{
			return equalsVersion(pObject);
		}
	}

	private boolean equalsVersion(Object pObject)
	{
		VersionImpl oVersion = (VersionImpl) pObject;
		return EqualTool.equals(mVersion, oVersion.mVersion);
	}

	@Override
	public final int hashCode()
	{
		// The class hash is folded in; this stays consistent with equals, which compares only the
		// text of same-class instances.
		return HashTool.combine(getClass().hashCode(), computeVersionHash());
	}

	private int computeVersionHash()
	{
		return HashTool.compute(mVersion);
	}

	@Override
	public String toString()
	{
		return mVersion;
	}

	// Utilities
	
	/**
	 * 根据数字格式或字母格式构造版本号字符串，
	 * 例如 0.0.0 或 0.0.a，具体是数字还是字母格式根据组件值决定。
	 * 
	 * @see #setVersion(String, boolean)
	 */
	private void rebuildVersionString()
	{
		// build version string
		final StringBuilder oBuf = new StringBuilder();
		appendComponent(mComponents[0], oBuf);
		for (int iIndex = 1; iIndex < mComponents.length; iIndex++)
		{
			oBuf.append(".");
			appendComponent(mComponents[iIndex], oBuf);
		}
		mVersion = oBuf.toString();
	}
	
	/**
	 * 以数字或字母逻辑向缓冲区中写入组件内容，用于 {@link #rebuildVersionString()} 方法的调用。
	 * 
	 * @param pComponent 组件的值
	 * @param pBuf 写入目标缓冲区
	 */
	private static void appendComponent(final int pComponent, final StringBuilder pBuf)
	{
		// Inverse of the mapping in setVersion: -26 + 26 + 'a' gives 'a', and -1 gives 'z'.
		if (pComponent < 0)
		{
			// lower case alpha char component, from -1 to -26
			pBuf.append((char)(pComponent + 26 + 'a'));
		}
		else
		{
			// default numeric component
			pBuf.append(pComponent);
		}
	}

	/**
	 * 将参数中的值拷贝到此实例中。
	 * 此实例原有的内容将被替换。
	 * 
	 * @param pSource 来源实例
	 * 
	 * @see #copyFromObject(Object)
	 */
	private void copyFrom(VersionImpl pSource)
	{
		mVersion      = pSource.mVersion;
		// The array is duplicated so two instances never share mutable components; the immutable
		// version String can be shared.
		mComponents   = DuplicateTool.duplicate(pSource.mComponents); // copy always components!
	}

}
