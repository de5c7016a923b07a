package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

/**
 * Implementation of {@link LoggerFactory} for the Java-class
 * {@link java.util.logging.Logger}.
 */
public final class LoggerFactoryJdk extends LoggerFactory
{

    /**
     * Descriptive type name of Java internal logger infrastructure.
     */
    public static final String TYPE_NAME = "JDK";

    /**
     * Default constructor: resets the JDK logging to its default configuration.
     */
    public LoggerFactoryJdk()
    {
        // This resets the JVM-wide LogManager, so it affects every java.util.logging user in the
        // process, not only loggers from this factory.
        resetJdkLogging();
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
        return new JulLogger(loggerName);
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
     */
    @Override
    public Iterable<String> getKnownLoggerNames()
    {
        // Lists every logger the LogManager knows, including ones never requested through this
        // factory.
        return new EnumerationIterable<String>(LogManager.getLogManager().getLoggerNames());
    }

    /**
     * Resets the JDK logging and reads the configuration from the given stream.
     *
     * @param resource Not used, required by parent class.
     * @param is Stream with the JDK logging configuration.
     * @return <code>true</code>, if (re-)configuration was performed, or <code>false</code> in error cases.
     */
    @Override
    public synchronized boolean configure(String resource, InputStream is)
    {
        // The default configuration is loaded first. If reading the stream fails, logging stays at
        // those defaults rather than at the previous configuration.
        resetJdkLogging();

        try
        {
            LogManager.getLogManager().readConfiguration(is);
            return true;
        }
        catch (IOException exc)
        {
            // The resource name is ignored; only an IOException from reading the stream leads
            // here.
            return false;
        }
    }

    /**
     * Resets the logging library to a consistent state by deleting all loggers
     * and explicitly calling framework default initialization.
     */
    private static void resetJdkLogging()
    {
        // reset removes all handlers and levels. readConfiguration() then loads the standard
        // default configuration.
        LogManager.getLogManager().reset();

        // Failures are swallowed so the constructor never throws; logging may then run without
        // handlers.
        try
        {
            LogManager.getLogManager().readConfiguration();
        }
        catch (Exception e)
        {
            // suppress exception, intentionally left blank
        }
    }


    /**
     * Implementation of the associated provider interface.
     */
    public static final class ProviderJdk extends ProviderBase
    {

        /**
         * Constructor takes factory meta information.
         */
        public ProviderJdk()
        {
            super(LoggerFactoryJdk.class, 30);
        }
    }
}
