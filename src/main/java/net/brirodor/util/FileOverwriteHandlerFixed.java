package net.brirodor.util;

import java.io.File;

/**
 * This is a simple implementation of a overwrite handler always returning a defined target
 * whenever overwriting is required.
 * 
 *
 */
public final class FileOverwriteHandlerFixed extends FileOverwriteHandlerImpl
{

  private final File target;

  /**
   * Every flag stays false, so every conflict reaches doConfirmFileOverwrite. The public setters
   * can still change this.
   */
  public FileOverwriteHandlerFixed(final File pTarget)
  {
    super();

    target = ArgumentTool.nonNullArgument(pTarget, "pTarget");
  }

  @Override
  protected final File doConfirmFileOverwrite(
    @SuppressWarnings("unused") final File pIgnored1,
    @SuppressWarnings("unused") final File pIgnored2)
  {
    // Answers every conflict with the same target, whatever the source or the existing file.
    return target;
  }

}
