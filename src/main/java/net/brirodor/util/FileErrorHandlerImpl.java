package net.brirodor.util;

import java.io.IOException;

/**
 * Abstract base class for file access error handling. It provide a few useful
 * <code>public final</code> implementations like 
 * 
 * <ol>
 *   <li><pre><code>
 *     FileErrorHandler eAbortOnFirst = FileErrorHandlerImpl.ABORT_ON_FIRST_ERROR;
 *   </code></pre></li>
 *   <li><pre><code>
 *     FileErrorHandler eIgnoreAll = FileErrorHandlerImpl.IGNORE_ALL_ERRORS;
 *   </code></pre></li>
 * </ol>
 * 
 * 
 *
 */
public abstract class FileErrorHandlerImpl implements FileErrorHandler
{

  /**
   * The abort flag is set, so handleError always returns ABORT and never reaches doHandleError.
   */
  public static final FileErrorHandler ABORT_ON_FIRST_ERROR = new FileErrorHandlerImpl(true, false)
  {
    @Override
    public int doHandleError(final IOException pIgnored)
    {
      return RETRY;
    }
  };

  /**
   * The ignore flag is set, so handleError always returns IGNORE and never reaches doHandleError.
   */
  public static final FileErrorHandler IGNORE_ALL_ERRORS = new FileErrorHandlerImpl(false, true)
  {
    @Override
    public int doHandleError(final IOException pIgnored)
    {
      return RETRY;
    }
  };

  // set by the constructors below
  private boolean abortOnNextError;
  private boolean ignoreFurtherErrors;

  /**
   * Default constructor, neither aborting nor ignoring errors.
   *
   */
  public FileErrorHandlerImpl()
  {
    // Both flags stay false, so every error is passed to doHandleError.
    super();
  }

  private FileErrorHandlerImpl(final boolean pbAlwaysAbort, final boolean pbAlwaysIgnore)
  {
    super();

    abortOnNextError = pbAlwaysAbort;
    ignoreFurtherErrors = pbAlwaysIgnore;
  }

  public final boolean isAbortOnNextError()
  {
    return abortOnNextError;
  }

  protected final void setAbortOnNextError(final boolean pbAlwaysAbort)
  {
    abortOnNextError = pbAlwaysAbort;
  }

  public final boolean isIgnoreFurtherErrors()
  {
    return ignoreFurtherErrors;
  }

  protected final void setIgnoreFurtherErrors(final boolean pbAlwaysIgnore)
  {
    ignoreFurtherErrors = pbAlwaysIgnore;
  }

  @Override
  public final int handleError(final IOException pError)
  {
    int eResult = RETRY;

    // Abort is checked before ignore, so ABORT wins when both flags are set. Only when neither is
    // set does the subclass decide.
    if (abortOnNextError)
    {
      eResult = ABORT;
    }
    else
    if (ignoreFurtherErrors)
    {
      eResult = IGNORE;
    }
    else
    {
      eResult = doHandleError(pError);
    }
    return eResult;
  }

  protected abstract int doHandleError(IOException pException);

}
