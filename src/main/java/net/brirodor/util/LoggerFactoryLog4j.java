package net.brirodor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.properties.PropertiesConfigurationBuilder;
import org.apache.logging.log4j.core.config.xml.XmlConfigurationFactory;

/**
 * Implementation of {@link LoggerFactory} for logging through the
 * &quot;Apache log4j 2&quot; library.
 * <p>Configurations are accepted in properties format (resource names ending in
 * &quot;.properties&quot;), XML format (&quot;.xml&quot;), or any format the
 * log4j configuration factory detects.</p>
 */
public final class LoggerFactoryLog4j extends LoggerFactory
{

    /**
     * Descriptive type name of the log4j logger infrastructure.
     */
    public static final String TYPE_NAME = "Log4j";

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getLoggingTypeName()
     */
    @Override
    public final String getLoggingTypeName()
    {
        return TYPE_NAME;
    }

    /* (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#createLogger(java.lang.String)
     */
    @Override
    protected final Logger createLogger(String loggerName)
    {
        return new Log4j2Logger(loggerName);
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
     */
    @Override
    public final Iterable<String> getKnownLoggerNames()
    {
        ArrayList<String> result = new ArrayList<String>();

        // The cast needs log4j-core as the active implementation; any other context type throws
        // ClassCastException.
        LoggerContext context = (LoggerContext)LogManager.getContext(false);
        Collection<? extends org.apache.logging.log4j.Logger> col = context.getLoggers();

        for (org.apache.logging.log4j.Logger o: col)
        {
            // Only loggers already created in the context are listed, not names that merely appear
            // in a configuration.
            result.add(o.getName());
        }

        return result;
    }

    /**
     * Determines type of resource, creates and passes it to the
     * logging framework.
     *
     * @param resource Resource name of the parameter <code>is</code>.
     * @param is Stream with the log4j configuration.
     * @return <code>true</code>, if (re-)configuration was performed, or <code>false</code> in error cases.
     */
    @Override
    public final synchronized boolean configure(String resource, InputStream is)
    {
        Configuration conf = null;
        String       pref = LoggerFactoryLog4j.class.getName();

        // This logger is served by this factory, so its messages go through the configuration that
        // is about to be replaced.
        Logger logger = getLogger(pref);

        if (logger.isInfoEnabled())
        {
            // resource must not be null: the endsWith check below dereferences it.
            logger.info("(re-)configuring Log4j from " + resource + " ...");
        }

        // Only IOException is caught; runtime exceptions from log4j propagate to the caller.
        try
        {

            LoggerContext context = (LoggerContext)LogManager.getContext(false);
            ConfigurationSource source;

            // The suffix match is case sensitive, so ".PROPERTIES" or ".XML" fall through to the
            // generic factory below.
            if (resource.endsWith(".properties"))
            {
                // use Java properties format
                logger.info("=> using properties format");

                // The stream is read once here; legacy "log4j.logger." entries are converted
                // before the builder sees them.
                Properties props = loadProperties(is);
                // The source is rebuilt from the converted properties because the original stream
                // is already consumed.
                source = new ConfigurationSource(toInputStream(props));
                PropertiesConfigurationBuilder builder = new PropertiesConfigurationBuilder();
                builder.setRootProperties(props);
                builder.setConfigurationSource(source);
                builder.setLoggerContext(context);
                conf = builder.build();
            }
            else if (resource.endsWith(".xml"))
            {
                // use XML format
                logger.info("=> using xml format");

                source = new ConfigurationSource(is);
                XmlConfigurationFactory cf = new XmlConfigurationFactory();
                conf = cf.getConfiguration(context, source);
            }

            // conf is still null when neither suffix matched, or when the XML factory produced
            // nothing.
            if (conf == null)
            {
                logger.info("=> using factory determined configuration format");

                source = new ConfigurationSource(is);
                // The generic factory selects among the configuration factories registered with
                // log4j.
                ConfigurationFactory cf = ConfigurationFactory.getInstance();
                conf = cf.getConfiguration(context, source);
            }

            if (conf != null)
            {
                // The level before and after the switch is logged to show whether this logger
                // picked up the new configuration.
                if (logger.isDebugEnabled())
                {
                    logger.debug("=> old: " + logger +
                            ", Log4j-Level:" + context.getLogger(pref).getLevel() +
                            ", ctx:" + context);
                }

                // All existing loggers of the context switch to the new configuration at once.
                context.reconfigure(conf);

                if (logger.isDebugEnabled())
                {
                    logger.debug("=> new: " + logger +
                            ", Log4j-Level:" + context.getLogger(pref).getLevel() +
                            ", ctx:" + context);
                }


                logger.info("=> successfully (re-)configured");

                return true;
            }

        }
        catch (IOException exc)
        {
            // suppress the error
        }

        // Reached after an IOException or when no configuration could be built.
        logger.warn("=> not (re-)configured");

        return false;
    }

    /**
     * Loads properties from given <code>is</code> stream, converts
     * entries of the form &quot;log4j.logger.&lt;name&gt;=&lt;level&gt;[,...]&quot;
     * into generated &quot;logger.&lt;key&gt;.name&quot; and
     * &quot;logger.&lt;key&gt;.level&quot; entries and creates
     * the corresponding loggers.
     *
     * @param is Stream to read properties from (required).
     * @return Updated properties (not <code>null</code>).
     * @throws IOException Reading from the stream failed.
     */
    private Properties loadProperties(InputStream is) throws IOException
    {
        Properties all = new Properties();
        all.load(is);

        Set<String> names = new HashSet<String>();
        List<PairOf<String>> toBePrefixed = new ArrayList<PairOf<String>>();
        Properties result = new Properties();

        for (String key: all.stringPropertyNames())
        {
            String val = all.getProperty(key);

            // Keys in the form "log4j.logger.<name>" are not copied into the result; they are
            // replaced by generated entries below.
            if (key.startsWith("log4j.logger."))
            {
                // The whole value is tried first, then the part before the first comma. "debug,
                // stdout" gives DEBUG (matching ignores case) and drops the appender list. An
                // unknown level or a value starting with a comma drops the entry entirely.
                LoggerLevel ll = LoggerLevel.fromName(val);
                if (ll == null)
                {
                    int p = val.indexOf(',');
                    if (p > 0)
                    {
                        ll = LoggerLevel.fromName(val.substring(0, p));
                    }
                }

                if (ll != null)
                {
                    // "log4j.logger.a.b" yields the logger name "a.b".
                    String loggerName = key.substring("log4j.logger.".length());
                    toBePrefixed.add(new PairOf<String>(loggerName, ll.getName()));
                }
            }
            else
            {
                // Existing "logger.<id>.name" ids are collected so generated ids never collide
                // with them.
                if (key.startsWith("logger.") && key.endsWith(".name"))
                {
                    names.add(key.substring("logger.".length(), key.length()-".name".length()));
                }

                result.setProperty(key, val);
            }
        }

        // Generated ids are "bzdyn1", "bzdyn2", and so on, skipping taken ones. If
        // "logger.bzdyn2.name" exists, two legacy entries get bzdyn1 and bzdyn3. Set iteration
        // order is unspecified, so which logger gets which id is not fixed.
        int fillTo = 1;
        for (PairOf<String> po: toBePrefixed)
        {
            String key = null;
            do
            {
                key = "bzdyn" + (fillTo++);
            } while (names.contains(key));

            names.add(key);

            String logger = po.getFirst();

            result.setProperty("logger." + key + ".name", logger);
            result.setProperty("logger." + key + ".level", po.getSecond());

            // force creation of corresponding logger
            getLogger(logger);
        }

        return result;
    }

    /**
     * Converts given Java properties object into an input stream.
     *
     * @param props Java properties object to be converted into an input stream (required).
     * @return Input stream from given properties (not <code>null</code>).
     * @throws IOException Writing the properties failed.
     */
    private static InputStream toInputStream(Properties props) throws IOException
    {
        // store escapes characters outside ISO 8859-1, so Properties.load can read the bytes back
        // unchanged.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        props.store(baos, "");
        return new ByteArrayInputStream(baos.toByteArray());
    }


    /**
     * Implementation of the associated provider interface.
     */
    public static final class ProviderLog4j extends ProviderBase
    {

        /**
         * Constructor takes factory meta information.
         */
        public ProviderLog4j()
        {
            super(LoggerFactoryLog4j.class, 40);
        }
    }
}
