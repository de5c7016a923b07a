import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import net.brirodor.util.DirInfoHelper;
import net.brirodor.util.DirectoryIterator;
import net.brirodor.util.DirectoryIteratorActionFileZip;
import net.brirodor.util.DirectoryLister;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;

/**
 * Example use of the library: zips a directory and prints a snapshot of it as XML.
 */
public final class Example
{
    private static final Logger LOGGER = Logger.getLogger(Example.class);

    public static void main(final String[] pArgs) throws Exception
    {
        // Exits with status 2 before any work unless there is exactly one argument and it names an
        // existing directory.
        if ((pArgs.length != 1) || !new File(pArgs[0]).isDirectory())
        {
            System.err.println("usage: java Example <directory>");
            System.exit(2);
        }
        final File directory = new File(pArgs[0]).getAbsoluteFile();
        LOGGER.info("example run on " + directory);

        // ${DIR} comes from the command line, ${user.name} from the system properties
        final ReplacementMapper mapper = new ReplacementMapper();
        mapper.setVariable("DIR", directory.getName());
        mapper.setBackWithSystemProperties(true);
        System.out.println(mapper.fill("Archive of ${DIR}, made by ${user.name}"));

        System.out.println("zip entries: " + zip(directory));

        final DirectoryLister lister = new DirectoryLister(true);
        lister.setCalcSize(true);
        lister.setCalcMD5(true);
        lister.iterateOver(directory);
        DirInfoHelper.saveDirInfo(System.out, DirInfoHelper.XML_SCHEMA_V2, lister.getListing(),
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.lineSeparator(), null);
    }

    /**
     * Writes all files below the directory into a temporary zip archive.
     *
     * @return The number of entries in the archive.
     */
    private static int zip(final File pDirectory) throws IOException
    {
        // The archive starts empty; the zip action fills it while the directory is walked.
        final File archive = File.createTempFile("example", ".zip");
        try
        {
            final DirectoryIteratorActionFileZip action = new DirectoryIteratorActionFileZip(archive, pDirectory);
            new DirectoryIterator(action, true).iterateOver(pDirectory);
            // Closed before ZipFile reads the archive back, because a zip archive is complete only
            // once its writer has finished.
            action.close();
            try (ZipFile zipFile = new ZipFile(archive))
            {
                return zipFile.size();
            }
        }
        finally
        {
            // Runs whether counting succeeded or threw, so the temporary archive is not left
            // behind; the result of delete is ignored.
            archive.delete();
        }
    }
}
