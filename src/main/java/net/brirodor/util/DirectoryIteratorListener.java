package net.brirodor.util;

import java.io.File;

/**
 * This interface allows to setup a listener to receive events from a
 * {@link DirectoryIterator}.
 */
public interface DirectoryIteratorListener {

  /**
   * This method is called before the iteration starts.
   * 
   * @param pTopLevel is the top-level file or directory this iterator runs on.
   */
  public void iterationPre( File pTopLevel );

  /**
   * This method is called after the iteration.
   */
  public void iterationPost();

  /**
   * This method is called before a file or directory is performed.
   * 
   * @param pFileOrDir is the file or directory to perform.
   */
  public void performFilePre( File pFileOrDir );

  /**
   * This method is called after a file or directory has been performed.
   * 
   * @param pFileOrDir is the file or directory performed.
   */
  public void performFilePost( File pFileOrDir );

  /**
   * This method is called when a directory is entered.
   * 
   * @param pDirToEnter is the directory to enter.
   */
  public void enterDirectory( File pDirToEnter );

  /**
   * This method is called when a directory is left.
   * 
   * @param pDir is the directory that has been left.
   */
  public void leaveDirectory( File pDir );
}
