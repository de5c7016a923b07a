package net.brirodor.util;

import java.util.NoSuchElementException;

/**
 * 维护多个变量的接口。
 * 
 */
public interface VariableSet extends VariableProvider
{
	/**
	 * 返回变量数量。
	 *
	 * @return 变量数量
	 */
	int getVariableCount();

	/**
	 * 返回变量名，以 {@link Iterable} 列表形式。
	 *
	 * @return 返回 {@link Iterable} 形式的变量名列表
	 */
	Iterable<String> getVariableNames();

	/**
	 * 返回已排序的变量名列表。
	 *
	 * @return 返回排序后的变量名字符串数组
	 */
	String[] getSortedVariableNames();

	/**
	 * 移除变量。
	 * 
	 * @param pName 变量名称
	 * 
	 * @throws NoSuchElementException 变量名不存在
	 */
	void removeVariable(String pName) throws NoSuchElementException;

	/**
	 * 设置变量。
	 * 
	 * @param pName 变量名称
	 * @param pValue 变量的值
	 * 
	 * @throws IllegalArgumentException 参数非法
	 */
	void setVariable(String pName, String pValue) throws IllegalArgumentException;

	/**
	 * 清除所有的变量。
	 */
	void clear();
}
