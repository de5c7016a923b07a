package net.brirodor.util;

import java.io.File;

/**
 * A process on one file at a time that reports its progress to
 * {@link ProgressListener}s and can be aborted, on request or by a
 * {@link ProgressAbortProvider}.
 */
public interface ProgressProcessFile extends Executable
{

  /**
   * @return the file or directory the process works on, or <code>null</code>.
   */
  File getCurrentFile();

  /**
   * @param pFile is the file or directory for the next {@link #execute()}.
   */
  void setCurrentFile( File pFile );

  /**
   * Runs the process on the current file.
   */
  @Override
  void execute();

  /**
   * @return <code>true</code> if the last run completed without error.
   */
  boolean isSuccess();

  /**
   * @return <code>true</code> if the last run was aborted.
   */
  boolean isAborted();

  /**
   * Asks the process to abort.
   */
  void requestAbort();

  /**
   * Each listener added here receives the progress events of every run on the current file.
   */
  void addProgressListener( ProgressListener listener );

  void removeProgressListener( ProgressListener listener );

  /**
   * The process asks its providers whether to abort, and one answering true aborts the run.
   */
  void addProgressAbortProvider( ProgressAbortProvider provider );

  void removeProgressAbortProvider( ProgressAbortProvider provider );

}
