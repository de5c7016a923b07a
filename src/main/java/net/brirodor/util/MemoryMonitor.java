package net.brirodor.util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Monitor for memory allocations and release of Java heap allocations.
 *
 */
public class MemoryMonitor
{

    /**
     * Default interval time in milliseconds for data sampling.
     */
    public static final int DEFAULT_INTERVAL = 1000;

    /**
     * Default number of samples to be kept for analysis.
     */
    public static final int DEFAULT_LENGTH = 1000;

    /**
     * Minimum interval time in milliseconds for data sampling.
     */
    public static final int MINIMUM_INTERVAL = 50;

    /**
     * Minimum number of samples to be kept for analysis.
     */
    public static final int MINIMUM_LENGTH = 10;

    /**
     * Maximum interval time in milliseconds for data sampling (1 minute).
     */
    public static final int MAXIMUM_INTERVAL = 60 * 1000;

    /**
     * Maximum number of samples to be kept for analysis.
     */
    public static final int MAXIMUM_LENGTH = 10000;

    /**
     * Common logger for {@link MemoryMonitor} objects.
     */
    private static final Logger LOGGER = Logger.getLogger(MemoryMonitor.class);

    /**
     * Timer instance to schedule sampling operations or <code>null</code> reference if not running.
     */
    private Timer timer = null;

    /**
     * Number of milliseconds between schedule intervals.
     */
    private int interval;

    /**
     * Number of samples to be kept for analysis.
     */
    private int length;

    /**
     * History of timestamps in milliseconds for sampling.
     *
     * Values are taken from {@link System#currentTimeMillis()}.
     */
    private long[] timeHistory;

    /**
     * History of total heap memory allocated (in bytes).
     *
     * Values are taken from {@link Runtime#totalMemory()}.
     */
    private long[] totalHistory;

    /**
     * History of maximum heap memory (in bytes).
     *
     * Values are taken from {@link Runtime#maxMemory()}.
     */
    private long[] maxHistory;

    /**
     * History of free heap memory (in bytes).
     *
     * Values are taken from {@link Runtime#freeMemory()}.
     */
    private long[] freeHistory;

    /**
     * Index of latest entry in the history arrays.
     */
    private int latestPos;

    /**
     * List of all attached observers.
     */
    private ArrayList<MemoryMonitorListener> listeners;


    /**
     * Creates a MemoryMonitor with default settings.
     */
    public MemoryMonitor()
    {
        this(DEFAULT_INTERVAL, DEFAULT_LENGTH);
    }

    /**
     * Creates a MemoryMonitor instance with customized values.
     *
     * @param interval Number of milliseconds between monitor actions.
     * @param length Number of samples to be kept in memory for analysis.
     */
    public MemoryMonitor(int interval, int length)
    {
        // The setters check the ranges, so invalid values make the constructor throw
        // IllegalArgumentException. timer is still null here, so the running-state check cannot
        // fire.
        setInterval(interval);
        setLength(length);
        // -1 means no data. The history arrays stay null until prepare().
        latestPos = -1;
    }

    /**
     * Returns the actual running state of the monitor.
     * @return <code>true</code>, if the monitor is active, otherwise <code>false</code>.
     */
    public final synchronized boolean isRunning()
    {
        return timer != null;
    }

    /**
     * Returns whether action data was processed and is available for
     * inspection.
     * @return <code>true</code>, if useful data is available, otherwise <code>false</code>.
     */
    public final synchronized boolean isDataAvailable()
    {
        // True right after prepare() even before any sample, because prepare sets latestPos to
        // length - 1; the arrays then hold zeros or resized older data.
        return latestPos >= 0;
    }

    /**
     * Returns the number of milliseconds between sampling actions.
     * @return Interval value (in range 50..60000).
     */
    public final synchronized int getInterval()
    {
        return interval;
    }

