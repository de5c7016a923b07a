/*
 * Deletes each file or directory it is given as one unit of work: startAction stores the file and
 * reports size 1, then the first performActionStep deletes it.
 */
package net.brirodor.util;

import java.io.File;
import java.io.IOException;

/**
 * File delete action which recursively deletes files and directories from the
 * file system.
 */
public final class DirectoryIteratorActionFileDelete extends
        DirectoryIteratorActionIOBase {

    /** Logger for this class. */
    private static final Logger logger = Logger
            .getLogger(DirectoryIteratorActionFileDelete.class);

    /** The source file being processed. */
    private transient File currentFile;

    @Override
    protected final long startAction(final File pCurrentFile) {
        currentFile = pCurrentFile;
        // A null file reports -1, and no deletion follows.
        return (currentFile != null) ? 1 : -1;
    }

    @Override
    protected final long performActionStep() throws IOException {
        if (currentFile != null) {
            if (logger.isInfoEnabled()) {
                logger.info("deleting " + currentFile);
            }
            if (!currentFile.delete()) {
                // A failed delete is an error only if the file still exists; a file already gone
                // counts as deleted.
                if (currentFile.exists()) {
                    throw new IOException("could not delete " + currentFile);
                }
                if (logger.isInfoEnabled()) {
                    logger.info("=> already deleted");
                }
            }
            // Clearing the field makes any later step return -1 without deleting again.
            currentFile = null;
            return 1;
        }
        return -1;
    }

}
