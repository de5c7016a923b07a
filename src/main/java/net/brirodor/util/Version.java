package net.brirodor.util;

/**
 * 版本号载体。
 * 
 */
public interface Version extends Comparable<Version>
{
	/**
	 * 以 {@link String} 形式返回版本号。
	 */
	String getVersion();

	/**
	 * 返回版本号组件的数量。
	 */
	int getComponentCount();

	/**
	 * 以数字形式返回指定索引的版本组件。
	 * 
	 * @param pIndex 索引，从 0 开始
	 * 
	 * @return 组件的值
	 * 
	 * @throws IllegalStateException 没有指定索引的组件值
	 */
	int getComponent(int pIndex);

	/** 返回 Major 版本号. */
	int getMajor();

	/** 返回 Minor 版本号. */
	int getMinor();

	/** 返回 Build 版本号. */
	int getBuild();

}
