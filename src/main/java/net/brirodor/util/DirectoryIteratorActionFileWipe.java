package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * File wipe action which recursively delete files and directories from the file
 * system, or deletes them after wiping out their content.
 */
public final class DirectoryIteratorActionFileWipe extends
        DirectoryIteratorActionIOBase {

    /** Logger for this class. */
    private static final Logger logger = Logger
            .getLogger(DirectoryIteratorActionFileWipe.class);

    /** The shredder object containing the concrete wipe/delete options. */
    private final FileContentShredder shredder;

    /** The current file being processed. */
    private transient File currentFile;

    /** The random file access object used for wipe operations. */
    private transient RandomAccessFile randomFile;

    /** Buffer containing the bytes to be written to a file. */
    private transient byte[] blockBuffer;

    /** Buffer containing the bytes to be written to a file at the end. */
    private transient byte[] tailBuffer;

    /** Size of the buffer to use for transferring bytes. */
    private transient int blockSize;

    /** Index of the current wipe pass (for zero, one, or more overwrites). */
    private transient int passIndex;

    /** The total length of the file. */
    private transient long fileLength;

    /** The number of bytes written in the current wipe pass for the file. */
    private transient long bytesWritten;

    // --------------------------------------------------------------------
    // CONSTRUCTORS
    // --------------------------------------------------------------------

    /**
     * Creates an instance of this action with default shredder options.
     *
     * @throws NoSuchAlgorithmException if the random number generator with the
     *         default algorithm cannot be initialized.
     */
    public DirectoryIteratorActionFileWipe() throws NoSuchAlgorithmException {
        super();
        shredder = new FileContentShredder();
    }

    /**
     * Creates an instance of this action with the given shredder options.
     *
     * @param pShredder The shredder object containing the wipe/delete options.
     */
    public DirectoryIteratorActionFileWipe(final FileContentShredder pShredder) {
        super();
        shredder = ArgumentTool.nonNullArgument(pShredder, "pShredder");
    }

    // --------------------------------------------------------------------
    // PROPERTIES
    // --------------------------------------------------------------------

    /**
     * Returns the shredder object containing the concrete wipe/delete options.
     *
     * @return The shredder object containing the concrete wipe/delete options.
     */
    public final FileContentShredder getShredder() {
        return shredder;
    }

    // --------------------------------------------------------------------
    // OPERATIONS
    // --------------------------------------------------------------------

    /**
     * {@inheritDoc}
     * <p>
     * If content wipe is enabled, this prepares a random file access object and
     * related options.
     * </p>
     */
    @Override
    protected final long startAction(final File pCurrentFile)
            throws IOException {
        long totalFileSize = -1;
        // Only regular files are wiped. Anything else is deleted at once here and reports -1, so
        // no wipe steps run for it.
        if (pCurrentFile.isFile()) {
            if (logger.isInfoEnabled()) {
                logger.info("wiping   " + pCurrentFile);
            }
            currentFile = pCurrentFile;
            // Mode "rwd" writes content synchronously to the device, so each pass reaches storage
            // before the next one starts.
            randomFile = new RandomAccessFile(pCurrentFile, "rwd");
            fileLength = pCurrentFile.length();
            passIndex = 0;
            bytesWritten = 0;
            blockSize = shredder.getBlockSize();
            blockBuffer = new byte[blockSize];
            // For example length 10000 with block size 4096 gives two full blocks and a 1808-byte
            // tail.
            int tailSize = (int) (fileLength % blockSize);
            tailBuffer = new byte[tailSize];
            if (shredder.isWipeWithFixedValue()) {
                Arrays.fill(blockBuffer, shredder.getFixedWipeValue());
                Arrays.fill(tailBuffer, shredder.getFixedWipeValue());
            }
            // Total work is passes times length, e.g. 3 passes over 10000 bytes report 30000.
            totalFileSize = shredder.getCount() * fileLength;
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("deleting " + pCurrentFile);
            }
            if (!pCurrentFile.delete()) {
                if (pCurrentFile.exists()) {
                    throw new IOException("could not delete " + pCurrentFile);
                }
                if (logger.isInfoEnabled()) {
                    logger.info("=> already deleted");
                }
            }
        }
        return totalFileSize;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This overwrites the file contents with fixed or random bytes.
     * </p>
     */
    @Override
    protected final long performActionStep() throws IOException {
        long bytesTransferred = -1;
        // A finished pass starts the next one at the beginning of the file.
        if (bytesWritten >= fileLength) {
            passIndex++;
            bytesWritten = 0;
            randomFile.seek(0);
        }
        if (passIndex < shredder.getCount()) {
            // The tail buffer is used once fewer than blockSize bytes remain (1808 after 8192 of
            // 10000), so writes never extend the file.
            byte[] buffer = (fileLength - bytesWritten < blockSize) ? tailBuffer : blockBuffer;
            if (!shredder.isWipeWithFixedValue()) {
                // Random content is refilled for every write, so no two blocks repeat.
                shredder.getRandom().nextBytes(buffer);
            }
            randomFile.write(buffer);
            bytesTransferred = buffer.length;
            bytesWritten += bytesTransferred;
        }
        return bytesTransferred;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This closes the random file object and deletes the wiped file if
     * specified.
     * </p>
     */
    @Override
    protected final void cleanupAfterAction() {
        if (randomFile != null) {
            try {
                randomFile.close();
            } catch (IOException ioex) {
                logger.warn("error during file close", ioex);
            } finally {
                randomFile = null;
            }
        }
        if (currentFile != null) {
            // The file is deleted only after all passes completed and only if the shredder asks
            // for deletion.
            if (isCompleted() && shredder.isDeleteFile() && !currentFile.delete()) {
                logger.warn("could not delete file after operation abortion: " + currentFile);
            }
            currentFile = null;
        }
    }

}
