package net.brirodor.util;

/**
 * Implementation of {@link LoggerFactory} for the
 * &quot;slf4j&quot; facade.
 */
public final class LoggerFactorySlf4j extends LoggerFactory
{

    /**
     * Descriptive type name of the slf4j logger infrastructure.
     */
    public static final String TYPE_NAME = "slf4j";

    /**
     * Special logger instance for NO-OP loggers.
     */
    private Logger nopLogger;

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getLoggingTypeName()
     */
    @Override
    public String getLoggingTypeName()
    {
        return TYPE_NAME;
    }

    /**
     * Creates the named logger; a logger named &quot;NOP&quot; is remembered
     * and returned for all further requests.
     *
     * @return New logger object (not <code>null</code>).
     * @see net.brirodor.util.LoggerFactory#createLogger(java.lang.String)
     */
    @Override
    protected final Logger createLogger(String loggerName)
    {
        // The check below uses the name reported by the created logger, not loggerName.
        Logger result = new Slf4jLogger(loggerName);

        // special processing of NOP implementation
        if ("NOP".equals(result.getName()))
        {
            // From now on getCachedLogger answers every name with this logger.
            nopLogger = result;
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getCachedLogger(java.lang.String)
     */
    @Override
    protected final Logger getCachedLogger(String loggerName)
    {
        // Once set, nopLogger is never cleared, so the normal cache is bypassed for all later
        // lookups.
        if (nopLogger != null)
        {
            // special processing of NOP implementation
            return nopLogger;
        }

        // default processing
        return super.getCachedLogger(loggerName);
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
     */
    @Override
    public Iterable<String> getKnownLoggerNames()
    {
        // Always empty, even after loggers have been created.
        return new EmptyIterable<String>();
    }

    /**
     * Implementation of the associated provider interface.
     */
    public static final class ProviderSlf4j extends ProviderBase
    {

        /**
         * Constructor takes factory meta information.
         */
        public ProviderSlf4j()
        {
            super(LoggerFactorySlf4j.class, 30);
        }
    }
}
