/*
 * Holds the program's single version-info object, and main passes its arguments to that instance.
 */
package net.brirodor.util;

/**
 * 包含版本信息的主类。
 * 
 */
public final class VersionInfo extends VersionInfoBase
{
	public static final VersionInfo INSTANCE = new VersionInfo();

	public static void main(String[] pArgs)
	{
		INSTANCE.doMain(pArgs);
	}

	private VersionInfo()
	{
		super("Jane Doe (private), Exampleland", "0.21.834", "release");
	}
}
