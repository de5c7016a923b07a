/*
 * Tests the package's file utilities against a small tree that makeTree rebuilds under a JUnit
 * temporary folder before every test. The tests cover walking directories with filters and
 * listeners, deleting trees, copying and moving with progress, abort and error handling, deleting
 * and wiping files, building zip, tar and single-file archives, filters and comparators, listings
 * with checksums, path helpers, and change tracking. Each test reads and changes only the tree it
 * was given and its own temporary files, so the tests do not depend on their order. Several
 * assertions rely on the exact tree: five files of 5, 11, 7, 5 and 4 bytes.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tukaani.xz.XZInputStream;

public class FilesTest
{
    /**
     * The rule creates a fresh folder before each test and removes it afterwards, so copies,
     * archives and other outputs placed beside root under temp.getRoot() do not carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The top of the fixture tree, set again by makeTree before every test; tests may move,
     * rewrite or delete anything under it.
     */
    private File root;

    /**
     * Parent directories are created first so that nested paths such as "sub/deep/d.txt" can be
     * written in one call. The result of mkdirs is ignored; if the directory is missing,
     * Files.write throws an IOException. The text is stored as UTF-8, so for the ASCII texts used
     * here the byte length equals the character count, which the size checks depend on. The same
     * file is returned so that a call can create and name a file at once.
     */
    private static File write(File file, String content) throws IOException
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The counterpart of write: reads the whole file and decodes it as UTF-8.
     */
    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Builds root with a.txt (5 bytes), b.log (11), sub/c.txt (7), sub/deep/d.txt (5) and
     * skip/e.txt (4). Root directly holds two files and two directories, the skip directory exists
     * only for F1's directory filter, and the sizes add up to the 32 bytes that F7 expects.
     */
    @Before
    public void makeTree() throws IOException
    {
        root = temp.newFolder("root");
        write(new File(root, "a.txt"), "alpha");
        write(new File(root, "b.log"), "bravo bravo");
        write(new File(root, "sub/c.txt"), "charlie");
        write(new File(root, "sub/deep/d.txt"), "delta");
        write(new File(root, "skip/e.txt"), "echo");
    }

    /** Walks the tree and also hands each directory to the action, on entering and on leaving it. */
    private static void walkWithDirectories(final DirectoryIteratorAction action, File top)
    {
        // The listener sends enter and leave events to the same action that receives the files, so
        // that action sees each directory once before its contents and once after them. The move
        // in testF3 uses this walk and expects root to be gone when it ends.
        final DirectoryIterator iterator = new DirectoryIterator(action, true);
        iterator.setListener(new DirectoryIteratorAdapter()
        {
            @Override
            public void enterDirectory(File pDirToEnter)
            {
                action.perform(pDirToEnter);
            }

            @Override
            public void leaveDirectory(File pDir)
            {
                action.perform(pDir);
            }
        });
        iterator.iterateOver(top);
    }

    // F1
    @Test
    public void testF1WalkWithFilterAndListener()
    {
        final List<String> files = new ArrayList<String>();
        final List<String> dirs = new ArrayList<String>();
        // The anonymous subclass is its own action: perform gathers file names, and the two
        // overridden hooks decide which files are handled and which directories are entered.
        final DirectoryIterator iterator = new DirectoryIterator(true)
        {
            @Override
            public boolean perform(File pFile)
            {
                files.add(pFile.getName());
                return true;
            }

            @Override
            public boolean doPerformActionOnFile(File pFile)
            {
                // Only names ending in ".txt" reach perform, so b.log is never recorded.
                return pFile.getName().endsWith(".txt");
            }

            @Override
            public boolean doEnterDirectory(File pDirectory)
            {
                // Refusing "skip" keeps e.txt out of the results and also stops enterDirectory
                // from firing for that directory, as the expected dirs list shows.
                return !"skip".equals(pDirectory.getName());
            }
        };
        iterator.setListener(new DirectoryIteratorAdapter()
        {
            @Override
            public void enterDirectory(File pDirToEnter)
            {
                dirs.add(pDirToEnter.getName());
            }
        });
        iterator.iterateOver(root);
        // The order shows that root's own files come before those of sub, and that sub's files
        // come before those of sub/deep.
        assertEquals(Arrays.asList("a.txt", "c.txt", "d.txt"), files);
        // The top directory counts as entered too, so "root" is the first name in the list.
        assertEquals(Arrays.asList("root", "sub", "deep"), dirs);
        // Root, sub and deep make three levels, so the deepest recursion reached is 3.
        assertEquals(3, iterator.getMaxReachedRecursionDepth());
        assertFalse(iterator.isAborted());
    }

    // F2
    @Test
    public void testF2DeleteTree() throws IOException
    {
        final File outside = temp.newFolder("outside");
        write(new File(outside, "keep.txt"), "keep");
        // A symbolic link inside root points at a directory outside it.
        Files.createSymbolicLink(new File(root, "link").toPath(), outside.toPath());
        new DirectoryDeleter().iterateOver(root);
        assertFalse(root.exists());
        // The deleter removes root with the link inside it, but the file behind the link must
        // survive, so the link is not followed into the outside folder.
        assertTrue(new File(outside, "keep.txt").exists());
    }

    // F3
    @Test
    public void testF3CopyMoveAndAbort() throws IOException
    {
        final File copy = new File(temp.getRoot(), "copy");
        final DirectoryIteratorActionFileCopy copyAction = new DirectoryIteratorActionFileCopy(root, copy);
        final AtomicInteger events = new AtomicInteger();
        copyAction.addProgressListener(event -> events.incrementAndGet());
        // Paths relative to root are reproduced under copy, as the nested d.txt below shows.
        new DirectoryIterator(copyAction, true).iterateOver(root);
        assertEquals("delta", read(new File(copy, "sub/deep/d.txt")));
        // Only a lower bound is checked: at least five progress events, one per file in the tree.
        assertTrue(events.get() >= 5);
        // A plain copy leaves its sources in place.
        assertTrue(new File(root, "a.txt").exists());

        // move back over the copy, overwriting what is there
        write(new File(root, "a.txt"), "alpha 2");
        // The move runs into the existing copy, and OVERWRITE_ALL lets the rewritten a.txt replace
        // its older copy without asking.
        final DirectoryIteratorActionFileCopy moveAction = new DirectoryIteratorActionFileCopy(root, copy);
        moveAction.setDeleteSource(true);
        moveAction.setOverwriteHandler(FileOverwriteHandlerImpl.OVERWRITE_ALL);
        walkWithDirectories(moveAction, root);
        assertEquals("alpha 2", read(new File(copy, "a.txt")));
        // e.txt arrives because this walk has no directory filter, unlike F1.
        assertEquals("echo", read(new File(copy, "skip/e.txt")));
        // The source tree is completely gone after the move, including its directories.
        assertFalse(root.exists());

        // an abort provider stops the copy and no partial target stays
        final File big = write(new File(temp.getRoot(), "big/big.bin"), new String(new char[100000]).replace('\0', 'x'));
        final File target = new File(temp.getRoot(), "target");
        final DirectoryIteratorActionFileCopy abortAction = new DirectoryIteratorActionFileCopy(big.getParentFile(), target);
        // The provider answers true on every call, so the copy is asked to stop at its first
        // check.
        abortAction.addProgressAbortProvider(() -> true);
        final DirectoryIterator iterator = new DirectoryIterator(abortAction, true);
        iterator.iterateOver(big.getParentFile());
        assertTrue(abortAction.isAborted());
        // The abort is reported both by the action and by the iterator that drove it.
        assertTrue(iterator.isAborted());
        // No partial target file may remain after the abort, and the source stays untouched.
        assertFalse(new File(target, "big.bin").exists());
        assertTrue(big.exists());
    }

    @Test
    public void testMoveKeepsSourceAfterWriteError() throws IOException
    {
        // /dev/full accepts opening but fails writes for lack of space; Assume skips this test on
        // systems that lack the device.
        final File full = new File("/dev/full");
        Assume.assumeTrue(full.exists());
        final File target = temp.newFolder("full");
        // An existing a.txt in the target makes the overwrite handler take part in the move.
        write(new File(target, "a.txt"), "existing");
        final DirectoryIteratorActionFileCopy moveAction = new DirectoryIteratorActionFileCopy(root, target);
        moveAction.setDeleteSource(true);
        // The fixed handler is built around the device file, and the assertions below require that
        // the copy of a.txt fails with exactly one IOException.
        moveAction.setOverwriteHandler(new FileOverwriteHandlerFixed(full));
        // a.txt is rewritten as 20000 'a' characters before the move.
        write(new File(root, "a.txt"), new String(new char[20000]).replace('\0', 'a'));
        final List<IOException> errors = new ArrayList<IOException>();
        // The handler records each error and answers IGNORE, so perform carries on and still
        // returns true.
        moveAction.setErrorHandler(error -> {
            errors.add(error);
            return FileErrorHandler.IGNORE;
        });
        assertTrue(moveAction.perform(new File(root, "a.txt")));
        assertEquals(1, errors.size());
        // The ignored error still makes the action report that it did not succeed.
        assertFalse(moveAction.isSuccess());
        // Although deleteSource is set, the source must survive, because its copy failed.
        assertTrue(new File(root, "a.txt").exists());
    }

    // F4
    @Test
    public void testF4DeleteAndWipe() throws IOException
    {
        final DirectoryIteratorActionFileDelete delete = new DirectoryIteratorActionFileDelete();
        // Delete action: perform reports true and the file is gone.
        assertTrue(delete.perform(new File(root, "b.log")));
        assertFalse(new File(root, "b.log").exists());

        final FileContentShredder shredder = new FileContentShredder((byte) 'z', 2);
        // The wiped file is kept so that its new content can be read back.
        shredder.setDontDeleteFile();
        final File a = new File(root, "a.txt");
        new DirectoryIteratorActionFileWipe(shredder).perform(a);
        // Wiping overwrites every one of a.txt's 5 bytes with the fill byte and keeps the length
        // at 5.
        assertEquals("zzzzz", read(a));
        // Changing the block size and the fill value between wipes still gives 5 bytes of the new
        // value.
        shredder.setBlockSize(4);
        shredder.setFixedWipeValue((byte) 'y');
        shredder.wipe(a);
        assertEquals("yyyyy", read(a));
        shredder.setFixedWipeValue((byte) 'q');
        shredder.wipe(a);
        assertEquals("qqqqq", read(a));

        final File c = new File(root, "sub/c.txt");
        // Without setDontDeleteFile, the wipe also removes the file.
        new DirectoryIteratorActionFileWipe(new FileContentShredder((byte) 0, 1)).perform(c);
        assertFalse(c.exists());
    }

    // F5
    @Test
    public void testF5ZipTarAndPack() throws IOException
    {
        final File sub = new File(root, "sub");
        final File zip = new File(temp.getRoot(), "t.zip");
        // Entry names are taken relative to root.
        final DirectoryIteratorActionFileZip zipAction = new DirectoryIteratorActionFileZip(zip, root);
        new DirectoryIterator(zipAction, true).iterateOver(root);
        // The archive is closed, which completes the file before it is read back.
        zipAction.close();
        final Map<String, String> zipped = new HashMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip)))
        {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
            {
                zipped.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // Five entries, one per file, so no separate directory entries were written.
        assertEquals(5, zipped.size());
        // Nested names use forward slashes and keep their path below root.
        assertEquals("delta", zipped.get("sub/deep/d.txt"));

        for (CompressedFileKind kind : new CompressedFileKind[] {
                CompressedFileKind.TAR, CompressedFileKind.TAR_GZIP, CompressedFileKind.TAR_BZIP2, CompressedFileKind.TAR_XZ })
        {
            // The file name includes the kind's toString, which gives each format its own archive.
            final File tar = new File(temp.getRoot(), "t." + kind);
            final DirectoryIteratorActionFileTar tarAction = new DirectoryIteratorActionFileTar(kind, tar, root);
            // The walk starts at sub while names stay relative to root, so every entry keeps its
            // "sub/" prefix.
            new DirectoryIterator(tarAction, true).iterateOver(sub);
            // Passing the deep directory straight to perform adds a directory entry, "sub/deep/",
            // after the files; the walk itself added none, as the expected names show.
            tarAction.perform(new File(sub, "deep"));
            tarAction.close();
            if (kind == CompressedFileKind.TAR)
            {
                final byte[] bytes = Files.readAllBytes(tar.toPath());
                // A plain tar archive must end with two 512-byte records of zeros, checked as 1024
                // zero bytes.
                assertArrayEquals("end of archive records", new byte[1024], Arrays.copyOfRange(bytes, bytes.length - 1024, bytes.length));
            }
            // Each compressed kind is unwrapped with the matching library decompressor before the
            // tar is read.
            InputStream in = new FileInputStream(tar);
            if (kind == CompressedFileKind.TAR_GZIP)
                in = new GZIPInputStream(in);
            else if (kind == CompressedFileKind.TAR_BZIP2)
                in = new BZip2CompressorInputStream(in);
            else if (kind == CompressedFileKind.TAR_XZ)
                in = new XZInputStream(in);
            final List<String> names = new ArrayList<String>();
            try (TarArchiveInputStream tarIn = new TarArchiveInputStream(in))
            {
                for (TarArchiveEntry entry = tarIn.getNextTarEntry(); entry != null; entry = tarIn.getNextTarEntry())
                {
                    names.add(entry.getName());
                    // Only c.txt's content is compared; the other entries are checked by name
                    // alone.
                    if (entry.getName().equals("sub/c.txt"))
                        assertEquals("charlie", new String(tarIn.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            assertEquals(kind.toString(), Arrays.asList("sub/c.txt", "sub/deep/d.txt", "sub/deep/"), names);
        }

        // b.log's 11 bytes go through each single-file format and must come back byte for byte.
        final byte[] content = Files.readAllBytes(new File(root, "b.log").toPath());
        for (CompressedFileKind kind : new CompressedFileKind[] { CompressedFileKind.GZIP, CompressedFileKind.BZIP2,
                CompressedFileKind.XZ, CompressedFileKind.BASE64, CompressedFileKind.HEX, CompressedFileKind.BASE45 })
        {
            final File packed = new File(temp.getRoot(), "b." + kind);
            final DirectoryIteratorActionFilePack pack = new DirectoryIteratorActionFilePack(kind, packed, root);
            pack.perform(new File(root, "b.log"));
            pack.close();
            InputStream in = new FileInputStream(packed);
            switch (kind)
            {
                case GZIP: in = new GZIPInputStream(in); break;
                case BZIP2: in = new BZip2CompressorInputStream(in); break;
                case XZ: in = new XZInputStream(in); break;
                case BASE64: in = Base64.getMimeDecoder().wrap(in); break;
                case HEX: in = new HexDecodingInputStream(in); break;
                // BASE45 is the only kind left in this loop, so it takes the default branch.
                default: in = new Base45DecodingInputStream(in); break;
            }
            // Closing the outermost stream closes the whole chain of decoders and the file.
            try (InputStream decoded = in)
            {
                assertArrayEquals(kind.toString(), content, decoded.readAllBytes());
            }
        }

        // LZMA and Z must be rejected when the pack action is constructed; fail throws an
        // AssertionError, which the catch does not intercept.
        for (CompressedFileKind kind : new CompressedFileKind[] { CompressedFileKind.LZMA, CompressedFileKind.Z })
        {
            try
            {
                new DirectoryIteratorActionFilePack(kind, new File(temp.getRoot(), "x." + kind), root);
                fail(kind + " accepted");
            }
            catch (UnsupportedOperationException expected)
            {
                // expected
            }
        }
    }

    // F6
    @Test
    public void testF6FilterAndSort() throws IOException
    {
        final File a = new File(root, "a.txt");
        final File b = new File(root, "b.log");
        final File sub = new File(root, "sub");
        // The "txt" filter accepts a.txt and rejects b.log, yet accepts the directory sub.
        final FileFilter txt = GenericFileFilter.newMatchingFilter("txt");
        assertTrue(txt.accept(a));
        assertFalse(txt.accept(b));
        assertTrue(txt.accept(sub));
        final FileFilter filesOnly = GenericFileFilter.newFileOnlyFilter();
        assertFalse(filesOnly.accept(sub));
        // A wildcard pattern is matched against the bare name within the given directory.
        final GenericFilenameFilter logs = new GenericFilenameFilter("*.log");
        assertTrue(logs.accept(root, "b.log"));
        assertFalse(logs.accept(root, "a.txt"));

        assertTrue(CombinedFileFilter.and(txt, filesOnly).accept(a));
        assertFalse(CombinedFileFilter.and(txt, filesOnly).accept(sub));
        assertTrue(CombinedFileFilter.or(txt, filesOnly).accept(b));
        // xor accepts only when exactly one filter accepts: sub passes txt but fails filesOnly,
        // while a.txt passes both and is rejected.
        assertTrue(CombinedFileFilter.xor(txt, filesOnly).accept(sub));
        assertFalse(CombinedFileFilter.xor(txt, filesOnly).accept(a));

        final File[] files = { b, a, sub };
        // Sorting by name gives a.txt, b.log, sub.
        Arrays.sort(files, new GenericFileComparator(GenericFileComparator.BY_NAME));
        assertArrayEquals(new File[] { a, b, sub }, files);
        final File[] bySize = { b, a };
        // Sorting by size gives a.txt (5 bytes) before b.log (11).
        Arrays.sort(bySize, new GenericFileComparator(GenericFileComparator.BY_SIZE));
        assertArrayEquals(new File[] { a, b }, bySize);
        try
        {
            // An unknown mode is rejected in the constructor.
            new GenericFileComparator(99);
            fail("accepted an invalid mode");
        }
        catch (IllegalArgumentException expected)
        {
            // expected
        }
    }

    // F7
    @Test
    public void testF7ListingWithChecksums()
    {
        final DirectoryLister lister = new DirectoryLister(true);
        lister.setCalcSize(true);
        lister.setCalcMD5(true);
        lister.setCountLines(true);
        lister.iterateOver(root);
        final DirInfoDirectory listing = lister.getListing();
        assertEquals("root", listing.getName());
        final DirInfoFile a = (DirInfoFile) listing.getEntry("a.txt");
        assertEquals(5, a.getSize());
        // The expected value is the MD5 of a.txt's content, compared in hex.
        assertEquals("2c1743a391305fbf367df8e4f069f9f9", HexTool.encode(a.getMD5()));
        // a.txt counts as one line although it has no line break.
        assertEquals(1, a.getLines());
        final DirInfoDirectory deep = (DirInfoDirectory) ((DirInfoDirectory) listing.getEntry("sub")).getEntry("deep");
        assertEquals(1, deep.getEntryCount());
        // With true, the total includes every subdirectory: 5 + 11 + 7 + 5 + 4 = 32 bytes.
        assertEquals(5 + 11 + 7 + 5 + 4, listing.getTotalSize(true));
        final int entries = listing.getEntryCount();
        // A second walk with the same lister must give the same entry count, so the listing is
        // rebuilt rather than appended to.
        lister.iterateOver(root);
        assertEquals(entries, lister.getListing().getEntryCount());
    }

    // F8
    @Test
    public void testF8PathHelpers()
    {
        // Only the last dot separates the extension, so "archive.tar" stays whole.
        assertArrayEquals(new String[] { "archive.tar", "gz" }, FileTool.getBaseNameAndExtension("archive.tar.gz"));
        assertEquals("txt", FileTool.getExtensionLowerCase("NOTE.TXT"));
        assertEquals("NOTE", FileTool.getBaseName(new File("dir", "NOTE.TXT")));
        final String child = new File(root, "sub" + File.separator + "c.txt").getAbsolutePath();
        // A path below root becomes its relative part.
        assertEquals("sub" + File.separator + "c.txt", FileTool.makeRelative(child, root, true));
        final String sibling = new File(root.getParentFile(), "root2" + File.separator + "c.txt").getAbsolutePath();
        // A path in a sibling directory of root climbs up once with "..".
        assertEquals(".." + File.separator + "root2" + File.separator + "c.txt", FileTool.makeRelative(sibling, root, true));
        assertTrue(FileTool.comparePaths("a/b", "a/c", '/', true) < 0);
        // The surrounding spaces are dropped, and ':' and '?' each become '_'.
        assertEquals("a_b_c", FileTool.getSafeFileName(" a:b?c "));
        // Root directly holds two files and two directories, so with this flag only one of the two
        // kinds is returned.
        assertEquals(2, FileTool.listChildrenOf(root, true).length);
    }

    // F10
    @Test
    public void testF10ChangeTrackingAndChecksum() throws Exception
    {
        final File a = new File(root, "a.txt");
        final FileStateImpl state = new FileStateImpl(a);
        // A freshly created state matches the file.
        assertTrue(state.isUpToDate());
        // The file's time is moved 5000 ms earlier, which makes the state stale. The boolean from
        // setLastModified is checked so that a refused change fails here instead of at the next
        // assertion.
        assertTrue(a.setLastModified(a.lastModified() - 5000));
        assertFalse(state.isUpToDate());
        state.markAsUpToDate();
        assertTrue(state.isUpToDate());
        // A state for a file that does not exist is never up to date.
        assertFalse(new FileStateImpl(new File(root, "none")).isUpToDate());

        final MessageDigestChecksum md5 = new MessageDigestChecksum("MD5");
        final byte[] text = "abc".getBytes(StandardCharsets.US_ASCII);
        md5.update(text, 0, text.length);
        // The expected hex value is the MD5 of the three ASCII bytes "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HexTool.encode(md5.getSecureValue()));
    }
}
