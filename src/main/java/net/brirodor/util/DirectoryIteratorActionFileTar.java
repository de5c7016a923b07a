package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * File compress action which packs files into a single .tar archive
 * (optionally compressed).
 */
public final class DirectoryIteratorActionFileTar extends
        DirectoryIteratorActionFileCompressBase {

    /** The tarred file output stream. */
    private final TarArchiveOutputStream tarOutput;

    /** The user name to write in the archive, or null for no user name. */
    private String userName;

    /** The user ID to write in the archive, or 0 for no user ID. */
    private int userId;

    /** The group name to write in the archive, or null for no group name. */
    private String groupName;

    /** The group ID to write in the archive, or 0 for no group ID. */
    private int groupId;

    /**
     * Creates an instance of this class for the given output file parameters.
     *
     * @param pKind The compressed-file kind (must be a .tar variant).
     * @param pArchiveFile The archive file.
     * @param pDirPrefix The directory prefix (to be removed from the path of
     *        each file).
     * @throws IOException if the given archive file cannot be created or
     *         overwritten.
     */
    public DirectoryIteratorActionFileTar(final CompressedFileKind pKind,
            final File pArchiveFile, final File pDirPrefix)
            throws IOException {
        super(pKind, pArchiveFile, pDirPrefix);
        if (!pKind.isTarVariant()) {
            throw new IllegalArgumentException("not a .tar variant: "
                    + pKind);
        }
        // The tar stream sits on top of the base stream, so tar data is then compressed according
        // to the kind. Entry names are encoded as UTF-8.
        tarOutput = new TarArchiveOutputStream(getOutStream(), "UTF-8");
        // Names longer than the 100-byte tar name field are written as GNU long-name entries
        // instead of failing.
        tarOutput.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        // Sizes and IDs too large for the octal header fields are stored in PAX headers.
        tarOutput.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
        // Non-ASCII names also get a PAX header so they survive readers that ignore the name
        // encoding.
        tarOutput.setAddPaxHeadersForNonAsciiNames(true);
    }

    /**
     * Returns the user name to write in the archive, or null for no user name.
     *
     * @return The user name to write in the archive, or null for no user name.
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * Defines the user name to write in the archive, or null for no user name.
     *
     * @param pUserName The user name to write in the archive, or null for no
     *        user name.
     */
    public final void setUserName(final String pUserName) {
        userName = pUserName;
    }

    /**
     * Returns the user ID to write in the archive, or 0 for no user ID.
     *
     * @return The user ID to write in the archive, or 0 for no user ID.
     */
    public final int getUserId() {
        return userId;
    }

    /**
     * Defines the user ID to write in the archive, or 0 for no user ID.
     *
     * @param pUserId The user ID to write in the archive, or 0 for no user ID.
     */
    public final void setUserId(final int pUserId) {
        userId = pUserId;
    }

    /**
     * Returns the group name to write in the archive, or null for no group
     * name.
     *
     * @return The group name to write in the archive, or null for no group
     *         name.
     */
    public final String getGroupName() {
        return groupName;
    }

    /**
     * Defines the group name to write in the archive, or null for no group
     * name.
     *
     * @param pGroupName The group name to write in the archive, or null for no
     *        group name.
     */
    public final void setGroupName(final String pGroupName) {
        groupName = pGroupName;
    }

    /**
     * Returns the group ID to write in the archive, or 0 for no group ID.
     *
     * @return The group ID to write in the archive, or 0 for no group ID.
     */
    public final int getGroupId() {
        return groupId;
    }

    /**
     * Defines the group ID to write in the archive, or 0 for no group ID.
     *
     * @param pGroupId The group ID to write in the archive, or 0 for no group
     *        ID.
     */
    public final void setGroupId(final int pGroupId) {
        groupId = pGroupId;
    }

    /**
     * Sets the Java user name as the user and group name(s) and UID/GID to
     * 1000.
     */
    public final void useJavaUserNameAsUserAndGroupName() {
        String javaUserName = System.getProperty("user.name");
        userName = javaUserName;
        // User and group IDs are fixed at 1000 whatever the actual account is.
        userId = 1000;
        groupName = javaUserName;
        groupId = 1000;
    }

    @Override
    protected final OutputStream getArchiveStream() {
        return tarOutput;
    }

    @Override
    protected final void finishArchive() throws IOException {
        // finish writes the end-of-archive records; the underlying stream is closed by the base
        // class.
        tarOutput.finish();
    }

    @Override
    protected final void startNewFileEntry(final File pCurrentFile,
            final String pRelativePath) throws IOException {
        // createArchiveEntry takes size, modification time and the directory flag from the file.
        ArchiveEntry entry = tarOutput.createArchiveEntry(pCurrentFile,
                pRelativePath);
        if (entry instanceof TarArchiveEntry) {
            TarArchiveEntry tarEntry = (TarArchiveEntry) entry;
            // A null name or zero ID keeps the value createArchiveEntry filled in.
            if (userName != null) {
                tarEntry.setUserName(userName);
            }
            if (userId != 0) {
                tarEntry.setUserId(userId);
            }
            if (groupName != null) {
                tarEntry.setGroupName(groupName);
            }
            if (groupId != 0) {
                tarEntry.setGroupId(groupId);
            }
        }
        tarOutput.putArchiveEntry(entry);
    }

    @Override
    protected final void finishFileEntry() throws IOException {
        // Commons Compress throws here if the bytes written differ from the size recorded when the
        // entry was created, e.g. when the file changed while being read.
        tarOutput.closeArchiveEntry();
    }

}
