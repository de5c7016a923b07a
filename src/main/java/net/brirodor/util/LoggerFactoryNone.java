package net.brirodor.util;

/**
 * Stub implementation of {@link LoggerFactory} for applications
 * that have no logging infrastructure.
 */
public final class LoggerFactoryNone extends LoggerFactory
{

    /**
     * Descriptive type name of this logger infrastructure.
     */
    public static final String TYPE_NAME = "None";

    /**
     * Single logger returned for every logger name.
     */
    private final Logger noneLogger;

    /**
     * Default constructor: creates the single logger.
     */
    public LoggerFactoryNone()
    {
        // One shared logger serves every name.
        noneLogger = new NullLogger("none");
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getLoggingTypeName()
     */
    @Override
    public String getLoggingTypeName()
    {
        return TYPE_NAME;
    }

    /* (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#createLogger(java.lang.String)
     */
    @Override
    protected final Logger createLogger(String loggerName)
    {
        // Throws for every name. Lookups are answered by getCachedLogger below, which returns
        // noneLogger without calling this method.
        throw new IllegalOperationException("LoggerFactoryNone cannot create loggers");
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
     */
    @Override
    public Iterable<String> getKnownLoggerNames()
    {
        // No names are reported, even though noneLogger exists.
        return new EmptyIterable<String>();
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getCachedLogger(java.lang.String)
     */
    @Override
    protected final synchronized Logger getCachedLogger(String loggerName)
    {
        // loggerName is ignored, so every name, including null, maps to the same logger.
        return noneLogger; // no caching, no distinction
    }

    /**
     * Implementation of the associated provider interface.
     */
    public static final class ProviderNone extends ProviderBase
    {

        /**
         * Constructor takes factory meta information.
         */
        public ProviderNone()
        {
            super(LoggerFactoryNone.class, 0);
        }
    }
}
