/*
 * Exercises calendar intervals, duration strings, signed periods, timer jobs, signal handlers, the
 * memory monitor, a class loader that tries several loaders, per-thread ids and a device that
 * swallows output. Each test method stands alone. The only shared state is the default locale and
 * time zone. The before and after methods pin these to Germany and Berlin time and then put them
 * back, so the wall-clock moments parsed by at() and the period boundaries do not depend on the
 * machine.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TimeAndRuntimeTest
{
    /**
     * Supplies an empty directory for each test, used as the class path of a loader that can find
     * nothing.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Defaults seen before each test, restored afterwards so that later tests in the same JVM see
     * the original settings.
     */
    private Locale savedLocale;

    private TimeZone savedZone;

    @Before
    public void fixLocaleAndZone()
    {
        savedLocale = Locale.getDefault();
        savedZone = TimeZone.getDefault();
        Locale.setDefault(Locale.GERMANY);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void restoreLocaleAndZone()
    {
        Locale.setDefault(savedLocale);
        TimeZone.setDefault(savedZone);
    }

    /**
     * Parses wall-clock text in the default zone set above into epoch milliseconds; the pattern
     * carries no zone, so the same text gives other values under other zones.
     */
    private static long at(String text) throws ParseException
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
    }

    // L3
    @Test
    public void testL3IntervalsAndDurations() throws ParseException
    {
        final long moment = at("2024-05-15 13:45"); // a Wednesday
        // Expects the week to start at midnight on the Monday before the moment and to end where
        // the following week starts; the month likewise ends at the start of the next month.
        final TimeInterval week = TimeInterval.intervalOf(moment, TimeGranularity.WEEKLY);
        assertEquals(at("2024-05-13 00:00"), week.getStart());
        assertEquals(at("2024-05-20 00:00"), week.getEnd());
        final TimeInterval month = TimeInterval.intervalOf(moment, TimeGranularity.MONTHLY);
        assertEquals(at("2024-05-01 00:00"), month.getStart());
        assertEquals(at("2024-06-01 00:00"), month.getEnd());
        assertTrue(month.contains(week));

        // 93784005 ms = 86400000 (1 day) + 7200000 (2 h) + 180000 (3 min) + 4000 (4 s) + 5 ms,
        // giving days-hours:minutes:seconds.millis; parsing reverses it exactly.
        assertEquals("1-02:03:04.005", TimeInterval.formatDuration(93784005L));
        assertEquals(93784005L, TimeInterval.parseDuration("1-02:03:04.005"));
        try
        {
            // A pattern that names the day token twice is rejected.
            TimeInterval.formatDuration(1000L, "d-HH:dd");
            fail("two day tokens were accepted");
        }
        catch (IllegalArgumentException expected)
        {
            // expected
        }
        try
        {
            // Text without the day part is not accepted as a duration.
            TimeInterval.parseDuration("02:03:04.005");
            fail("a duration without days was accepted");
        }
        catch (ParseException expected)
        {
            // expected
        }
        // Switches to English to check the UI texts; restoreLocaleAndZone resets the locale after
        // the test.
        Locale.setDefault(Locale.US);
        assertEquals("weekly", TimeGranularity.WEEKLY.getUIString());
        assertEquals("last year", TimeNamedRange.LAST_YEAR.getUIString());
    }

    // L4
    @Test
    public void testL4SignedPeriods() throws ParseException
    {
        final TimePeriod mixed = TimePeriod.parse("1y2w3d12h37m9.032s");
        // The expected value is summed from the TimePeriod unit constants, so it follows whatever
        // lengths they define for a year and a week; 9.032 s contributes 9032 ms.
        assertEquals(TimePeriod.YEAR.getMillis() + 2 * TimePeriod.WEEK.getMillis() + 3 * TimePeriod.DAY.getMillis()
            + 12 * TimePeriod.HOUR.getMillis() + 37 * TimePeriod.MINUTE.getMillis() + 9032, mixed.getMillis());
        assertEquals(mixed, TimePeriod.parse(mixed.format()));
        // An ISO 8601 duration, where P opens the date part and T the time part.
        final TimePeriod iso = TimePeriod.parse("P4DT12H37M");
        assertEquals(4 * TimePeriod.DAY.getMillis() + 12 * TimePeriod.HOUR.getMillis() + 37 * TimePeriod.MINUTE.getMillis(), iso.getMillis());
        assertEquals(iso, TimePeriod.parse(iso.format()));
        // Rounding to 1000 sends -1800 to the nearer multiple, -2000, while the halfway values
        // -1500 and 1500 both go up, to -1000 and 2000.
        assertEquals(-2000, new TimePeriod(-1800).roundTo(1000).getMillis());
        assertEquals(-1000, new TimePeriod(-1500).roundTo(1000).getMillis());
        assertEquals(2000, new TimePeriod(1500).roundTo(1000).getMillis());
        assertTrue(new TimePeriod(-5).isNegative());
        try
        {
            // x is no unit, so parsing must fail instead of skipping it.
            TimePeriod.parse("5x");
            fail("an unknown unit was accepted");
        }
        catch (ParseException expected)
        {
            // expected
        }
    }

    // L5
    @Test
    public void testL5TimerJobs() throws Exception
    {
        final List<String> logged = new ArrayList<String>();
        // Captures messages into the list instead of writing them out; the level and name methods
        // are fixed stubs.
        final Logger logger = new Logger(new LoggerLevelInfo(6, 5, 4, 3, 2, 1, 0))
        {
            @Override
            public int getLevel()
            {
                return 0;
            }

            @Override
            public void setLevel(int level)
            {
            }

            @Override
            public String getName()
            {
                return "captured";
            }

            @Override
            public synchronized void log(int level, Object message, Throwable throwable)
            {
                // Synchronized on this logger, matching the block below that reads the list from
                // the test thread while the timer thread may still add.
                logged.add(message + (throwable == null ? "" : ": " + throwable.getMessage()));
            }
        };
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch fourRuns = new CountDownLatch(4);
        // Counts every run, and the second run throws, so the test can check that the failure is
        // logged and that later runs still happen.
        final TimerJobRunnable job = new TimerJobRunnable()
        {
            @Override
            protected void doExecute() throws TimerException
            {
                final int run = runs.incrementAndGet();
                fourRuns.countDown();
                if (run == 2)
                {
                    throw new TimerException("second run failed");
                }
            }
        };
        job.setLogger(logger);
        // A daemon timer cannot keep the JVM alive; it is cancelled in finally.
        final Timer timer = new Timer(true);
        try
        {
            // Runs every 20 ms from now; the latch opens after four runs, which needs the
            // exception of run two to leave the schedule going.
            timer.schedule(new TimerJobTask(job, 0), 0, 20);
            assertTrue(fourRuns.await(10, TimeUnit.SECONDS));
        }
        finally
        {
            timer.cancel();
        }
        // The timer may run more than four times before cancel, but only run two throws, so
        // exactly one entry is expected and successful runs must add none.
        synchronized (logger)
        {
            assertEquals(1, logged.size());
            assertTrue(logged.get(0), logged.get(0).contains("second run failed"));
        }
        try
        {
            // The second constructor argument must not be negative.
            new TimerJobTask(job, -1);
            fail("a negative tardiness was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            // expected
        }
    }

    // L6
    @Test
    public void testL6SignalHandlers() throws Exception
    {
        final SignalRegistry registry = SignalRegistry.getInstance();
        // Skips rather than fails where the registry reports no signal support.
        Assume.assumeTrue(registry.isSignalHandlingSupported());
        final CountDownLatch handled = new CountDownLatch(1);
        final List<Signal> signals = new ArrayList<Signal>();
        registry.install(Signal.SIGUSR2, signal -> {
            signals.add(signal);
            handled.countDown();
            return false; // do not chain to the default handler, which ends the process
        });
        // Sends SIGUSR2 to this process; the latch waits for the handler and makes its write to
        // the list visible here.
        sun.misc.Signal.raise(new sun.misc.Signal("USR2"));
        assertTrue(handled.await(10, TimeUnit.SECONDS));
        assertSame(Signal.SIGUSR2, signals.get(0));
        try
        {
            // install reports an unknown signal by throwing, installSilently by returning false.
            registry.install(new Signal("NOSUCHSIGNAL"), signal -> false);
            fail("an unknown signal was accepted");
        }
        catch (SignalHandlerException expected)
        {
            // expected
        }
        assertFalse(registry.installSilently(new Signal("NOSUCHSIGNAL"), signal -> false));
    }

    // L7
    @Test
    public void testL7MemoryMonitor() throws Exception
    {
        final MemoryMonitor monitor = new MemoryMonitor();
        try
        {
            monitor.setInterval(MemoryMonitor.MINIMUM_INTERVAL - 1);
            fail("an interval below the minimum was accepted");
        }
        catch (IllegalArgumentException expected)
        {
            // expected
        }
        monitor.setLength(10);
        monitor.prepare();
        for (int i = 0; i < 3; i++)
        {
            // The 2 ms pause lets the millisecond clock advance, so the three timestamps are
            // strictly increasing as asserted below.
            monitor.sample();
            Thread.sleep(2);
        }
        final long[] before = monitor.getTimeHistory();
        final long[] samples = { before[0], before[1], before[2] };
        // Growing the history to 20 and preparing again must keep the three samples, now in the
        // last three slots, with the latest position at index 19.
        monitor.setLength(20);
        monitor.prepare();
        final long[] after = monitor.getTimeHistory();
        assertEquals(20, after.length);
        assertEquals(19, monitor.getLatestPos());
        assertArrayEquals(samples, new long[] { after[17], after[18], after[19] });
        assertTrue(samples[0] < samples[1] && samples[1] < samples[2]);

        final CountDownLatch threeSamples = new CountDownLatch(3);
        // Counts samples taken by the monitor's own scheduling once it is started.
        monitor.addListener(source -> threeSamples.countDown());
        monitor.setInterval(MemoryMonitor.MINIMUM_INTERVAL);
        monitor.start();
        try
        {
            assertTrue(threeSamples.await(10, TimeUnit.SECONDS));
            assertTrue(monitor.isRunning());
            assertTrue(monitor.getFreeHistory()[monitor.getLatestPos()] > 0);
        }
        finally
        {
            // Stopped in finally so that sampling ends with the test.
            monitor.stop();
        }
    }

    // L8
    @Test
    public void testL8CombinedLoaders() throws Exception
    {
        // The directory or archive that holds the compiled Pair class.
        final File classes = new File(Pair.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Both loaders have a null parent, so each sees only its own path and the bootstrap
        // classes; the first looks only in the empty temp folder.
        try (URLClassLoader empty = new URLClassLoader(new URL[] { temp.getRoot().toURI().toURL() }, null);
             URLClassLoader second = new URLClassLoader(new URL[] { classes.toURI().toURL() }, null))
        {
            // The platform loader as parent resolves JDK classes but not the test class path, so
            // Pair can come only from the listed loaders.
            final CombinedClassLoader combined = new CombinedClassLoader(new ClassLoader[] { empty, second },
                ClassLoader.getPlatformClassLoader());
            final Class<?> loaded = combined.loadClass(Pair.class.getName());
            assertSame(second, loaded.getClassLoader());
            // Defined by another loader, it is a different Class object from the Pair this test
            // was compiled against.
            assertNotEquals(Pair.class, loaded);
            try
            {
                combined.loadClass("net.brirodor.util.NoSuchClass");
                fail("a missing class was loaded");
            }
            catch (ClassNotFoundException expected)
            {
                // expected
            }
        }
    }

    // L9
    @Test
    public void testL9ThreadIdsAndNullDevice() throws Exception
    {
        final int mine = ThreadId.getCurrentThreadId();
        assertEquals(mine, ThreadId.getCurrentThreadId());
        // The array lets the lambda hand back a result; join makes the write visible here.
        final int[] other = new int[1];
        final Thread thread = new Thread(() -> other[0] = ThreadId.getCurrentThreadId());
        thread.start();
        thread.join();
        assertNotEquals(mine, other[0]);
        assertTrue(ThreadId.getMaxUsedThreadId() >= Math.max(mine, other[0]));

        // Output is discarded and leaves no error state.
        final NullDevice device = new NullDevice();
        device.println("swallowed");
        device.write(new byte[] { 1, 2, 3 }, 0, 3);
        device.flush();
        assertFalse(device.checkError());
    }
}
