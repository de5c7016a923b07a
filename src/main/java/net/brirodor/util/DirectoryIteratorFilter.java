package net.brirodor.util;

import java.io.File;

/**
 * Interface for a filter that controls the files of a directory to
 * {@link DirectoryIterator#iterate(File) iterate}.
 */
public interface DirectoryIteratorFilter {

  /**
   * Filter to check whether to perform action on a particular file.
   * 
   * @param pFile is the file to check.
   * @return <code>true</code> if action should be performed, <code>false</code>
   *         otherwise.
   */
  public boolean doPerformActionOnFile( File pFile );

  /**
   * Filter to check whether to enter a given directory.
   * 
   * @param pDir is the directory to check.
   * @return <code>true</code> if directory should be entered recursively,
   *         <code>false</code> to skip.
   */
  public boolean doEnterDirectory( File pDir );

}
