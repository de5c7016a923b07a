package net.brirodor.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Logger of the library, backed by the logging infrastructure of the current {@link LoggerFactory}.
 * <p>Each level has a threshold given by the logger's {@link LoggerLevelInfo}; a level is
 * enabled when its threshold is at least the logger's level.</p>
 * <p>The current factory is the one of the registered {@link ProviderBase providers} with the
 * highest priority whose logging backend works.</p>
 */
public abstract class Logger
{

    /**
     * Current factory, determined on first use.
     */
    private static LoggerFactory currentFactory;

    /**
     * Thresholds of the logging levels.
     */
    private final LoggerLevelInfo levelInfo;

    /**
     * Constructor takes the thresholds of the logging levels.
     *
     * @param levelInfo Thresholds of the logging levels.
     */
    protected Logger(LoggerLevelInfo levelInfo)
    {
        this.levelInfo = levelInfo;
    }

    /**
     * Returns the logger for the given class from the current factory.
     *
     * @param clazz Class whose name is the logger name.
     * @return Logger object (not <code>null</code>).
     */
    public static Logger getLogger(Class<?> clazz)
    {
        // The logger name is the fully qualified class name. The factory cache returns the same
        // object on repeated calls.
        return getLoggerFactory().getLogger(clazz.getName());
    }

    /**
     * @return The current factory (not <code>null</code>).
     */
    private static synchronized LoggerFactory getLoggerFactory()
    {
        // Chosen once under the class lock and kept from then on. findLoggerFactory never returns
        // null, so this test runs the search only once.
        if (currentFactory == null)
        {
            currentFactory = findLoggerFactory();
        }
        return currentFactory;
    }

    /**
     * Determines the working factory of the highest priority among the registered providers.
     *
     * @return Factory (not <code>null</code>).
     */
    private static LoggerFactory findLoggerFactory()
    {
        final List<ProviderBase> providers = new ArrayList<ProviderBase>();
        try
        {
            // Uses this class's loader, not the thread context loader, so a provider must be
            // visible to it.
            for (ProviderBase provider: ServiceLoader.load(ProviderBase.class, Logger.class.getClassLoader()))
            {
                providers.add(provider);
            }
        }
        catch (ServiceConfigurationError exc)
        {
            // use the providers found so far
        }
        // Highest priority first. The sort is stable, so equal priorities keep discovery order. A
        // configuration error ends discovery, so entries after it are never seen.
        providers.sort(Comparator.comparingInt(ProviderBase::getPriority).reversed());
        for (ProviderBase provider: providers)
        {
            try
            {
                final LoggerFactory factory = provider.createFactory();
                // A trial logger makes the backend load now, so a missing or broken library fails
                // here and not on first use. The trial logger stays in the factory's cache.
                factory.getLogger(Logger.class.getName());
                return factory;
            }
            catch (ReflectiveOperationException | RuntimeException | LinkageError exc)
            {
                // backend missing or not working: try the next
            }
        }
        // Used when no provider works, so getLoggerFactory never stores null.
        return new LoggerFactoryNone();
    }

    /**
     * @return Current level of this logger.
     */
    public abstract int getLevel();

    /**
     * @param level New level of this logger.
     */
    public abstract void setLevel(int level);

    /**
     * @return Name of this logger.
     */
    public abstract String getName();

    /**
     * Logs the message with the given level.
     *
     * @param level Level of the message.
     * @param message Message to log.
     * @param throwable Cause to log, may be <code>null</code>.
     */
    public abstract void log(int level, Object message, Throwable throwable);

    /**
     * Resets the level to the default &quot;WARN&quot;.
     */
    public void resetLevel()
    {
        // WARN here means the warn threshold of this logger's own LoggerLevelInfo.
        setLevel(getWarnLevel());
    }

    /**
     * Sets the level by its name.
     *
     * @param levelName Name of a {@link LoggerLevel}, ignored if unknown.
     */
    public void setLevel(String levelName)
    {
        final LoggerLevel level = LoggerLevel.fromName(levelName);
        if (level != null)
        {
            switch (level)
            {
            case OFF:   setLevel(getNoneLevel());  break;
            case FATAL: setLevel(getFatalLevel()); break;
            case ERROR: setLevel(getErrorLevel()); break;
            case WARN:  setLevel(getWarnLevel());  break;
            case INFO:  setLevel(getInfoLevel());  break;
            case DEBUG: setLevel(getDebugLevel()); break;
            // Every constant not listed above maps to the threshold for logging all.
            default:    setLevel(getAllLevel());   break;
            }
        }
    }

    /** @return Threshold for logging nothing. */
    public final int getNoneLevel()  { return levelInfo.getNoneThreshold(); }

    /** @return Threshold of fatal errors. */
    public final int getFatalLevel() { return levelInfo.getFatalThreshold(); }

    /** @return Threshold of errors. */
    public final int getErrorLevel() { return levelInfo.getErrorThreshold(); }

    /** @return Threshold of warnings. */
    public final int getWarnLevel()  { return levelInfo.getWarnThreshold(); }

    /** @return Threshold of information. */
    public final int getInfoLevel()  { return levelInfo.getInfoThreshold(); }

    /** @return Threshold of debug information. */
    public final int getDebugLevel() { return levelInfo.getDebugThreshold(); }

    /** @return Threshold for logging all. */
    public final int getAllLevel()   { return levelInfo.getAllThreshold(); }

    /** @return whether fatal errors are logged. */
    public boolean isFatalEnabled() { return getFatalLevel() >= getLevel(); }

    /** @return whether errors are logged. */
    public boolean isErrorEnabled() { return getErrorLevel() >= getLevel(); }

    /** @return whether warnings are logged. */
    public boolean isWarnEnabled()  { return getWarnLevel() >= getLevel(); }

    /** @return whether information is logged. */
    public boolean isInfoEnabled()  { return getInfoLevel() >= getLevel(); }

    /** @return whether debug information is logged. */
    public boolean isDebugEnabled() { return getDebugLevel() >= getLevel(); }

    /**
     * The shortcuts call log without testing isXxxEnabled, so any filtering is left to log. A
     * level counts as enabled when its threshold is at least getLevel().
     */
    public void fatal(Object message) { log(getFatalLevel(), message, null); }

    public void fatal(Object message, Throwable throwable) { log(getFatalLevel(), message, throwable); }

    public void error(Object message) { log(getErrorLevel(), message, null); }

    public void error(Object message, Throwable throwable) { log(getErrorLevel(), message, throwable); }

    public void warn(Object message) { log(getWarnLevel(), message, null); }

    public void warn(Object message, Throwable throwable) { log(getWarnLevel(), message, throwable); }

    public void info(Object message) { log(getInfoLevel(), message, null); }

    public void info(Object message, Throwable throwable) { log(getInfoLevel(), message, throwable); }

    public void debug(Object message) { log(getDebugLevel(), message, null); }

    public void debug(Object message, Throwable throwable) { log(getDebugLevel(), message, throwable); }

    /**
     * Logs the message with the given level.
     *
     * @param level Level of the message.
     * @param message Message to log.
     */
    public void log(int level, Object message)
    {
        // Same as passing a null throwable.
        log(level, message, null);
    }
}
