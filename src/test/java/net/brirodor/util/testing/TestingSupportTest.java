/*
 * Runs JUnit 3 style cases built on this package's JUnit and JUnitRes bases through run(), which
 * gathers outcomes in a fresh TestResult, and asserts on run counts and success. One method
 * expects a database case to run when its database is reachable and an offline one to be skipped
 * without failing. The other writes numbered resource files beside the compiled classes and
 * expects valid cases to pass, and an expected failure to pass only when its message matches the
 * recorded one.
 */
package net.brirodor.util.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import junit.framework.TestResult;

import net.brirodor.util.ObjectsTest;

import org.junit.Test;

public class TestingSupportTest
{
    /** A database test run against the H2 database of this package's jdbc.properties. */
    public static final class DatabaseCase extends JUnit
    {
        public DatabaseCase(String name)
        {
            super(name);
            // Marks this as a database test, whose connection comes from getDatabaseConnection.
            setDatabaseTest(true);
        }

        public void testQuery() throws Exception
        {
            try (Statement statement = getDatabaseConnection().createStatement();
                 ResultSet result = statement.executeQuery("SELECT 6 * 7"))
            {
                assertTrue(result.next());
                assertEquals(42, result.getInt(1));
            }
        }
    }

    /** Numbered resource cases: each holds a number, the failing ones something else. */
    public static final class NumberedCases extends JUnitRes
    {
        public NumberedCases(String name)
        {
            super(name, ".txt");
        }

        @Override
        protected void doTest(InputStream res, String testname) throws Exception
        {
            // Throws NumberFormatException unless the file holds an integer; trim allows a
            // trailing newline.
            Integer.parseInt(new String(res.readAllBytes(), StandardCharsets.US_ASCII).trim());
        }

        public void testCases() throws Exception
        {
            // Runs every numbered file of this class; files named with fail must throw, and their
            // messages are compared with the fail-messages file.
            doMultipleTestsWithFailure();
        }
    }

    private static TestResult run(JUnit test)
    {
        final TestResult result = new TestResult();
        test.run(result);
        return result;
    }

    // O13
    @Test
    public void testO13DatabaseTestsRunOrSkip()
    {
        final TestResult reachable = run(new DatabaseCase("testQuery"));
        assertEquals(1, reachable.runCount());
        assertTrue(reachable.wasSuccessful());

        // A run count of 0 together with success means the offline case is skipped, not failed.
        final TestResult unreachable = run(new ObjectsTest.OfflineDatabaseCase("testNothing"));
        assertEquals(0, unreachable.runCount());
        assertTrue(unreachable.wasSuccessful());
    }

    private static void write(File dir, String name, String content) throws Exception
    {
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
    }

    // O13
    @Test
    public void testO13NumberedResourceCases() throws Exception
    {
        final String name = "TestingSupportTest$NumberedCases";
        // Files are looked up by the binary class name, including $NumberedCases, in a directory
        // beside the compiled class; mkdirs leaves an existing directory as it is.
        final File dir = new File(new File(TestingSupportTest.class.getResource("").toURI()), name);
        dir.mkdirs();
        write(dir, name + "_0.txt", "12");
        write(dir, name + "_1.txt", "7");
        write(dir, name + "_fail_0.txt", "x");
        // The recorded message of the failing case, in the exact form the run produces, ending in
        // CRLF.
        write(dir, name + "_fail-messages.txt",
            name + "_fail_0: correctly recognized as invalid: java.lang.NumberFormatException: For input string: \"x\"\r\n");
        assertTrue(run(new NumberedCases("testCases")).wasSuccessful());

        // A differing recorded message makes the run fail even though the case still throws.
        write(dir, name + "_fail-messages.txt", name + "_fail_0: some other message\r\n");
        assertFalse(run(new NumberedCases("testCases")).wasSuccessful());

        // The expected-failure case now holds a valid number, and the run must still fail.
        write(dir, name + "_fail_0.txt", "13");
        assertFalse(run(new NumberedCases("testCases")).wasSuccessful());
    }
}
