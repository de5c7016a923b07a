/*
 * Holds one eagerly created instance built with fixed identifying strings; running it as a program
 * hands the arguments to the inherited doMain.
 */
package net.brirodor.util.lang;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase
{
	public static final VersionInfo INSTANCE;

	static
	{
		INSTANCE = new VersionInfo();
	}

	public static void main(String[] pArgs)
	{
		INSTANCE.doMain(pArgs);
	}

	private VersionInfo()
	{
		super("Sam Example (private), Switzerland", "0.21.834", "release");
	}
}
