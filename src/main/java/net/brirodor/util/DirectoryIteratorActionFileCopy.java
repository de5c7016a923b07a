package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * File copy action which copies files or directories recursively to another
 * location.
 */
public final class DirectoryIteratorActionFileCopy extends
        DirectoryIteratorActionIOBase {

    /** Logger for this class. */
    private static final Logger logger = Logger
            .getLogger(DirectoryIteratorActionFileCopy.class);

    /** Size of the buffer to use for transferring bytes. */
    private static final int BUFFER_SIZE = 4096;

    /** A flag indicating whether "read only" file attribute shall be copied. */
    private boolean copyReadOnlyFlag;

    /** A flag indicating whether the files are to be deleted after copying. */
    private boolean deleteSource;

    /** The source directory (is ignored if null). */
    private File sourceDirectory;

    /** The path of the source directory. */
    private transient String sourceDirectoryPath;

    /** The target directory, or null for keeping each file's own path. */
    private File targetDirectory;

    /** The path of the target directory. */
    private transient String targetDirectoryPath;

    /** The target file overwrite handler. */
    private FileOverwriteHandler overwriteHandler;

    /** The original paths of directories which have been renamed. */
    private final HashMap<File, File> directoryRenames = new HashMap<File, File>();

    /**
     * The original paths of directories which have been copied to another
     * location.
     */
    private final HashMap<File, File> copiedDirectories = new HashMap<File, File>();

    /** The source file being processed. */
    private transient File sourceFile;

    /** The target file being processed. */
    private transient File targetFile;

    /** Stream containing the contents of the current source file. */
    private transient InputStream inStream;

    /** Stream containing the contents of the current target file. */
    private transient OutputStream outStream;

    /** Buffer holding the data bytes transferred in a single iteration step. */
    private final byte[] buffer = new byte[BUFFER_SIZE];

    /**
     * Creates an instance of this action with default options.
     */
    public DirectoryIteratorActionFileCopy() {
        // Without a target directory, each file's target is the file itself, which startAction
        // rejects unless a directory rename or the overwrite handler redirects it elsewhere.
        this(null, null);
    }

    /**
     * Creates an instance of this action which copies files to the given
     * target directory.
     *
     * @param pTargetDirectory The target directory.
     */
    public DirectoryIteratorActionFileCopy(final File pTargetDirectory) {
        this(null, pTargetDirectory);
    }

    /**
     * Creates an instance of this action for the given source and target
     * directories.
     *
     * @param pSourceDirectory A source directory whose path is stripped from
     *        the path of a file to copy.
     * @param pTargetDirectory The target directory.
     */
    public DirectoryIteratorActionFileCopy(final File pSourceDirectory,
            final File pTargetDirectory) {
        super();
        setSourceDirectory(pSourceDirectory);
        setTargetDirectory(pTargetDirectory);
    }

    /**
     * Returns a flag indicating whether "read only" file attribute shall be
     * copied.
     *
     * @return true if "read only" file attribute shall be copied.
     */
    public final boolean isCopyReadOnlyFlag() {
        return copyReadOnlyFlag;
    }

    /**
     * Defines whether "read only" file attribute shall be copied.
     *
     * @param pCopyReadOnlyFlag true if "read only" file attribute shall be
     *        copied.
     */
    public final void setCopyReadOnlyFlag(final boolean pCopyReadOnlyFlag) {
        copyReadOnlyFlag = pCopyReadOnlyFlag;
    }

    /**
     * Indicates whether the files are to be deleted after copying.
     *
     * @return true if the files are to be deleted after copying.
     */
    public final boolean isDeleteSource() {
        return deleteSource;
    }

    /**
     * Defines whether the files are to be deleted after copying.
     *
     * @param pDeleteSource true if the files are to be deleted after copying.
     */
    public final void setDeleteSource(final boolean pDeleteSource) {
        deleteSource = pDeleteSource;
    }

    /**
     * Returns the source directory (is ignored if null).
     *
     * @return The source directory (is ignored if null).
     */
    public final File getSourceDirectory() {
        return sourceDirectory;
    }

    /**
     * Defines the source directory (is ignored if null).
     *
     * @param pSourceDirectory The source directory (is ignored if null).
     */
    public final void setSourceDirectory(final File pSourceDirectory) {
        sourceDirectory = pSourceDirectory;
        // The cached path is dropped so resolveTargetFile recomputes it on next use.
        sourceDirectoryPath = null;
    }

    /**
     * Returns the target directory, or null for keeping each file's own
     * path.
     *
     * @return The target directory, or null for keeping each file's own
     *         path.
     */
    public final File getTargetDirectory() {
        return targetDirectory;
    }

    /**
     * Defines the target directory, or null for keeping each file's own
     * path.
     *
     * @param pTargetDirectory The target directory, or null for keeping each
     *        file's own path.
     */
    public final void setTargetDirectory(final File pTargetDirectory) {
        targetDirectory = pTargetDirectory;
        // The cached canonical path is dropped so resolveTargetFile recomputes it on next use.
        targetDirectoryPath = null;
    }

    /**
     * Returns the target file overwrite handler.
     *
     * @return The target file overwrite handler.
     */
    public final FileOverwriteHandler getOverwriteHandler() {
        return overwriteHandler;
    }

    /**
     * Defines the target file overwrite handler.
     *
     * @param pOverwriteHandler The target file overwrite handler.
     */
    public final void setOverwriteHandler(
            final FileOverwriteHandler pOverwriteHandler) {
        overwriteHandler = pOverwriteHandler;
    }

    /*--------------------------------------------------------------------
     | OPERATIONS
     +------------------------------------------------------------------*/

    /**
     * {@inheritDoc}
     * <p>
     * This resolves the target file path and delegates to the underlying input
     * and output streams.
     * </p>
     */
    @Override
    protected final long startAction(final File pCurrentFile)
            throws IOException {
        long currentFileSize = -1;
        // A directory already recorded as copied is seen again here, and with deleteSource this
        // visit deletes the source directory. File.delete fails on a non-empty directory. A
        // directory that is already gone counts as deleted, while one that still exists throws.
        if (deleteSource && copiedDirectories.containsKey(pCurrentFile)) {
            if (logger.isInfoEnabled()) {
                logger.info("deleting " + pCurrentFile);
            }
            if (!pCurrentFile.delete()) {
                if (pCurrentFile.exists()) {
                    throw new IOException("could not delete dir "
                            + pCurrentFile);
                }
                if (logger.isInfoEnabled()) {
                    logger.info("=> already deleted");
                }
            }
            return currentFileSize;
        }
        resolveTargetFile(pCurrentFile);
        // A null target means the overwrite handler declined; a target equal to the source means
        // there is nothing to copy. Both end the file as unsuccessful with -1.
        if ((targetFile == null) || pCurrentFile.equals(targetFile)) {
            setUnsuccessful();
            return currentFileSize;
        }
        if (pCurrentFile.isDirectory()) {
            // An existing target directory is reused as is; mkdirs also creates missing parents.
            if (!targetFile.exists()) {
                if (logger.isInfoEnabled()) {
                    logger.info("creating " + targetFile);
                }
                if (!targetFile.mkdirs()) {
                    throw new IOException("could not create dir: "
                            + targetFile);
                }
            }
            if (deleteSource) {
                // Only the key is looked up later; it marks the directory for deletion on its next
                // visit.
                copiedDirectories.put(pCurrentFile, pCurrentFile);
            }
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("copying  " + pCurrentFile);
                logger.info("     to  " + targetFile);
            }
            try {
                sourceFile = pCurrentFile;
                // The source is opened before the target, so a missing or unreadable source fails
                // before any target file is created or truncated.
                inStream = new FileInputStream(pCurrentFile);
                // The mkdirs result is ignored; if the parent cannot be created, the
                // FileOutputStream below throws.
                targetFile.getParentFile().mkdirs();
                outStream = new FileOutputStream(targetFile);
                inStream = new BufferedInputStream(inStream);
                outStream = new BufferedOutputStream(outStream);
                currentFileSize = pCurrentFile.length();
            } catch (IOException ioex) {
                // Closes whichever of the two streams was opened before the failure, then
                // rethrows.
                closeStreams();
                throw ioex;
            }
        }
        return currentFileSize;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This copies a maximum of {@link #BUFFER_SIZE} bytes to the target file.
     * </p>
     */
    @Override
    protected final long performActionStep() throws IOException {
        // At end of file read returns -1, which is returned unchanged; only positive counts are
        // written.
        long bytesTransferred = inStream.read(buffer);
        if (bytesTransferred > 0) {
            outStream.write(buffer, 0, (int) bytesTransferred);
        }
        return bytesTransferred;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This flushes the output stream of the current target file.
     * </p>
     */
    @Override
    protected final void finishAction() throws IOException {
        // Flushing here lets write errors surface as exceptions, whereas closeStreams only logs
        // them.
        outStream.flush();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This closes the input file stream.
     * </p>
     */
    @Override
    protected final void cleanupAfterAction() throws IOException {
        // Streams are closed first so all buffered bytes are written before the timestamp is set
        // or the file is deleted.
        closeStreams();
        if (targetFile != null) {
            if (isAborted()) {
                if (logger.isInfoEnabled()) {
                    logger.info("deleting " + targetFile);
                }
                if (!targetFile.delete()) {
                    logger.warn("could not delete file after operation "
                            + "abortion: " + targetFile);
                }
            } else {
                // setLastModified rejects negative times, so pre-epoch source times are clamped to
                // 0.
                targetFile.setLastModified(Math.max(0,
                        sourceFile.lastModified()));
                targetFile.setExecutable(sourceFile.canExecute());
                if (copyReadOnlyFlag && !sourceFile.canWrite()) {
                    targetFile.setReadOnly();
                }
                // The source is removed only after a fully completed copy, never after an
                // unsuccessful or aborted one.
                if (deleteSource && isCompleted()) {
                    if (logger.isInfoEnabled()) {
                        logger.info("deleting " + sourceFile);
                    }
                    if (!sourceFile.delete()) {
                        if (sourceFile.exists()) {
                            throw new IOException("could not delete source "
                                    + sourceFile);
                        }
                        if (logger.isInfoEnabled()) {
                            logger.info("=> already deleted");
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the input and output streams for the current file.
     */
    private void closeStreams() {
        // Each stream is closed on its own; a close failure is logged, and the field is still
        // cleared so the next file starts clean.
        if (inStream != null) {
            try {
                inStream.close();
            } catch (final IOException ex) {
                logger.warn("error during input file close", ex);
            } finally {
                inStream = null;
            }
        }
        if (outStream != null) {
            try {
                outStream.close();
            } catch (final IOException ex) {
                logger.warn("error during output file close", ex);
            } finally {
                outStream = null;
            }
        }
    }

    /**
     * Determines the target file corresponding to the given source file and
     * stores the result in {@link #targetFile}.
     * <p>
     * The target file is determined from the specified source file:
     * </p>
     * <ul>
     *   <li>
     *   Without a {@link #targetDirectory}, the source file itself is the
     *   starting point; otherwise the file path is placed in
     *   {@link #targetDirectory}.
     *   </li>
     *   <li>
     *   The path of {@link #sourceDirectory} is stripped if non-null.
     *   </li>
     *   <li>
     *   All elements of the file path are mapped to their target equivalents
     *   according to {@link #directoryRenames}.
     *   </li>
     *   <li>
     *   For a directory, an entry is added to {@link #directoryRenames}.
     *   </li>
     * </ul>
     *
     * @param pSourceFile The source file (or directory).
     * @throws IOException if the canonical path cannot be determined.
     */
    private void resolveTargetFile(final File pSourceFile) throws IOException {
        targetFile = pSourceFile; // used as is without a target directory
        String previousPath;
        if (targetDirectory != null) {
            if (targetDirectoryPath == null) {
                targetDirectoryPath = targetDirectory.getCanonicalPath();
            }
            // By default only the file name is kept. Below sourceDirectory the relative rest is
            // kept: with source "/src", "/src/a/b.txt" yields "/a/b.txt", placed as
            // target/a/b.txt.
            previousPath = pSourceFile.getName();
            if (sourceDirectory != null) {
                if (sourceDirectoryPath == null) {
                    sourceDirectoryPath = sourceDirectory.getAbsolutePath();
                }
                String sourcePath = pSourceFile.getAbsolutePath();
                if (sourcePath.startsWith(sourceDirectoryPath)) {
                    previousPath = sourcePath
                            .substring(sourceDirectoryPath.length());
                }
            }
            targetFile = new File(targetDirectoryPath, previousPath);
        }
        boolean debugMsg = logger.isDebugEnabled();
        boolean tryAgain;
        // Each ancestor of the canonical target path is checked from the root downward. The first
        // one found in directoryRenames has its prefix replaced, and the scan restarts because the
        // new path may lie under another renamed directory. With {/t/a -> /t/a2}, "/t/a/b/c.txt"
        // becomes "/t/a2/b/c.txt".
        do {
            tryAgain = false;
            previousPath = targetFile.getCanonicalPath();
            int borderPos = previousPath.indexOf(File.separatorChar);
            while (borderPos >= 0) {
                File parentDirectory = new File(previousPath.substring(0,
                        borderPos));
                File renamedDirectory = directoryRenames.get(parentDirectory);
                if (renamedDirectory != null) {
                    String prefixPath = previousPath.substring(borderPos + 1);
                    File previousTarget = targetFile;
                    targetFile = new File(renamedDirectory, prefixPath);
                    tryAgain = true;
                    if (debugMsg) {
                        logger.debug("mapping file due to parent directory "
                                + "rename:");
                        logger.debug("- original target: "
                                + parentDirectory.getCanonicalPath());
                        logger.debug("- renamed to:      "
                                + renamedDirectory.getCanonicalPath());
                        logger.debug("- previous target: "
                                + previousTarget.getCanonicalPath());
                        logger.debug("- mapped to:       "
                                + targetFile.getCanonicalPath());
                    }
                    break;
                } else {
                    borderPos = previousPath.indexOf(File.separatorChar,
                            borderPos + 1);
                }
            }
        } while (tryAgain);
        // At this point, targetFile contains a path for the target file
        // or directory after all parent directory (subdirectory) renames.
        File beforeHandlerTarget = targetFile;
        // The handler is asked again until it returns a file that does not exist or the same file
        // it was asked about, compared by canonical path. A null reply means the file is skipped.
        if (overwriteHandler != null) {
            File temp;
            do {
                if (!targetFile.exists()) {
                    break;
                }
                File confirmedFile = overwriteHandler.confirmFileOverwrite(
                        pSourceFile, targetFile);
                if (confirmedFile == null) {
                    targetFile = null;
                    break;
                }
                temp = targetFile;
                targetFile = confirmedFile.getCanonicalFile();
            } while (!targetFile.equals(temp));
        }
        // After directory renaming and after file overwrite handling,
        // targetFile contains a path for the target file or directory.
        // If a directory is to be moved to another location, remember this.
        if (pSourceFile.isDirectory()) {
            // A directory redirected by the handler is recorded so that files later found inside
            // it follow it to the new location.
            if ((targetFile != null) && !targetFile.equals(beforeHandlerTarget)) {
                directoryRenames.put(beforeHandlerTarget, targetFile);
                if (logger.isDebugEnabled()) {
                    logger.debug("remembering directory rename for files "
                            + "contained therein:");
                    logger.debug("- original target: " // target after mapping
                            + beforeHandlerTarget.getCanonicalPath());
                    logger.debug("- renamed to:      " // target after handler
                            + targetFile.getCanonicalPath());
                }
            }
        }
    }

}
