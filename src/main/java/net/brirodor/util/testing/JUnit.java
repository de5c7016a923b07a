/*
 * Base for JUnit 3 test cases. It adds assertion overloads that compare strings, streams and
 * readers line by line, and a failure path that renders objects reflectively and saves multi-line
 * mismatches to JUnit.expected.txt and JUnit.found.txt. It also provides console output with a
 * per-line prefix, resource lookups under a per-class directory and optional database support. A
 * subclass calls setDatabaseTest(true); run then skips the test when ping fails, and otherwise
 * setUp opens a connection, getDatabaseConnection hands it out and tearDown closes it. The
 * constructor sets the default locale to en_US and captures System.out for restoreStdOut.
 */
package net.brirodor.util.testing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URL;
import java.sql.Connection;
import java.util.Comparator;
import java.util.Locale;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.NullDevice;
import net.brirodor.util.SerializeTool;
import net.brirodor.util.ToStringTool;

/**
 * Class to base JUnits on. It provides some additional features for testing:
 * <ul>
 * <li>Locale.setDefault( new Locale( "en", "US" ) );</li>
 * <li>print test output without caring about the line breaks</li>
 * <li>dump output into files in case of a comparison failure</li>
 * <li>check if the database is available for database tests/ provide unique database connections for derived tests</li>
 * </ul>
 */
public abstract class JUnit extends TestCase {

    // Constants ===================================================================================

    private static final Logger logger = Logger.getLogger( JUnit.class );


    // Static Members ==============================================================================

    private static boolean antInvoked = true;


    // Members =====================================================================================

    private boolean                 prefixPrinted;
    /**
     * Captured in the constructor, so restoreStdOut reinstates the stream that was active when the
     * test was created.
     */
    private PrintStream             stdOut;
    private boolean                 databaseTest;
    /**
     * Non-null only between setUp and tearDown of a database test.
     */
    private Connection              connection;
    /**
     * Created lazily by getConnectionManager and kept for this test instance.
     */
    private ConnectionManager       connectionManager;


    // Construction ================================================================================

    protected JUnit( final String name ) {
        super( name );

        // Locale.setDefault changes the default for the whole JVM, so locale-dependent formatting
        // in later tests also uses en_US.
        Locale.setDefault( new Locale( "en", "US" ) );

        stdOut = System.out;
    }


    // Functionality ===============================================================================

    public static final void assertFalse( final boolean condition ) {
        assertTrue( !condition );
    }

    public static final void assertFalse( final String message, final boolean condition ) {
        assertTrue( message, !condition );
    }

    public static final void assertNotEmpty( final String s ) {
        assertTrue( s != null && s.length() > 0 );
    }

    public static final void assertNotEmpty( final String message, final String s ) {
        assertTrue( message, s != null && s.length() > 0 );
    }

    public static final void assertEqualLines( final String expectedString, final String foundString ) {
        assertEqualLines( null, expectedString, foundString );
    }

    public static final void assertEqualLines( final String message, final String expectedString, final String foundString ) {
        // A null argument stays null and counts as an empty source.
        assertEqualLines( message, expectedString == null ? null : new StringReader( expectedString ), foundString == null ? null : new StringReader( foundString ) );
    }

    public static final void assertEqualLines( final InputStream expected, final InputStream found ) {
        assertEqualLines( null, expected, found );
    }

    public static final void assertEqualLines( final String message, final InputStream expected, final InputStream found ) {
        assertEqualLines( message, expected == null ? null : new InputStreamReader( expected ), found == null ? null : new InputStreamReader( found ) );
    }

    public static final void assertEqualLines( final Reader expected, final Reader found ) {
        assertEqualLines( null, expected, found );
    }

    public static final void assertEqualLines( final String message, final Reader expected, final Reader found ) {
        final BufferedReader br_expected = expected == null ? null : new BufferedReader( expected );
        final BufferedReader br_found = found == null ? null : new BufferedReader( found );
        try {
            int lno = 1;
            String s_expected = expected == null ? null : br_expected.readLine();
            String s_found = found == null ? null : br_found.readLine();
            // Every failure message ends with the number of the line that differs.
            final String prefix = ( message == null ? "actual" : message ) + " differs from expected at line ";
            while( s_expected != null && s_found != null ) {
                assertEquals( prefix + lno, s_expected, s_found );
                s_expected = br_expected.readLine();
                s_found = br_found.readLine();
                lno++;
            }
            // A line left over on either side means one text is longer, and this makes the test
            // fail.
            if( s_expected != null || s_found != null ) assertEquals( prefix + lno, s_expected, s_found );
        }
        catch( final IOException e ) {
            // A read error becomes a test failure instead of propagating.
            fail( "error while reading: " + e );
        }
    }

    public static final void assertEquals( final Object expected, final Object found ) {
        assertEquals( null, expected, found, null );
    }

    public static final void assertEquals( final String message, final Object expected, final Object found ) {
        assertEquals( message, expected, found, null );
    }

