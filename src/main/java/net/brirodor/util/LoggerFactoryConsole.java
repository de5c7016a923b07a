package net.brirodor.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Simple factory using the standard console for logging output.
 * Uses {@link java.util.Properties} for configuration.
 * Configuration keys are explicit hierarchical names, like
 * <pre>
 *    root    := &quot;LoggerFactoryConsole.RootLogger&quot;
 *               = [ OFF | FATAL | ERROR [ WARN [ INFO [ DEBUG [ ALL ]]]]]
 *    logger  := &lt;explicit-logger-name&gt;
 *               = [ OFF | FATAL | ERROR [ WARN [ INFO [ DEBUG [ ALL ]]]]]
 * </pre>
 * <p>If no value is provided for &quot;LoggerFactoryConsole.RootLogger&quot;, it defaults to &quot;WARN&quot;.
 * The parent of a logger is determined by dropping the last dot-separated name segment;
 * loggers without such a parent get the root logger as parent.</p>
 */
public final class LoggerFactoryConsole extends LoggerFactory
{
    /**
     * Type name for this logger type.
     */
    public static final String TYPE_NAME = "Console";

    /**
     * Name for the root logger.
     */
    private static final String ROOT_LOGGER_NAME = "LoggerFactoryConsole.RootLogger";

    /**
     * Root logger implementation.
     */
    private final Logger rootLogger;

    /**
     * Configured levels, keyed by logger name.
     */
    private final Properties levelSettings = new Properties();

    /**
     * Default constructor: creates the root logger with level &quot;WARN&quot;
     * and resets the level settings.
     */
    public LoggerFactoryConsole()
    {
        // The root logger has no parent. Every chain built by parentLoggerFor ends here.
        rootLogger = new ConsoleLogger(null, ROOT_LOGGER_NAME);
        rootLogger.setLevel(rootLogger.getWarnLevel());
        // This seeds the settings with WARN under the root name. Any later applyLevel on the root
        // therefore keeps WARN unless a configuration overrides it.
        resetSettings();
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

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#createLogger(java.lang.String)
     */
    @Override
    protected final Logger createLogger(String loggerName)
    {
        // The parent is resolved before the child is built. parentLoggerFor may go through
        // getLogger, so ancestors are created first, e.g. "a.b.c" needs "a.b", which needs "a",
        // whose parent is the root.
        final Logger logger = new ConsoleLogger(parentLoggerFor(loggerName), loggerName);
        // Only an entry for exactly this name sets a level; a setting for "a" is not copied onto
        // "a.b".
        applyLevel(logger);
        return logger;
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
     */
    @Override
    public Iterable<String> getKnownLoggerNames()
    {
        return getLoggerCache().keySet();
    }

    /**
     * Takes the non-empty level settings from the given properties and applies
     * them to the root logger and all cached loggers.
     *
     * @return Always <code>true</code>.
     * @see net.brirodor.util.LoggerFactory#configure(java.util.Properties)
     */
    @Override
    public synchronized boolean configure(Properties properties)
    {
        // Settings are cleared first, so keys missing from the new properties do not survive. The
        // root falls back to WARN when no root entry is given.
        resetSettings();
        // propertyNames also returns keys from the defaults of the given properties; a non-String
        // key makes it throw ClassCastException.
        for (Enumeration enumeration = properties.propertyNames(); enumeration.hasMoreElements();)
        {
            final String key = (String) enumeration.nextElement();
            final String val = properties.getProperty(key);
            if (val != null)
            {
                // Values are trimmed, and blank values are dropped so they cannot override the
                // WARN default.
                final String trimmed = val.trim();
                if (!trimmed.isEmpty())
                {
                    levelSettings.setProperty(key, trimmed);
                }
            }
        }
        // The root logger is built directly in the constructor, not through createLogger, so it is
        // updated separately from the cached loggers. Loggers without an entry keep their current
        // level.
        applyLevel(rootLogger);
        for (Logger loggerCur: getLoggerCache().values())
        {
            applyLevel(loggerCur);
        }
        return true; // success
    }

    /**
     * Resets the level settings to the defaults.
     */
    private void resetSettings()
    {
        levelSettings.clear();
        levelSettings.setProperty(
            ROOT_LOGGER_NAME,
            LoggerLevel.WARN.getName()
            );
    }

    /**
     * Applies the set logging level to the given <code>logger</code>.
     *
     * @param logger Given logger object, must not be <code>null</code> object reference.
     */
    private void applyLevel(Logger logger)
    {
        final String loggerName = logger.getName();
        final String loggerLevel = levelSettings.getProperty(loggerName);
        // Without a usable entry the logger's level is left as it is.
        if ((loggerLevel != null) && !loggerLevel.isEmpty())
        {
            logger.setLevel(loggerLevel);
        }
    }

    /**
     * Returns the logger named by <code>loggerNameToCheck</code> without its last
     * dot-separated segment, or the root logger if there is no such parent name.
     *
     * @param loggerNameToCheck Name of logger whose parent is to be determined.
     * @return {@link Logger} value to use as parent for a child logger with the given <code>loggerNameToCheck</code>.
     */
    private Logger parentLoggerFor(String loggerNameToCheck)
    {
        int iDotAt = loggerNameToCheck.lastIndexOf('.');
        // A name without a dot, or with only a leading dot such as ".x", gets the root as parent.
        // "a." yields the parent "a".
        if (iDotAt > 0)
        {
            // The parent name is trimmed; " .x" leaves an empty name and falls through to the
            // root.
            final String parentName = loggerNameToCheck.substring(0, iDotAt).trim();
            if (!parentName.isEmpty())
            {
                return getLogger(parentName);
            }
        }
        return rootLogger;
    }

    /**
     * Implementation of the associated provider interface.
     */
    public static final class ProviderConsole extends ProviderBase
    {
        /**
         * Constructor takes factory meta information.
         */
        public ProviderConsole()
        {
            super(LoggerFactoryConsole.class, 20);
        }
    }
}
