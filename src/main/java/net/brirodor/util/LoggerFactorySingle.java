package net.brirodor.util;

import java.util.Collections;
import java.util.Properties;

/**
 * Implementation of {@link LoggerFactory} for logging through a simple single logger.
 * Uses {@link java.util.Properties} for configuration.
 * Configuration key is defined as:
 * <pre>
 *    root    := &quot;LoggerFactorySingle.Level&quot;
 *               = [ OFF | FATAL | ERROR [ WARN [ INFO [ DEBUG [ ALL ]]]]]
 * </pre>
 */
public final class LoggerFactorySingle extends LoggerFactory
{

    /**
     * Type name for this logger type.
     */
    public static final String TYPE_NAME = "Single";

    /**
     * Name of configuration entry that configures root logging level.
     */
    private static final String LEVEL_KEY = "LoggerFactorySingle.Level";

    /**
     * Implementation of a single logger.
     */
    private final Logger singleLogger;

    /**
     * Default constructor: single logger is created and has default level
     * &quot;WARN&quot;.
     */
    public LoggerFactorySingle()
    {
        // Without a parent, "Exemplar" is the only name getKnownLoggerNames reports, whatever
        // names callers request.
        singleLogger = new ConsoleLogger(null, "Exemplar");
        // WARN applies until configure sets a level.
        singleLogger.setLevel(singleLogger.getWarnLevel());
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
        // Throws for every name; getCachedLogger answers all lookups with singleLogger.
        throw new IllegalOperationException("LoggerFactorySingle cannot create loggers");
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
     */
    @Override
    public Iterable<String> getKnownLoggerNames()
    {
        return Collections.singletonList(singleLogger.getName());
    }


    /**
     * Always returns the single logger.
     */
    @Override
    protected final synchronized Logger getCachedLogger(String loggerName)
    {
        // Every name maps to this one logger, so a level change affects all callers.
        return singleLogger;
    }

    /**
     * Configures the level of the single logger from the appropriate configuration entry.
     *
     * @return Always <code>true</code>.
     * @see net.brirodor.util.LoggerFactory#configure(java.util.Properties)
     */
    @Override
    public synchronized boolean configure(Properties properties)
    {
        // Only LEVEL_KEY is read and other keys are ignored. The value is passed untrimmed, and a
        // missing or empty value keeps the current level instead of resetting it to WARN.
        String level = properties.getProperty(LEVEL_KEY);
        if ((level != null) && !level.isEmpty())
        {
            singleLogger.setLevel(level);
        }

        return true; // success
    }

    /**
     * Implementation of the associated provider interface.
     */
    public static final class ProviderSingle extends ProviderBase
    {
        /**
         * Constructor takes factory meta information.
         */
        public ProviderSingle()
        {
            super(LoggerFactorySingle.class, 10);
        }
    }
}
