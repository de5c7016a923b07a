package net.brirodor.util;

/**
 * ThreadId gives each thread a unique number.
 *
 * You may use this class to get a unique number if your program structure does not allow for storing the
 * thread number as general context.
 */
public final class ThreadId {

    /** Holder of the per-thread ids. */
    private static ThreadIdLocal counter = new ThreadIdLocal();

    /** Highest thread id handed out so far. */
    private static int maxUsedThreadId;


    /** Suppress constructor for static class. */
    private ThreadId() {
        super();
    }

    /**
     * Provides the id of the current thread.
     *
     * @return the thread id number for the current thread.
     */
    public static int getCurrentThreadId() {
        return counter.getThreadId();
    }

    /**
     * Get max thread id.
     *
     * @return Max thread id.
     */
    public static int getMaxUsedThreadId() {
        // This read is not synchronized, so another thread may see a value older than the latest
        // nextThreadId result.
        return maxUsedThreadId;
    }

    /**
     * Allocates the next thread id.
     *
     * @return the newly allocated thread id number.
     */
    static synchronized int nextThreadId() {
        // Synchronized so that concurrent callers never receive the same id. The first id handed
        // out is 1.
        return ++maxUsedThreadId;
    }
}
