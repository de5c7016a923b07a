package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZOutputStream;

/**
 * Base class for iterator actions which compress files into a single archive.
 */
public abstract class DirectoryIteratorActionFileCompressBase extends
        DirectoryIteratorActionIOBase {

    /** Logger for this class. */
    private static final Logger logger =
            Logger.getLogger(DirectoryIteratorActionFileCompressBase.class);

    /** Size of the buffer to use for transferring bytes. */
    private static final int BUFFER_SIZE = 4096;

    /** The compressed-file kind to create. */
    private final CompressedFileKind kind;

    /** The archive file. */
    private final File archiveFile;

    /** The outgoing stream for the archive file. */
    private final OutputStream outStream;

    /** The directory prefix (to be removed from the path of each file). */
    private final String dirPrefix;

    /** The number of files added to the archive. */
    private int fileCount;

    /** A flag that is set to true if the archive file has been closed. */
    private boolean closed;

    /** Stream containing the contents of the current file. */
    private InputStream inStream;

    /** Buffer holding the data bytes transferred in a single iteration step. */
    private final byte[] buffer = new byte[BUFFER_SIZE];

    /**
     * Creates an instance of this class for the given output file parameters.
     *
     * @param pKind The compressed-file kind to create.
     * @param pArchiveFile The archive file.
     * @param pDirPrefix The directory prefix (to be removed from the path of
     *        each file).
     * @throws IOException if the given archive file cannot be created or
     *         overwritten.
     */
    protected DirectoryIteratorActionFileCompressBase(
            final CompressedFileKind pKind, final File pArchiveFile,
            final File pDirPrefix) throws IOException {
        super();
        kind = ArgumentTool.nonNullArgument(pKind, "pKind");
        archiveFile = ArgumentTool.nonNullArgument(pArchiveFile,
                "pArchiveFile");
        // The archive file is created or truncated here, before the kind is examined, so a
        // rejected kind still leaves the file behind.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(
                archiveFile));
        switch (kind) {
            case TAR_BZIP2:
            case BZIP2:
                out = new BZip2CompressorOutputStream(out);
                break;
            case TAR_GZIP:
            case GZIP:
                out = new GZIPOutputStream(out);
                break;
            case LZMA:
                throw new UnsupportedOperationException(
                        ".lzma compression is not supported");
            case LZMA2:
                // LZMA2Options.getOutputStream needs a finishable stream, so the buffered file
                // stream is adapted; the output is a raw LZMA2 stream with no .xz container around
                // it.
                out = new LZMA2Options().getOutputStream(
                        new FinishableWrapperOutputStream(out));
                break;
            case TAR_XZ:
            case XZ:
                // Preset 6 of LZMA2 inside a full .xz container.
                out = new XZOutputStream(out, new LZMA2Options(6));
                break;
            case TAR_Z:
            case Z:
                throw new UnsupportedOperationException(
                        ".Z compression is not supported");
            case ZLIB:
                // ZLIB and DEFLATE differ only in the nowrap flag: true omits the zlib header and
                // checksum and yields raw deflate data.
                out = new DeflaterOutputStream(out,
                        new Deflater(Deflater.BEST_COMPRESSION));
                break;
            case DEFLATE:
                out = new DeflaterOutputStream(out, new Deflater(
                        Deflater.BEST_COMPRESSION, true));
                break;
            case HEX:
                out = new HexEncodingOutputStream(out, 64);
                break;
            case BASE45:
                out = new Base45EncodingOutputStream(out);
                break;
            case BASE64:
                out = new Base64EncodingOutputStream(out, 64);
                break;
            // Kinds not listed here, such as ZIP or plain TAR, write straight to the buffered file
            // stream and leave all framing to the subclass.
            default:
                break;
        }
        outStream = out;
        // The prefix uses '/' separators and always ends in '/', so the startsWith test matches
        // whole directory names only: "/data/in" becomes "/data/in/", which rejects
        // "/data/input/x" and also the prefix directory itself.
        String prefix = StringTool.replaceAll(
                ArgumentTool.nonNullArgument(pDirPrefix, "pDirPrefix")
                        .getAbsolutePath(), File.separator, "/");
        dirPrefix = (prefix.endsWith("/")) ? prefix : (prefix + "/");
    }

    /**
     * Returns the outgoing stream for the archive file.
     *
     * @return The outgoing stream for the archive file.
     */
    protected final OutputStream getOutStream() {
        return outStream;
    }

    /**
     * Returns the outgoing (compressed) stream of the archive file (of type
     * archive entry or compression stream).
     *
     * @return The outgoing (compressed) stream of the archive file (of type
     *         archive entry or compression stream).
     */
    protected abstract OutputStream getArchiveStream();

    /**
     * Closes the archive file (if the action is no longer in use).
     */
    public final void close() {
        // Closing twice is a no-op; the flag is set in finally, so a failing finishArchive still
        // closes the stream and is never retried. I/O errors are only logged.
        if (closed) {
            return;
        }
        try {
            try {
                finishArchive();
            } finally {
                closed = true;
                outStream.close();
            }
        } catch (final IOException ex) {
            logger.warn("error closing archive file", ex);
        }
    }

    /**
     * Finishes the current archive file.
     *
     * @throws IOException if an I/O error occurs.
     */
    protected abstract void finishArchive() throws IOException;

    /**
     * {@inheritDoc}
     * <p>
     * This starts creating a new file entry in the current archive. Skips the
     * file if it is not in the archive's directory prefix.
     * </p>
     */
    @Override
    protected final long startAction(final File pCurrentFile)
            throws IOException {
        long currentFileSize = -1;
        // The archive file itself is skipped (by File.equals, i.e. by path) when it lies inside
        // the iterated tree; skipped entries report -1.
        if ((pCurrentFile == null) || archiveFile.equals(pCurrentFile)) {
            return currentFileSize;
        }
        String currentPath = StringTool.replaceAll(
                pCurrentFile.getAbsolutePath(), File.separator, "/");
        if (!currentPath.startsWith(dirPrefix)) {
            if (logger.isInfoEnabled()) {
                logger.info("ignore " + pCurrentFile);
            }
            return currentFileSize;
        }
        if (logger.isInfoEnabled()) {
            logger.info("adding " + pCurrentFile);
        }
        // For example "/data/in/a/b.txt" becomes the entry path "a/b.txt".
        currentPath = currentPath.substring(dirPrefix.length());
        if (pCurrentFile.isFile()) {
            ++fileCount;
            // Fires only for the second file, so the warning is logged once per archive.
            if ((fileCount > 1) && !kind.isMultiFileArchive()
                    && (fileCount == 2)) {
                logger.warn("adding multiple files to single-file archive "
                        + "of type " + kind);
            }
            startNewFileEntry(pCurrentFile, currentPath);
            currentFileSize = pCurrentFile.length();
            inStream = new BufferedInputStream(new FileInputStream(
                    pCurrentFile));
        } else if (pCurrentFile.isDirectory()) {
            startNewFileEntry(pCurrentFile, currentPath);
            // A directory entry is closed at once and leaves inStream null, so performActionStep
            // writes nothing for it.
            finishFileEntry(); // a directory entry has no content
        }
        return currentFileSize;
    }

    /**
     * Prepares a new file entry in the current archive for the given file.
     *
     * @param pCurrentFile The directory or file to add.
     * @param pRelativePath The file entry's relative path.
     * @throws IOException if an I/O error occurs.
     */
    protected abstract void startNewFileEntry(File pCurrentFile,
            final String pRelativePath) throws IOException;

    /**
     * {@inheritDoc}
     * <p>
     * This writes a maximum of {@link #BUFFER_SIZE} bytes to the current
     * archive file.
     * </p>
     */
    @Override
    protected final long performActionStep() throws IOException {
        long bytesTransferred = 0;
        if (inStream != null) {
            // At end of file read returns -1, which is passed back unchanged; only positive counts
            // are written.
            bytesTransferred = inStream.read(buffer);
            if (bytesTransferred > 0) {
                getArchiveStream().write(buffer, 0, (int) bytesTransferred);
            }
        }
        return bytesTransferred;
    }

    @Override
    protected void cleanupAfterAction() throws IOException {
        // The entry is closed before the input stream; inStream is reset in finally so the next
        // file starts clean even if closing fails.
        finishFileEntry();
        if (inStream != null) {
            try {
                inStream.close();
            } finally {
                inStream = null;
            }
        }
    }

    /**
     * Closes the current file entry in the archive file.
     *
     * @throws IOException if an I/O error occurs.
     */
    protected abstract void finishFileEntry() throws IOException;

}
