package net.brirodor.util.testing;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.brirodor.util.StreamTool;

/**
 * JUnit that makes use of a sequence of resources to perform the test. Valid test resources are required to be
 * named with a suffix of &quot;_i&quot;, where i starts with 0.
 */
public abstract class JUnitRes extends JUnit {

    /**
     * Appended after the "_i" index, e.g. suffix ".txt" gives "name_0.txt".
     */
    private String resourceSuffix;
    private boolean errorsRecognized;

    /**
     * Creates a new <code>JUnitRes</code>.
     * @param name class name as passed to <code>JUnit</code>
     * @param resourceSuffix resource suffix that is appended to the resource names
     */
    protected JUnitRes( final String name, final String resourceSuffix ) {
        super( name );
        this.resourceSuffix = resourceSuffix;
    }

    /**
     * Performs a unit test based on the data in res.
     * @param res InputStream with test data
     * @param testname name of the test
     * @throws Exception any error/exception (compared with the contents of a fail-messages file)
     */
    protected void doTest( final InputStream res, final String testname ) throws Exception {
        // Subclasses must override this. The default throws, which doMultipleTests records like
        // any failing case.
        throw new UnsupportedOperationException();
    }

    /**
     * Searches the according test (resource) directory for files following the structure &lt;classname&gt;_i&nbsp;[&lt;resourceSuffix&gt;].
     * First valid test cases are checked using {@link #doMultipleTests( boolean ) doMultipleTests( false )}. Then
     * invalid test cases will be checked using {@link #doMultipleTests( boolean ) doMultipleTests( true )}.
     * @throws Exception on any error of the tests
     */
    protected final void doMultipleTestsWithFailure() throws Exception
    {
        // Valid cases run first. A failure there stops the method before the invalid cases run.
        doMultipleTests( false );
        doMultipleTests( true );
    }

    /**
     * Searches the according test (resource) directory for files following the structure &lt;classname&gt;_i&nbsp;[&lt;resourceSuffix&gt;].
     * Checks if the tests succeed or fail, depending on parameter fail. It is expected that doTest() extracts
     * valid test data from the current resource and performs the test. In the case of failure shall either it or its
     * utilized code throw an exception. If fail is specified with <code>true</code> it is considered an error if
     * no exception was thrown.<br>
     * If fail is specified with <code>true</code>, the error messages will be compared with the contents of
     * &lt;classname&gt;_fail-messages.txt.
     * @param fail <code>true</code> to check if invalid data will be recognized correctly
     * @throws AssertionFailedError if a test succeeds/fails although failure/success is expected
     * @throws Exception on any error of the tests
     */
    protected final void doMultipleTests( final boolean fail ) throws Exception {
        doMultipleTests( getTestResourceDirectory(), fail );
    }

