/*
 * Two settings for how precisely version differences are distinguished.
 */
package net.brirodor.util;

/**
 * 定义版本区别时的精度。
 * 
 */
public enum VersionDependency
{
	STRICT, TOLERANT;
	private static final long serialVersionUID = -7927943207369126180L;
}
