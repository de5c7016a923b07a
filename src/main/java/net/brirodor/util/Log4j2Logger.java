/*
 * Adapts the logger interface to Log4j2. In Log4j2 a smaller intLevel is more severe, but this
 * package's levels grow with severity, so each constant is stored as 1000 minus the Log4j2
 * intLevel, and getLevel applies the same inversion. The level checks and the per-severity methods
 * call the matching Log4j2 methods directly. Only setLevel and the int-level log methods go
 * through toLog4jLevel.
 */
package net.brirodor.util;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Log4j2Logger
 * 
 * Routed implementation to wrap Log4j2 calls.
 */

final class Log4j2Logger extends Logger
{
	// ============================================================================
	// Constants.
	// ============================================================================
	private static final int OFF_LEVEL = 1000-Level.OFF.intLevel();
	/**
	 * With Log4j2's standard values the constants are OFF 1000, FATAL 900, ERROR 800, WARN 700,
	 * INFO 600 and DEBUG 500.
	 */
	private static final int FATAL_LEVEL = 1000-Level.FATAL.intLevel();
	private static final int ERROR_LEVEL = 1000-Level.ERROR.intLevel();
	private static final int WARN_LEVEL = 1000-Level.WARN.intLevel();
	private static final int INFO_LEVEL = 1000-Level.INFO.intLevel();
	private static final int DEBUG_LEVEL = 1000-Level.DEBUG.intLevel();
	/**
	 * ALL is fixed at 0 and not inverted: Log4j2's ALL intLevel is Integer.MAX_VALUE, so 1000
	 * minus it would be a large negative number.
	 */
	private static final int ALL_LEVEL = 0;

	private static final LoggerLevelInfo LEVEL_INFO = new LoggerLevelInfo(
			OFF_LEVEL,
			FATAL_LEVEL,
			ERROR_LEVEL,
			WARN_LEVEL,
			INFO_LEVEL,
			DEBUG_LEVEL,
			ALL_LEVEL
		);


	// ============================================================================
	// Attributes.
	// ============================================================================
	private final org.apache.logging.log4j.Logger delegate;


	// ============================================================================
	// Constructors.
	// ============================================================================
	/**
	 * Create a new instance of this logger for the given name.
	 *
	 * @param name the logger name.
	 */
	public Log4j2Logger(String name)
	{
		super(LEVEL_INFO);
		this.delegate = LogManager.getLogger(name);
	}


	// ============================================================================
	// Methods for inheritance.
	// ============================================================================
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetLevel()
	{
		// Only the core Logger offers setLevel, so the level is reset by passing it null; a
		// delegate of any other type is left unchanged.
		if (this.delegate instanceof org.apache.logging.log4j.core.Logger) {
			((org.apache.logging.log4j.core.Logger)this.delegate).setLevel(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLevel()
	{
		// Turns the delegate's level back into this scale, e.g. WARN (300) reads as 700, while ALL
		// reads as 1000 - Integer.MAX_VALUE, a large negative number below every threshold.
		return 1000-this.delegate.getLevel().intLevel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLevel(int level)
	{
		// Configurator sets the level in the active configuration, for this logger's name, not on
		// the delegate object.
		Configurator.setLevel(getName(), toLog4jLevel(level));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName()
	{
		return this.delegate.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFatalEnabled()
	{
		return this.delegate.isFatalEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isErrorEnabled()
	{
		return this.delegate.isErrorEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isWarnEnabled()
	{
		return this.delegate.isWarnEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isInfoEnabled()
	{
		return this.delegate.isInfoEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDebugEnabled()
	{
		return this.delegate.isDebugEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fatal(Object message)
	{
		this.delegate.fatal(message);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fatal(Object message, Throwable throwable)
	{
		this.delegate.fatal(message, throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void error(Object message)
	{
		this.delegate.error(message);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void error(Object message, Throwable throwable)
	{
		this.delegate.error(message, throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void warn(Object message)
	{
		this.delegate.warn(message);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void warn(Object message, Throwable throwable)
	{
		this.delegate.warn(message, throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void info(Object message)
	{
		this.delegate.info(message);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void info(Object message, Throwable throwable)
	{
		this.delegate.info(message, throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void debug(Object message)
	{
		this.delegate.debug(message);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void debug(Object message, Throwable throwable)
	{
		this.delegate.debug(message, throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void log(int level, Object message)
	{
		// The null is cast to Marker so that the overload taking a marker and an Object message is
		// chosen.
		this.delegate.log(toLog4jLevel(level), (Marker) null, message);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void log(int level, Object message, Throwable throwable)
	{
		this.delegate.log(toLog4jLevel(level), (Marker) null, message, throwable);
	}

	
	// ============================================================================
	// Utility methods.
	// ============================================================================
	private static Level toLog4jLevel(int level)
	{
		// Each constant maps to its own Level. A value strictly between two thresholds rounds up
		// to the more severe level (650 gives WARN, 901 gives OFF), and anything at or below 0
		// becomes ALL.
		if (level > FATAL_LEVEL) {
			return Level.OFF;
		}
		else if (level > ERROR_LEVEL) {
			return Level.FATAL;
		}
		else if (level > WARN_LEVEL) {
			return Level.ERROR;
		}
		else if (level > INFO_LEVEL) {
			return Level.WARN;
		}
		else if (level > DEBUG_LEVEL) {
			return Level.INFO;
		}
		else if (level > ALL_LEVEL) {
			return Level.DEBUG;
		}
		else {
			return Level.ALL;
		}
	}
}
