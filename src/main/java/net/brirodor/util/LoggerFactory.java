package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Base of the factories that create the {@link Logger} objects of one logging infrastructure.
 * Loggers are created once per name and cached.
 */
public abstract class LoggerFactory
{

    /**
     * Created loggers, keyed by logger name.
     */
    private final Map<String, Logger> loggerCache = new HashMap<String, Logger>();

    /**
     * @return Descriptive type name of the logging infrastructure.
     */
    public abstract String getLoggingTypeName();

    /**
     * Creates a new logger.
     *
     * @param loggerName Name of the logger.
     * @return New logger object (not <code>null</code>).
     */
    protected abstract Logger createLogger(String loggerName);

    /**
     * @return Names of the loggers known to the logging infrastructure.
     */
    public abstract Iterable<String> getKnownLoggerNames();

    /**
     * Returns the cached logger of the given name, creating it first if needed.
     * May be called again while {@link #createLogger(String)} runs.
     *
     * @param loggerName Name of the logger.
     * @return Logger object (not <code>null</code>).
     */
    protected synchronized Logger getCachedLogger(String loggerName)
    {
        // The lock is reentrant, so createLogger may call getLogger on the same thread. A nested
        // call for the same name creates its own logger, and the outer put then replaces it.
        Logger result = loggerCache.get(loggerName);
        if (result == null)
        {
            result = createLogger(loggerName);
            // Stored only after creation succeeds, so if createLogger throws nothing is cached and
            // a later call tries again.
            loggerCache.put(loggerName, result);
        }
        return result;
    }

    /**
     * @return The live map of created loggers, keyed by logger name.
     */
    protected final Map<String, Logger> getLoggerCache()
    {
        // Returns the live map, not a copy. Access should hold this factory's lock to stay in step
        // with getCachedLogger.
        return loggerCache;
    }

    /**
     * Returns the logger of the given name.
     *
     * @param loggerName Name of the logger.
     * @return Logger object (not <code>null</code>).
     */
    public final Logger getLogger(String loggerName)
    {
        // Final, so subclasses change creation through createLogger and caching through
        // getCachedLogger.
        return getCachedLogger(loggerName);
    }

    /**
     * Configures the logging infrastructure from properties; not supported by default.
     *
     * @param properties Configuration entries.
     * @return <code>true</code>, if (re-)configuration was performed, else <code>false</code>.
     */
    public boolean configure(Properties properties)
    {
        return false;
    }

    /**
     * Configures the logging infrastructure from a stream; by default the stream
     * is read as properties and handed to {@link #configure(Properties)}.
     *
     * @param resource Resource name of the stream.
     * @param is Stream with the configuration.
     * @return <code>true</code>, if (re-)configuration was performed, else <code>false</code>.
     */
    public boolean configure(String resource, InputStream is)
    {
        final Properties properties = new Properties();
        try
        {
            // Reads ISO 8859-1, and the stream stays open for the caller to close.
            properties.load(is);
        }
        catch (IOException exc)
        {
            // A read error counts as no configuration performed.
            return false;
        }
        return configure(properties);
    }
}
