/*
 * Deletes a tree through the iterator's callbacks: files are deleted in perform, directories on
 * leaving, and directory symlinks are deleted as links without being entered. Any failed delete is
 * deferred to JVM exit.
 */
package net.brirodor.util;

import java.io.File;
import java.nio.file.Files;

public class DirectoryDeleter extends DirectoryIterator {

	private static final Logger LOG2 = Logger.getLogger(DirectoryDeleter.class);

	public DirectoryDeleter() {
		super(true);
	}

	@Override
	public boolean perform(File pFile) {
		if (LOG2.isInfoEnabled()) {
			LOG2.info("deleting file " + pFile.getAbsolutePath());
		}
		// On failure, the file is queued for deletion when the JVM exits.
		if (!pFile.delete()) {
			LOG2.warn("deleting file " + pFile.getAbsolutePath() + " postponed");
			pFile.deleteOnExit();
		}
		return true;
	}

	@Override
	public boolean doEnterDirectory(File pDir) {
		if (Files.isSymbolicLink(pDir.toPath())) {
			perform(pDir); // removes the link only, not what it points to
			return false;
		}
		return true;
	}

	@Override
	public void leaveDirectory(File pDir) {
		if (LOG2.isInfoEnabled()) {
			LOG2.info("deleting directory " + pDir.getAbsolutePath());
		}
		// File.delete fails on a directory that still has entries, so such a directory is queued
		// for deletion at JVM exit.
		if (!pDir.delete()) {
			LOG2.warn("deleting directory " + pDir.getAbsolutePath() + " postponed");
			pDir.deleteOnExit();
		}
	}
}
