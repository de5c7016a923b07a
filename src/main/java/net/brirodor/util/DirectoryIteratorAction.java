package net.brirodor.util;

import java.io.File;

/**
 * Called once for each file the iterator's filter accepts.
 */
public interface DirectoryIteratorAction {

	/**
	 * perform an action on the given file.
	 *
	 * @param pFile
	 *            the file an action is to be performed with
	 * @return true to continue the iteration; false to abort the iteration.
	 */
	boolean perform(File pFile);

}
