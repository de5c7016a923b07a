package net.brirodor.util;

import java.util.NoSuchElementException;

/**
 * 实现此接口的对象可以提供变量的值。
 * 
 */
public interface VariableProvider
{
	/**
	 * 检查是否包含变量。
	 * 
	 * @param pName 变量名称
	 * 
	 * @return <code>true</code> 如果变量存在
	 */
	boolean containsVariable(String pName);

	/**
	 * 返回变量的值。
	 * 
	 * @param pName 变量名称
	 * 
	 * @return 变量的值
	 * 
	 * @throws NoSuchElementException 变量不存在
	 */
	String getVariable(String pName) throws NoSuchElementException;

}
