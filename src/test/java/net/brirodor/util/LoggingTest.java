/*
 * Checks that loggers from the console, single and none factories print to standard output or drop
 * each message by its level, and that properties, a log4j configuration stream and level names
 * change which levels are enabled. Before each test, System.out is pointed at a byte buffer and
 * restored afterwards, so written() returns everything printed during that test.
 */
package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoggingTest
{
    /**
     * Accumulates all output of one test, so later contains checks also see text printed by
     * earlier steps in the same test.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private PrintStream savedOut;

    @Before
    public void captureOut()
    {
        savedOut = System.out;
        // Autoflush pushes each printed line into the buffer before the next assertion reads it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut()
    {
        // Without this, later tests in the same run would keep printing into this test's buffer.
        System.setOut(savedOut);
    }

    private String written()
    {
        return out.toString();
    }

    // L1
    @Test
    public void testL1LoggersWriteOrDropByLevel()
    {
        final Logger logger = Logger.getLogger(LoggingTest.class);
        assertEquals(LoggingTest.class.getName(), logger.getName());
        assertTrue(logger.isErrorEnabled());

        final Logger console = new LoggerFactoryConsole().getLogger("a.b");
        // The test expects the console factory's default level to let warnings through and to drop
        // info messages.
        console.warn("shown warning");
        console.info("hidden info");
        assertTrue(written().contains("W a.b: shown warning"));
        assertFalse(written().contains("hidden info"));

        final Logger single = new LoggerFactorySingle().getLogger("x.y");
        single.error("single error");
        single.debug("single debug");
        // The label is "Exemplar" even though the logger was requested as "x.y".
        assertTrue(written().contains("E Exemplar: single error"));
        assertFalse(written().contains("single debug"));

        final Logger none = new LoggerFactoryNone().getLogger("n");
        none.fatal("never");
        assertFalse(none.isFatalEnabled());
        assertFalse(written().contains("never"));
    }

    // L2
    @Test
    public void testL2ConfigureConsoleAndLog4j()
    {
        final LoggerFactoryConsole console = new LoggerFactoryConsole();
        final Properties properties = new Properties();
        properties.setProperty("a.b", "DEBUG");
        assertTrue(console.configure(properties));
        final Logger child = console.getLogger("a.b.c");
        // "a.b.c" was never configured itself; the test expects it to take DEBUG from its
        // configured prefix "a.b".
        assertTrue(child.isDebugEnabled());
        child.debug("child debug");
        assertTrue(written().contains("D a.b.c: child debug"));
        // A name outside the configured prefix stays at a level that drops info.
        assertFalse(console.getLogger("other").isInfoEnabled());

        final LoggerFactoryLog4j log4j = new LoggerFactoryLog4j();
        assertFalse(log4j.getLogger("x").isDebugEnabled());
        // One log4j properties line sets logger x to DEBUG with an stdout appender; the stream is
        // encoded as ISO-8859-1, the encoding properties files are read in.
        final String config = "log4j.logger.x=DEBUG, stdout\n";
        assertTrue(log4j.configure("log4j.properties",
                new ByteArrayInputStream(config.getBytes(StandardCharsets.ISO_8859_1))));
        assertTrue(log4j.getLogger("x").isDebugEnabled());
        assertFalse(log4j.getLogger("y").isDebugEnabled());
    }

    @Test
    public void testSetLevelByName()
    {
        final Logger logger = new LoggerFactoryConsole().getLogger("levels");
        logger.setLevel("info");
        assertTrue(logger.isInfoEnabled());
        assertFalse(logger.isDebugEnabled());
        logger.setLevel("OFF");
        assertFalse(logger.isFatalEnabled());
        // An unknown level name leaves the level at OFF, so fatal stays disabled.
        logger.setLevel("no such level");
        assertFalse(logger.isFatalEnabled());
    }
}
