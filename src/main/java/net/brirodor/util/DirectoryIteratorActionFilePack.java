package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File compress action which compresses files into a single archive.
 */
public final class DirectoryIteratorActionFilePack extends
        DirectoryIteratorActionFileCompressBase {

    /**
     * Creates an instance of this class for the given output file parameters.
     *
     * @param pKind The compressed-file kind (must be a single-file variant).
     * @param pArchiveFile The archive file.
     * @param pDirPrefix The directory prefix (to be removed from the path of
     *        each file).
     * @throws IOException if the given archive file cannot be created or
     *         overwritten.
     */
    public DirectoryIteratorActionFilePack(final CompressedFileKind pKind,
            final File pArchiveFile, final File pDirPrefix)
            throws IOException {
        super(pKind, pArchiveFile, pDirPrefix);
        // The check runs after super has rejected null and already created the archive file.
        if (pKind.isMultiFileArchive()) {
            throw new IllegalArgumentException("not a single file archive: "
                    + pKind);
        }
    }

    @Override
    protected final OutputStream getArchiveStream() {
        return getOutStream();
    }

    @Override
    protected final void finishArchive() throws IOException {
        // Only flushed here; the compressor itself is finished when the base class closes the
        // stream.
        getOutStream().flush();
    }

    /**
     * Single-file kinds have no entry headers, so content goes straight into the compressed
     * stream.
     */
    @Override
    protected final void startNewFileEntry(final File pCurrentFile,
            final String pRelativePath) {
        // ignore
    }

    @Override
    protected final void finishFileEntry() {
        // ignore
    }

}
