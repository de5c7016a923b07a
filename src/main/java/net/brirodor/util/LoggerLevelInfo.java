package net.brirodor.util;

/**
 * Container for logging level factor details mapped to well known logging levels.
 *
 */
public final class LoggerLevelInfo
{

    /**
     * Value of noise factor to consider none.
     */
    private final int noneThreshold;

    /**
     * Value of noise factor to log for fatal errors.
     */
    private final int fatalThreshold;

    /**
     * Value of noise factor to log for errors.
     */
    private final int errorThreshold;

    /**
     * Value of noise factor to log for warnings.
     */
    private final int warnThreshold;

    /**
     * Value of noise factor to log for information.
     */
    private final int infoThreshold;

    /**
     * Value of noise factor to log for debug info.
     */
    private final int debugThreshold;

    /**
     * Value of noise factor to log all.
     */
    private final int allThreshold;

    /**
     * Creates an instance with the given thresholds.
     * <strong>Beware</strong>: {@link #getLevel(int)} checks the thresholds from
     * <code>allThreshold</code> up to <code>fatalThreshold</code>, so these
     * should be given in ascending order.
     */
    public LoggerLevelInfo(
            int noneThreshold, int fatalThreshold, int errorThreshold,
            int warnThreshold, int infoThreshold, int debugThreshold, int allThreshold)
    {
        // The order of the thresholds is not checked here.
        this.noneThreshold  = noneThreshold;
        this.fatalThreshold = fatalThreshold;
        this.errorThreshold = errorThreshold;
        this.warnThreshold  = warnThreshold;
        this.infoThreshold  = infoThreshold;
        this.debugThreshold = debugThreshold;
        this.allThreshold   = allThreshold;
    }

    /**
     * @return the noneThreshold
     */
    public final int getNoneThreshold() {
        return noneThreshold;
    }

    /**
     * @return the fatalThreshold
     */
    public final int getFatalThreshold() {
        return fatalThreshold;
    }

    /**
     * @return the errorThreshold
     */
    public final int getErrorThreshold() {
        return errorThreshold;
    }

    /**
     * @return the warnThreshold
     */
    public final int getWarnThreshold() {
        return warnThreshold;
    }

    /**
     * @return the infoThreshold
     */
    public final int getInfoThreshold() {
        return infoThreshold;
    }

    /**
     * @return the debugThreshold
     */
    public final int getDebugThreshold() {
        return debugThreshold;
    }

    /**
     * @return the allThreshold
     */
    public final int getAllThreshold() {
        return allThreshold;
    }

    /**
     * Interpolate the given noise value to expected logging level.
     *
     * @param noise Given noise factor for logging.
     * @return Named logging level for the given noise factor.
     */
    public final LoggerLevel getLevel(int noise)
    {
        // The first threshold not below noise wins, checked from ALL upward. With fatal=50,
        // error=40, warn=30, info=20, debug=10 and all=0: noise 0 gives ALL, 15 gives INFO, 30
        // gives WARN and 55 gives OFF. Anything above fatalThreshold yields OFF whatever
        // noneThreshold is. If the thresholds are out of order, some levels become unreachable.
        LoggerLevel result = null;

        if (noise <= allThreshold)
        {
            result = LoggerLevel.ALL;
        }
        else if (noise <= debugThreshold)
        {
            result = LoggerLevel.DEBUG;
        }
        else if (noise <= infoThreshold)
        {
            result = LoggerLevel.INFO;
        }
        else if (noise <= warnThreshold)
        {
            result = LoggerLevel.WARN;
        }
        else if (noise <= errorThreshold)
        {
            result = LoggerLevel.ERROR;
        }
        else if (noise <= fatalThreshold)
        {
            result = LoggerLevel.FATAL;
        }
        else
        {
            result = LoggerLevel.OFF;
        }

        return result;
    }

    /**
     * Interpolate the given noise value to expected logging level.
     *
     * @param noise Given noise factor for logging.
     * @return Equivalent index value for the named level for expected logging level.
     */
    public final int getLevelIndex(int noise)
    {
        // DEBUG and ALL both map to index 0.
        return getLevel(noise).getIndex();
    }

    /**
     * Interpolate the given noise value to expected logging level.
     *
     * @param noise Given noise factor for logging.
     * @return Name of the interpolated logging level.
     */
    public final String getLevelAsString(int noise)
    {
        return getLevel(noise).getName();
    }
}