    /**
     * Assigns the given value.
     * All attempts on running monitors or invalid settings will result
     * in a corresponding IllegalStateException/IllegalArgumentException
     * exception.
     * @param interval New interval value (in milliseconds; in range 50..60000 inclusive).
     * @throws IllegalStateException The method was called on a running monitor instance.
     * @throws IllegalArgumentException The given value is not in range 50..60000 inclusive.
     */
    public final synchronized void setInterval(int interval)
    {
        if (timer != null)
        {
            throw new IllegalStateException();
        }

        // Both bounds are inclusive: 50 and 60000 are accepted.
        if ((MINIMUM_INTERVAL <= interval) && (interval <= MAXIMUM_INTERVAL))
        {
            this.interval = interval;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the number of samples kept for analysis.
     * @return Number of samples (in range 10..10000).
     */
    public final synchronized int getLength()
    {
        return length;
    }

    /**
     * Assigns the given value.
     * All attempts on running monitors or invalid settings will result
     * in a corresponding IllegalStateException/IllegalArgumentException
     * exception.
     * @param length New length value (in samples; in range 10..10000 inclusive).
     * @throws IllegalStateException The method was called on a running monitor instance.
     * @throws IllegalArgumentException The given value is not in range 10..10000 inclusive.
     */
    public final synchronized void setLength(int length)
    {
        if (timer != null)
        {
            throw new IllegalStateException();
        }

        // Both bounds are inclusive: 10 and 10000 are accepted.
        if ((MINIMUM_LENGTH <= length) && (length <= MAXIMUM_LENGTH))
        {
            this.length = length;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the array of milliseconds since January 1, 1970 (00:00:00 GMT).
     * Only available after the history has been prepared.
     * @return Array of milliseconds (indexed by values returned by {@link #getLatestPos()}).
     * @throws IllegalStateException The method was called on a monitor instance without prepared history.
     */
    public final synchronized long[] getTimeHistory()
    {
        // The internal array itself is returned. Running samples overwrite it in place, and a
        // later prepare() with another length replaces it, leaving held references stale. Reading
        // consistent entries across the four arrays needs the monitor's lock, which sample() also
        // holds.
        if (timeHistory == null)
        {
            throw new IllegalStateException();
        }

        return timeHistory;
    }

    /**
     * Returns the array of values for total available heap space (bytes).
     * Only available after the history has been prepared.
     * @return Array of values for total Java heap space (bytes; indexed by values returned by {@link #getLatestPos()}).
     * @throws IllegalStateException The method was called on a monitor instance without prepared history.
     */
    public final synchronized long[] getTotalHistory()
    {
        if (totalHistory == null)
        {
            throw new IllegalStateException();
        }

        return totalHistory;
    }

    /**
     * Returns the array of values for maximum available heap space (bytes).
     * Only available after the history has been prepared.
     * @return Array of values for maximum Java heap space (bytes; indexed by values returned by {@link #getLatestPos()}).
     * @throws IllegalStateException The method was called on a monitor instance without prepared history.
     */
    public final synchronized long[] getMaxHistory()
    {
        if (maxHistory == null)
        {
            throw new IllegalStateException();
        }

        return maxHistory;
    }

    /**
     * Returns the array of values for free heap space (bytes).
     * Only available after the history has been prepared.
     * @return Array of values for free Java heap space (bytes; indexed by values returned by {@link #getLatestPos()}).
     * @throws IllegalStateException The method was called on a monitor instance without prepared history.
     */
    public final synchronized long[] getFreeHistory()
    {
        if (freeHistory == null)
        {
            throw new IllegalStateException();
        }

        return freeHistory;
    }

    /**
     * Returns the index of the latest measurement.
     * @return Index value not less than zero.
     * @throws IllegalStateException The method was called on a monitor instance without available sampling data.
     */
    public final synchronized int getLatestPos()
    {
        // Throws only before the first prepare() or start().
        if (latestPos < 0)
        {
            throw new IllegalStateException();
        }

        return latestPos;
    }

    /**
     * Appends the given listener.
     *
     * @param listener Listener to receive memory monitor events (required).
     * @throws IllegalArgumentException <code>listener</code> is not a valid object reference.
     */
    public final synchronized void addListener(MemoryMonitorListener listener)
    {
        // Duplicates are allowed; a listener added twice is called twice per change.
        if (listener == null)
        {
            throw new IllegalArgumentException();
        }

        if (listeners == null)
        {
            listeners = new ArrayList<MemoryMonitorListener>();
        }

        listeners.add(listener);
    }

    /**
     * Removes the given listener, does nothing in case it doesn't exist
     * in the list of associated listeners.
     *
     * @param listener Listener to be removed from receivers of memory monitor events (required).
     * @throws IllegalArgumentException <code>listener</code> is not a valid object reference.
     */
    public final synchronized void removeListener(MemoryMonitorListener listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException();
        }

        if (listeners != null)
        {
            // ArrayList.remove drops only the first occurrence of a listener added more than once.
            listeners.remove(listener);
        }
    }

    /**
     * Creates or resizes the history tables, if their size doesn't match the length.
     *
     * @throws IllegalStateException The method was called on a running monitor instance.
     */
    public final synchronized void prepare()
    {
        if (timer != null)
        {
            throw new IllegalStateException();
        }

        // Only timeHistory is checked because all four arrays are always resized together and
        // share one length.
        if ((timeHistory == null) || (timeHistory.length != length))
        {
            // resizeHistory reads the current latestPos. That is why latestPos is updated only
            // after all four arrays are resized.
            timeHistory  = resizeHistory(timeHistory,  length);
            totalHistory = resizeHistory(totalHistory, length);
            maxHistory   = resizeHistory(maxHistory,   length);
            freeHistory  = resizeHistory(freeHistory,  length);

            // After resizing, the newest entry sits at the last index. The next sample wraps to
            // index 0, e.g. length 10 gives latestPos 9 and then (9 + 1) % 10 = 0.
            latestPos = length - 1;

            // Listeners are notified only when the arrays were actually rebuilt.
            notifyListeners();
        }
    }

    /**
     * Actually performs data collection in timer-controlled manner,
     * calls {@link #prepare() prepare()} automatically.
     *
     * @throws IllegalStateException The method was called on a running monitor instance.
     */
    public final synchronized void start()
    {
        // always prepare the data first
        prepare();

        // A daemon timer does not keep the JVM alive. Calling start() while running throws in
        // prepare() before a second timer is created.
        timer = new Timer("BZ-MemoryMonitor", true /* daemon thread */);

        // Delay 0 takes the first sample immediately; after that, samples run at a fixed rate
        // every interval milliseconds on the timer thread.
        timer.scheduleAtFixedRate(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // This calls the monitor's synchronized sample(), so sampling and listener
                        // callbacks run on the timer thread holding the monitor's lock.
                        sample();
                    }
                },
                0,
                interval);
    }

    /**
     * Creates a snapshot of heap data.
     *
     * @throws IllegalStateException The history has not been prepared yet.
     */
    public synchronized void sample()
    {
        // sample() may also be called without a running timer, but only after prepare().
        if (timeHistory == null)
        {
            throw new IllegalStateException();
        }

        // The arrays form a ring: the index wraps to 0 after length - 1, overwriting the oldest
        // sample.
        latestPos = (latestPos + 1) % length;
        Runtime runtime = Runtime.getRuntime();

        timeHistory[latestPos]  = System.currentTimeMillis();
        totalHistory[latestPos] = runtime.totalMemory();
        maxHistory[latestPos]   = runtime.maxMemory();
        freeHistory[latestPos]  = runtime.freeMemory();

        // Listeners run while the lock is held; they can call the getters on the same thread
        // because the lock is reentrant.
        notifyListeners();

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("sample: " + freeHistory[latestPos]);
        }
    }

    /**
     * Stops the active monitor and cancels all its running tasks.
     * @throws IllegalStateException The method was called on a not running monitor instance.
     */
    public final synchronized void stop()
    {
        if (timer == null)
        {
            throw new IllegalStateException();
        }

        // Timer.cancel does not interrupt a sample already in progress. Collected data is kept,
        // and setters and prepare() work again afterwards.
        timer.cancel();
        timer = null;
    }

    /**
     * Informs all attached listeners about changes in the
     * heap utilization data.
     */
    private void notifyListeners()
    {
        if (listeners != null)
        {
            // Iterating over a copy lets listeners add or remove listeners during the callback
            // without a ConcurrentModificationException.
            for (MemoryMonitorListener listener: new ArrayList<MemoryMonitorListener>(listeners))
            {
                listener.dataChanged(this);
            }
        }
    }

    /**
     * Resizes the data array while keeping valid data where ever possible.
     * The entries of the circular old array are stored in chronological order,
     * with the latest entry at the end of the new array.
     *
     * @param oldArray Old data or <code>null</code> for array creation.
     * @param newLength Number of desired (usable) elements in the new array.
     * @return Array with <code>newLength</code> elements (not <code>null</code>)
     */
    private long[] resizeHistory(long[] oldArray, int newLength)
    {
        // The same array is returned when its length already matches.
        long[] newArray = oldArray;

        // only create new array if really needed
        if ((newArray == null) || (newArray.length != newLength))
        {
            newArray = new long[newLength];
            // In the ring, the oldest entry is at latestPos + 1 and the newest at latestPos.
            if (oldArray != null)
            {
                // older entries are behind latestPos, newer ones from index 0 up to latestPos

                int oldStart   = latestPos + 1;
                // freeLength counts the older entries after latestPos, and usedLength counts the
                // entries from 0 to latestPos. For length 10 and latestPos 3: oldStart 4,
                // freeLength 6, usedLength 4.
                int freeLength = oldArray.length - 1 - oldStart + 1;
                int usedStart  = 0;
                int usedLength = latestPos - usedStart + 1;
                int deltaRoom  = newArray.length - oldArray.length;

                ArgumentTool.assertTrue((freeLength + usedLength) == oldArray.length, "invalid state");

                // For growth from 10 to 15 with latestPos 3: old[4..9] goes to new[5..10] and
                // old[0..3] to new[11..14]. The newest entry lands at 14, and new[0..4] stay zero.
                if (deltaRoom > 0)
                {
                    // expanded array: keep all entries, leaving the additional
                    //     room at the beginning of the array

                    if (freeLength > 0)
                    {
                        System.arraycopy(oldArray, oldStart, newArray, deltaRoom, freeLength);
                    }

                    if (usedLength > 0)
                    {
                        System.arraycopy(oldArray, usedStart, newArray, deltaRoom + freeLength, usedLength);
                    }
                }
                else
                {
                    // shrunk array: keep the most recent entries

                    int dstPos = 0;

                    // For shrinking from 10 to 6 with latestPos 3: old[8..9] goes to new[0..1],
                    // then old[0..3] to new[2..5]. Both branches below run in this case.
                    if (usedLength < newArray.length)
                    {
                        int needed = newArray.length - usedLength;

                        // older entries required => take the most recent of them
                        System.arraycopy(oldArray, oldStart + freeLength - needed, newArray, dstPos, needed);
                        dstPos += needed;
                    }

                    // When usedLength equals the new length, the step above is skipped and exactly
                    // the newer entries fill the array.
                    if (usedLength <= newArray.length)
                    {
                        System.arraycopy(oldArray, usedStart, newArray, dstPos, usedLength);
                    }
                    else
                    {
                        // more newer entries than room => skip the oldest of them
                        int needed = (usedStart + usedLength) - newArray.length;
                        // For shrinking from 10 to 5 with latestPos 8: needed is 4, so old[4..8]
                        // fills new[0..4] and the newest entry stays last.
                        System.arraycopy(oldArray, usedStart + needed, newArray, dstPos, newArray.length);
                    }
                }
            }
        }

        // this should never happen, but checking for validity of created array is still
        // a main duty!
        ArgumentTool.assertTrue((newArray != null) && (newArray.length == newLength), "invalid state");

        return newArray;
    }
}
