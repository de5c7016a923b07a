package net.brirodor.util;

import java.io.File;

/**
 * Generic mechanism to handle naming overlapping when applying a file action to a bunch of files.
 *
 */
public interface FileOverwriteHandler
{

  /**
   * Will be called just before the destination file is overwritten. Depending on the caller it my be
   * constrained to a single directory or contain any files from a selection.
   * 
   * @param pFile The file (may answer also some questions, i.e. <code>pFile.getAbsolutePath()</code>.
   * @param pExisting The conflicting existing file.
   * @return The file to write to, or <code>null</code> to skip (don't overwrite).
   */
  public File confirmFileOverwrite(File pFile, File pExisting);

}