    public static final void assertEquals( final Object expected, final Object found, final Comparator comparator ) {
        assertEquals( null, expected, found, comparator );
    }

    public static final void assertEquals( final String message, final Object expected, final Object found, final Comparator comparator ) {
        // Covers the same reference, including both values being null.
        if( expected == found ) return;
        if( expected != null ) {
            // With a comparator, equality means a result of 0, and equals is not consulted. A null
            // expected is never passed to the comparator and always fails unless found is also
            // null.
            if( comparator != null && comparator.compare( expected, found ) == 0 ) return;
            if( comparator == null && expected.equals( found ) ) return;
        }
        failWithComparison( message, expected, found, true );
    }

    public static final void assertNotEquals( final Object expected, final Object found ) {
        assertNotEquals( null, expected, found, null );
    }

    public static final void assertNotEquals( final String message, final Object expected, final Object found ) {
        assertNotEquals( message, expected, found, null );
    }

    public static final void assertNotEquals( final Object expected, final Object found, final Comparator comparator ) {
        assertNotEquals( null, expected, found, comparator );
    }

    /**
     * Passes only when the references differ, the comparator (if given) returns nonzero, and
     * expected is null or not equal to found. Example: a null expected with found "x" and no
     * comparator passes.
     */
    public static final void assertNotEquals( final String message, final Object expected, final Object found, final Comparator comparator ) {
        if( expected != found ) {
            if( comparator == null || comparator.compare( expected, found ) != 0 ) {
                if( expected == null || !expected.equals( found ) ) return;
            }
        }
        failWithComparison( message, expected, found, false );
    }

    /**
     * Builds the failure message. When both toString results are identical, or expected shows the
     * default Class@hash form, both values are rendered reflectively instead, so that their
     * contents become visible. A rendering error is appended to the plain text instead.
     */
    private static void failWithComparison( final String message, final Object expected, final Object found, final boolean expectEqual ) {
        String s_expected = "" + expected;
        String s_found = "" + found;
        if( s_expected.equals( s_found ) || expected != null && s_expected.startsWith( expected.getClass().getName() + "@" ) ) {
            final StringBuilder sb_expected = new StringBuilder();
            try {
                ToStringTool.reflectionRender( expected, sb_expected, 2, null, 0 );
                s_expected = sb_expected.toString();
            }
            catch( final Throwable t ) {
                s_expected = "" + expected + " => " + t;
            }
            final StringBuilder sb_found = new StringBuilder();
            try {
                ToStringTool.reflectionRender( found, sb_found, 2, null, 0 );
                s_found = sb_found.toString();
            }
            catch( final Throwable t ) {
                s_found = "" + found + " => " + t;
            }
        }
        // indexOf > 0 means a newline at position 0 does not count. Multi-line text is written to
        // two files in the working directory and then compared line by line, which fails at the
        // first differing line. The message built below is reached only when the line comparison
        // passes, e.g. for assertNotEquals with equal texts.
        if( s_expected.indexOf( '\n' ) > 0 ) {
            try {
                writeFile( new File( "JUnit.expected.txt" ), s_expected );
                writeFile( new File( "JUnit.found.txt" ), s_found );
            }
            catch( final IOException e ) {
                logger.fatal( "could not save comparison files: " + e, e );
            }
            assertEqualLines( message, s_expected, s_found );
        }
        final StringBuilder sb = new StringBuilder();
        if( message != null ) {
            sb.append( message );
            sb.append( "\n" );
        }
        if( expectEqual ) {
            sb.append( "expected:<" );
            sb.append( s_expected );
            sb.append( ">\n" );
            sb.append( "found:   <" );
            sb.append( s_found );
            sb.append( ">\n" );
            sb.append( "diff:    <" );
            final int len_expected = s_expected.length();
            final int len_found = s_found.length();
            final int max = Math.max( len_expected, len_found );
            // Builds a marker row: '!' wherever the characters differ or one string has already
            // ended. Example: "abc" against "abd" gives "  !", and "ab" against "abcd" gives "
            // !!".
            for( int i = 0; i < max; i++ ) {
                if( i >= len_expected || i >= len_found || s_expected.charAt( i ) != s_found.charAt( i ) ) {
                    sb.append( "!" );
                }
                else {
                    sb.append( " " );
                }
            }
            sb.append( ">" );
        }
        else {
            sb.append( "expected something different from:<" );
            sb.append( s_expected );
            sb.append( ">" );
        }
        fail( sb.toString() );
    }

    protected static void executeMain( final String[] args, final Class testClass ) {
        // An empty argument array sets antInvoked, which turns on the "[junit]" prefix in
        // getPrefix. Passing any argument turns the prefix off.
        setAntInvoked( args.length == 0 );
        TestRunner.run( new TestSuite( testClass ) );
    }

    /**
     * When a database test cannot reach the database, super.run is not called. setUp, the test and
     * tearDown then do not run, nothing is reported to result, and only a warning is printed.
     */
    public final void run( final TestResult result ) {
        if( isDatabaseTest() && !isDatabaseAvailable() ) {
            outputln( "WARNING: SKIPPED: cannot connect to database" );
        }
        else {
            super.run( result );
        }
    }

