package net.brirodor.util;

/**
 * Enumeration of possible logging levels.
 * <p>Ordering is from inflicting <em>least</em> logging (OFF) to
 * <em>most</em> noise (ALL).</p>
 *
 */
public enum LoggerLevel
{

    /**
     * Special value to disable logging at all.
     */
    OFF ("OFF", 32),

    /**
     * Log only when immediate stop of actual operation is required due to system failure.
     */
    FATAL ("FATAL", 16),

    /**
     * Log only system errors where the system can recover properly and continue in a
     * degraded way.
     */
    ERROR ("ERROR", 8),

    /**
     * Also log non-critical issues that should be inspected and analyzed.
     */
    WARN ("WARN", 4),

    /**
     * Also log messages about usual repetitive operation of the system.
     */
    INFO ("INFO", 2),

    /**
     * Also log messages which aid to uncover flaws in implementation and supervision.
     */
    DEBUG ("DEBUG", 0),

    /**
     * Also log all traceable messages like method call tracing, etc.
     */
    ALL ("ALL", 0);

    /**
     * Value for identification of object serialization consistency.
     */
    private static final long serialVersionUID = -5532277632545908893L;

    /**
     * Symbolic representation of internal level name.
     * Returned by method {@link #getName()}.
     */
    private final String mName;

    /**
     * Numerical representation of internal level of the instance.
     * <p><em>Beware</em>: DEBUG and ALL share the same index value;
     * use method {@link #getName()} to distinguish them.</p>
     */
    private final int mnIndex;

    /**
     * Constructor initializes all data members.
     * @param name Symbolic representation of internal level name.
     * @param index (Approximate) numerical representation of internal level of the instance.
     */
    private LoggerLevel(String name, int index)
    {
        // Indices fall as noise rises (OFF 32, FATAL 16, ERROR 8, WARN 4, INFO 2), the reverse of
        // declaration order and of ordinal().
        this.mName = name;
        this.mnIndex = index;
    }

    /**
     * Returns the name of the instance.
     *
     * @return Symbolic representation of internal level name (never <code>null</code> or empty <code>String</code>).
     */
    public final String getName()
    {
        return mName;
    }

    /**
     * Returns the numerical value of the instance.
     * @return Numerical representation of internal level of the instance.
     */
    public final int getIndex()
    {
        // The index is not unique: DEBUG and ALL both give 0, so an index cannot be mapped back to
        // one level.
        return mnIndex;
    }

    /**
     * Determines the enum instance associated with the given symbolic name.
     *
     * @param  name Symbolic name of a logging level enum instance.
     * @return Fitting enum instance or <code>null</code> in error cases.
     */
    public static LoggerLevel fromName(String name)
    {
        // Matching ignores case but does not trim, so " WARN" gives null. Null, empty and unknown
        // names also give null.
        if ((name != null) && !name.isEmpty())
        {
            if (OFF.getName().equalsIgnoreCase(name))
            {
                return OFF;
            }
            else if (FATAL.getName().equalsIgnoreCase(name))
            {
                return FATAL;
            }
            else if (ERROR.getName().equalsIgnoreCase(name))
            {
                return ERROR;
            }
            else if (WARN.getName().equalsIgnoreCase(name))
            {
                return WARN;
            }
            else if (INFO.getName().equalsIgnoreCase(name))
            {
                return INFO;
            }
            else if (DEBUG.getName().equalsIgnoreCase(name))
            {
                return DEBUG;
            }
            else if (ALL.getName().equalsIgnoreCase(name))
            {
                return ALL;
            }
        }

        return null;
    }
}
