/*
 * Decides, for an existing file or directory that an operation would overwrite, whether to skip it
 * (null), replace it (return the existing entry) or ask a subclass. confirmFileOverwrite checks
 * four flags, split by directory versus file and by none versus all, before calling the abstract
 * doConfirmFileOverwrite hook. The hook therefore only sees conflicts that no flag settles. The
 * two shared instances preset these flags, and the setters may change them between calls.
 */
package net.brirodor.util;

import java.io.File;

/**
 * Abstract base class for file overwrite handling. It provide a few useful
 * <code>public final</code> implementations like 
 * 
 * <ol>
 *   <li><pre><code>
 *     FileOverwriteHandler eNever = FileOverwriteHandlerImpl.OVERWRITE_NONE;
 *   </code></pre></li>
 *   <li><pre><code>
 *     FileOverwriteHandler eAlways = FileOverwriteHandlerImpl.OVERWRITE_ALL;
 *   </code></pre></li>
 * </ol>
 * 
 * 
 *
 */
public abstract class FileOverwriteHandlerImpl implements FileOverwriteHandler
{

  /**
   * Both none flags are set, so every conflict is skipped with null before this hook is reached.
   */
  public static final FileOverwriteHandler OVERWRITE_NONE = new FileOverwriteHandlerImpl(true, false)
  {
    @Override
    public File doConfirmFileOverwrite(
      @SuppressWarnings("unused") final File pIgnored1,
      @SuppressWarnings("unused") final File pIgnored2)
    {
      return null;
    }
  };

  /**
   * Both all flags are set, so every conflict returns the existing entry and this hook's null is
   * never used.
   */
  public static final FileOverwriteHandler OVERWRITE_ALL = new FileOverwriteHandlerImpl(false, true)
  {
    @Override
    public File doConfirmFileOverwrite(
      @SuppressWarnings("unused") final File pIgnored1,
      @SuppressWarnings("unused") final File pIgnored2)
    {
      return null;
    }
  };

  // set by the constructors below
  private boolean overwriteNoDirectories;
  /**
   * A none flag is tested before its matching all flag, so when both are true the conflict is
   * skipped.
   */
  private boolean overwriteNoFiles;

  private boolean overwriteAllDirectories;
  private boolean overwriteAllFiles;

  /**
   * Default constructor setting all overwrite values to <code>false</code>.
   *
   */
  public FileOverwriteHandlerImpl()
  {
    // With every flag false, each conflict is passed to doConfirmFileOverwrite.
    this(false, false, false, false);
  }

  private FileOverwriteHandlerImpl(final boolean pbNone, final boolean pbAll)
  {
    // One value covers both directories and files; for example, (true, false) sets both none flags
    // and clears both all flags.
    this(pbNone, pbNone, pbAll, pbAll);
  }

  private FileOverwriteHandlerImpl(
    final boolean pbNoDirectories,
    final boolean pbNoFiles,
    final boolean pbAllDirectories,
    final boolean pbAllFiles)
  {
    super();

    overwriteNoDirectories = pbNoDirectories;
    overwriteNoFiles = pbNoFiles;

    overwriteAllDirectories = pbAllDirectories;
    overwriteAllFiles = pbAllFiles;
  }

  public final boolean isOverwriteNone()
  {
    // True only when both kinds are skipped; a single false flag makes this false.
    return overwriteNoDirectories && overwriteNoFiles;
  }

  protected final void setOverwriteNone(final boolean pbNone)
  {
    overwriteNoDirectories = pbNone;
    overwriteNoFiles = pbNone;
  }

  public final boolean isOverwriteNoDirectories()
  {
    return overwriteNoDirectories;
  }

  public final void setOverwriteNoDirectories(final boolean pbNoDirectories)
  {
    overwriteNoDirectories = pbNoDirectories;
  }

  public final boolean isOverwriteNoFiles()
  {
    return overwriteNoFiles;
  }

  public final void setOverwriteNoFiles(final boolean pbNoFiles)
  {
    overwriteNoFiles = pbNoFiles;
  }

  public final boolean isOverwriteAll()
  {
    return overwriteAllDirectories && overwriteAllFiles;
  }

  protected final void setOverwriteAll(final boolean pbAll)
  {
    overwriteAllDirectories = pbAll;
    overwriteAllFiles = pbAll;
  }

  public final boolean isOverwriteAllDirectories()
  {
    return overwriteAllDirectories;
  }

  public final void setOverwriteAllDirectories(final boolean pbAllDirectories)
  {
    overwriteAllDirectories = pbAllDirectories;
  }

  public final boolean isOverwriteAllFiles()
  {
    return overwriteAllFiles;
  }

  public final void setOverwriteAllFiles(final boolean pbAllFiles)
  {
    overwriteAllFiles = pbAllFiles;
  }

  @Override
  public final File confirmFileOverwrite(
    final File pFile, final File pExisting)
  {
    File eResult = null;

    // pExisting must be non-null, and its kind, not that of pFile, selects which flag pair
    // applies.
    if (pExisting.isDirectory())
    {
      if (overwriteNoDirectories)
      {
        // skip
        eResult = null;
      }
      else
      if (overwriteAllDirectories)
      {
        // replace
        eResult = pExisting;
      }
      else
      {
        eResult = doConfirmFileOverwrite(pFile, pExisting);
      }
    }
    else
    {
      if (overwriteNoFiles)
      {
        // skip
        eResult = null;
      }
      else
      if (overwriteAllFiles)
      {
        // replace
        eResult = pExisting;
      }
      else
      {
        eResult = doConfirmFileOverwrite(pFile, pExisting);
      }
    }
    return eResult;
  }

  /**
   * Called only when neither flag for the existing entry's kind is set; a null result means skip.
   */
  protected abstract File doConfirmFileOverwrite(
    File pFile, File pExisting);

}