    /**
     * Any exception, including a failure while creating the ConnectionManager, yields false.
     * Because the manager field then stays null, the next call tries to create it again.
     */
    protected final boolean isDatabaseAvailable() {
        try {
            return getConnectionManager().ping();
        }
        catch( final Exception e ) {
            return false;
        }
    }

    protected boolean isDatabaseTest() {
        return databaseTest;
    }

    protected final void setDatabaseTest( final boolean databaseTest ) {
        this.databaseTest = databaseTest;
    }

    /**
     * Subclasses that override setUp must call super.setUp to get the connection.
     */
    protected void setUp() throws Exception {
        if( isDatabaseTest() ) {
            connection = getConnectionManager().connect();
        }
    }

    protected void tearDown() throws Exception {
        // The finally block clears the field even when close throws, so a closed connection is
        // never handed out afterwards.
        if( isDatabaseTest() && connection != null ) {
            try {
                connection.close();
            }
            finally {
                connection = null;
            }
        }
    }

    protected Connection getDatabaseConnection() {
        // Fails the test when called outside a database test.
        assertTrue( "may not be called", isDatabaseTest() );
        return connection;
    }

    protected final Logger getTestLogger() {
        return logger;
    }

    protected static boolean isAntInvoked() {
        return antInvoked;
    }

    protected static void setAntInvoked( final boolean v ) {
        antInvoked = v;
    }

    protected String getPrefix() {
        // Example: a test named "testX" prints "    [junit]   testX: " at the start of each line.
        if( antInvoked ) return "    [junit]   " + getName() + ": ";
        return "";
    }

    protected void outputln( String msg ) {
        output( msg, true );
    }

    protected void output( String msg ) {
        output( msg, false );
    }

    protected void output( final String msg, final boolean newline ) {
        // prefixPrinted records whether the current console line already has its prefix. Example:
        // output("a") followed by outputln("b") prints the prefix once, then "ab", then a line
        // break.
        if( !prefixPrinted ) {
            prefixPrinted = true;

            // Writes to the current System.out, so after suppressStdOut this output goes to the
            // NullDevice as well.
            System.out.print( getPrefix() );
        }
        System.out.print( msg );
        if( newline ) {
            System.out.println( "" );
            prefixPrinted = false;
        }
    }

    protected void suppressStdOut() {
        System.setOut( new NullDevice() );
    }

    protected void restoreStdOut() {
        System.setOut( stdOut );
    }

    /**
     * Resources are looked up at the relative path <this value>/name, resolved against the package
     * of the runtime test class.
     */
    protected String getTestResourceDirectory() {
        return JavaTool.getPureClassName( getClass() );
    }

    protected URL getRequiredTestResource( final String name ) {
        final URL u = getTestResource( name );
        // fail throws, so a null URL is never returned.
        if( u == null ) fail( "required test resource not found: " + name );
        return u;
    }

    protected InputStream getRequiredTestResourceAsStream( final String name ) {
        final InputStream is = getTestResourceAsStream( name );
        if( is == null ) fail( "required test resource not found: " + name );
        return is;
    }

    protected InputStream getRequiredResourceAsStream( final String name ) {
        // Unlike the test-resource methods, this looks up name directly, without the per-class
        // directory.
        final InputStream is = getClass().getResourceAsStream( name );
        if( is == null ) fail( "required resource not found: " + name );
        return is;
    }

    protected URL getTestResource( final String name ) {
        return getClass().getResource( getTestResourceDirectory() + "/" + name );
    }

    protected InputStream getTestResourceAsStream( final String name ) {
        return getClass().getResourceAsStream( getTestResourceDirectory() + "/" + name );
    }

    protected static void writeFile( final File file, final String s ) throws IOException {
        // getAbsoluteFile is needed because a bare relative name such as "JUnit.expected.txt" has
        // no parent directory and would give null here.
        file.getAbsoluteFile().getParentFile().mkdirs();
        // FileWriter encodes with the platform default charset.
        final FileWriter fw = new FileWriter( file );
        try {
            fw.write( s );
        }
        finally {
            fw.close();
        }
    }

    protected static void writeFile( final File file, final byte[] bytes ) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        final FileOutputStream fos = new FileOutputStream( file );
        try {
            fos.write( bytes );
        }
        finally {
            fos.close();
        }
    }

    protected final void doSerializationTest( final Serializable obj ) throws Exception {
        // Round-trips the object through SerializeTool.copy and requires the copy to be equal
        // through equals.
        assertEquals( "serialization/deserialization produced unequal objects", obj, SerializeTool.copy( obj ) );
    }

    /**
     * Builds the manager from getClass(), so jdbc.properties is looked up first next to the
     * concrete test class, then next to ConnectionManager.
     */
    private synchronized ConnectionManager getConnectionManager() throws Exception {
        if( connectionManager == null ) {
            connectionManager = new ConnectionManager( getClass() );
        }
        return connectionManager;
    }

}