    /**
     * Searches the according test (resource) directory for files following the structure &lt;dir&gt;_i&nbsp;[&lt;resourceSuffix&gt;].
     * Checks if the tests succeed or fail, depending on parameter fail. It is expected that doTest() extracts
     * valid test data from the current resource and performs the test. In the case of failure shall either it or its
     * utilized code throw an exception. If fail is specified with <code>true</code> it is considered an error if
     * no exception was thrown.<br>
     * If fail is specified with <code>true</code>, the error messages will be compared with the contents of
     * &lt;dir&gt;_fail-messages.txt.
     * @param dir name of the directory to read from
     * @param fail <code>true</code> to check if invalid data will be recognized correctly
     * @throws AssertionFailedError if a test succeeds/fails although failure/success is expected
     */
    protected final void doMultipleTests( final String dir, final boolean fail ) {
        String prefix = dir;
        // Invalid cases are named "<dir>_fail_0", "<dir>_fail_1", and so on. Valid cases use
        // "<dir>_0", "<dir>_1", and so on.
        if( fail ) prefix += "_fail";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedWriter messageWriter;
        try {
            // ISO-8859-1 and CRLF line ends make the byte comparison with the fail-messages
            // resource exact, so that file must be written the same way.
            messageWriter = new BufferedWriter( new OutputStreamWriter( baos, "ISO-8859-1" ) );
        }
        catch( UnsupportedEncodingException uee ) {
            fail( "cannot use test encoding: " + uee );
            return;
        }
        int test_id = 0;
        String testname = prefix + "_" + test_id;
        InputStream testStream;
        testStream = getTestResourceAsStream( testname + resourceSuffix );
        // Indexes must be contiguous, because the first missing one ends the scan. For example,
        // _0, _1, _3 runs only two cases.
        while( testStream != null ) {
            try {
                getTestLogger().info( "===== " + testname + " =====" );
                doTest( testStream, testname );
                // In fail mode every case writes one line, whether it passes or throws. In valid
                // mode only failing cases write a line.
                if( fail ) {
                    try {
                        messageWriter.write( testname + ": not recognized as invalid" );
                        messageWriter.write( "\r\n" );
                    }
                    catch( IOException ie ) {
                        fail( "failure during io of testing information: " + ie );
                    }
                }
            }
            catch( Throwable t ) {
                // Throwable is caught, so assertion failures inside doTest are recorded and the
                // loop continues.
                try {
                    if( fail ) {
                        if( errorsRecognized == true ) getTestLogger().fatal( "correctly recognized as invalid: " + t );
                        String message = t.toString();
                        int pos = message.indexOf( '\n' );
                        // Only the first line of the message is kept, so multi-line exception text
                        // still compares line for line.
                        if( pos > 0 ) message = message.substring( 0, pos ).trim();
                        messageWriter.write( testname + ": correctly recognized as invalid: " + message );
                    }
                    else {
                        getTestLogger().fatal( "valid test case failed: " + t, t );
                        messageWriter.write( testname + ": valid test case failed: " + t );
                    }
                    messageWriter.write( "\r\n" );
                }
                catch( IOException ie ) {
                    fail( "failure during io of testing information: " + ie );
                }
            }
            testname = prefix + "_" + ++test_id;
            try { testStream.close(); }
            catch( Exception ie ) {}
            testStream = getTestResourceAsStream( testname + resourceSuffix );
        }
        // At least the "_0" resource must exist.
        assertTrue( "no test cases found for " + prefix, test_id > 0 );
        try {
            messageWriter.close();
        }
        catch( IOException ie ) {
            fail( "failure during io of testing information: " + ie );
        }
        byte[] failureMessages = baos.toByteArray();
        // Empty output means every valid case passed. In valid mode the expected content is empty,
        // so any recorded line fails the comparison.
        if( failureMessages.length > 0 ) {
            String messageFileName =  dir + "_fail-messages.txt";
            try {
                byte[] expected = !fail
                                    ? new byte[0]
                                    : StreamTool.readIntoBytes( getRequiredTestResourceAsStream( messageFileName ) );
                if( !Arrays.equals( expected, failureMessages ) ) {
                    // On a mismatch, both versions are written under "expected" and "actual" in
                    // the working directory before the line comparison reports the difference.
                    File actualDir = new File( "actual" );
                    File expectedDir = new File( "expected" );
                    expectedDir.mkdir();
                    StreamTool.copy( new ByteArrayInputStream( expected ), new FileOutputStream( new File( expectedDir, messageFileName ) ), true, true );
                    actualDir.mkdir();
                    StreamTool.copy( new ByteArrayInputStream( failureMessages ), new FileOutputStream( new File( actualDir, messageFileName ) ), true, true );
                    getTestLogger().fatal( "some failure messages didn't look as expected" );
                    getTestLogger().fatal( "the expected/actual messages have been saved into the test directory at " + ( new File( "." ).getAbsolutePath() ) );
                    assertEqualLines( "found failure message", new ByteArrayInputStream( expected ), new ByteArrayInputStream( failureMessages ) );
                }
            }
            catch( Exception e ) {
                fail( "error during io of test data: " + e );
            }
        }
    }

    /**
     * For test cases on invalid input. In this cases the thrown exceptions indicate correct behavior
     * of the unit under test. Calling this method makes them get logged as well. The test execution
     * will continue with the next test case.
     */
    protected final void notifyRecognizedErrors() {
        // Stays set for the rest of this instance and only affects logging of recognized failures.
        errorsRecognized = true;
    }
}
