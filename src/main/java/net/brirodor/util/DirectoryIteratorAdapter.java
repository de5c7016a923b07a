/*
 * Gives every DirectoryIteratorListener callback an empty body, so a subclass overrides only the
 * iteration, per-file or directory events it needs.
 */
package net.brirodor.util;

import java.io.File;

/**
 * The class is not abstract, so an instance can also serve directly as a listener that ignores
 * every event.
 */
public class DirectoryIteratorAdapter
  implements DirectoryIteratorListener
{

  public DirectoryIteratorAdapter() {

    super();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void iterationPre( File pTopLevel ) {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void iterationPost() {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void performFilePre( File pFileOrDir ) {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void performFilePost( File pFileOrDir ) {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void enterDirectory( File pDirToEnter ) {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void leaveDirectory( File pDir ) {

  }

}
