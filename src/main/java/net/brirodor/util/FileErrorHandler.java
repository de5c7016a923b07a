package net.brirodor.util;

import java.io.IOException;

/**
 * Generic mechanism to be passed to apply to handle IO errors during processing of
 * a bunch of files.
 * 
 *
 */
public interface FileErrorHandler
{

  /** A result flag, indicating to retry repeating the operation for the current file. */
  public static final int RETRY = 1;

  /** A result flag, indicating to abort repeating the current operation (all files). */
  public static final int ABORT = RETRY + 1;

  /** A result flag, indicating to ignore any further errors during operations for this set of files. */
  public static final int IGNORE = ABORT + 1;

  /**
   * Will be called after any <code>IOException</code> raised during file copy or move.
   * Depending on the caller it my be constrained to a single directory or an overall selection.
   * 
   * @param pException The exception.
   * @return Whether to retry, abort or ignore this and further exceptions.
   */
  public int handleError(IOException pException);

}
