package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File compress action which compresses files into a single ZIP archive.
 */
public final class DirectoryIteratorActionFileZip extends
        DirectoryIteratorActionFileCompressBase {

    /** The zipped file output stream. */
    private final ZipOutputStream zipOutput;

    /**
     * Creates an instance of this class for the given output file parameters.
     *
     * @param pArchiveFile The archive file.
     * @param pDirPrefix The directory prefix (to be removed from the path of
     *        each file).
     * @throws IOException if the given archive file cannot be created or
     *         overwritten.
     */
    public DirectoryIteratorActionFileZip(final File pArchiveFile,
            final File pDirPrefix) throws IOException {
        // The ZIP kind passes the base switch untouched, so the zip stream writes directly onto
        // the buffered file.
        super(CompressedFileKind.ZIP, pArchiveFile, pDirPrefix);
        zipOutput = new ZipOutputStream(getOutStream());
    }

    @Override
    protected final OutputStream getArchiveStream() {
        return zipOutput;
    }

    @Override
    protected final void finishArchive() throws IOException {
        zipOutput.finish();
    }

    @Override
    protected final void startNewFileEntry(final File pCurrentFile, final String pRelativePath)
            throws IOException {
        if (pCurrentFile.isFile()) {
            ZipEntry zipEntry = new ZipEntry(pRelativePath);
            // ZipOutputStream checks this size when the entry is closed and throws if the bytes
            // written differ.
            zipEntry.setSize(pCurrentFile.length());
            zipEntry.setTime(pCurrentFile.lastModified());
            zipOutput.putNextEntry(zipEntry);
        } else if (pCurrentFile.isDirectory()) {
            // The trailing '/' marks a directory entry; it has no content.
            ZipEntry zipEntry = new ZipEntry(pRelativePath + "/");
            zipEntry.setTime(pCurrentFile.lastModified());
            zipOutput.putNextEntry(zipEntry);
        }
    }

    /**
     * Nothing to do: putNextEntry closes the previous entry, and finish closes the last one.
     */
    @Override
    protected final void finishFileEntry() {
        // ignore
    }

}
