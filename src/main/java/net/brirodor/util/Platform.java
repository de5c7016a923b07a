package net.brirodor.util;

import java.io.File;

/**
 * Properties of the platform the library runs on.
 */
public final class Platform
{
	/**
	 * Whether the file system distinguishes file names that differ only in case.
	 */
	public static final boolean CASE_SENSITIVE_FILE_SYSTEM = !new File("a").equals(new File("A"));

	/**
	 * Not instantiable. The constant compares path names only and never touches the disk.
	 */
	private Platform()
	{
	}
}
