/*
 * Adapts the logger interface to SLF4J, which has neither a fatal level nor a settable level.
 * Fatal messages are logged as errors carrying a FATAL marker, and the level is found by probing
 * the delegate's enabled checks. The int levels are constants spaced 10000 apart, with
 * Integer.MAX_VALUE meaning off and Integer.MIN_VALUE meaning trace. The int-level log methods
 * round their argument onto one of these with normalizeLevel and then call the matching wrapper
 * method, so fatal messages still get their marker.
 */
package net.brirodor.util;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Slf4jLogger
 * 
 * Routed implementation to wrap Simple Logging Facade for Java calls.
 */

final class Slf4jLogger extends Logger
{
	// ============================================================================
	// Constants.
	// ============================================================================
	private static final int NONE_LEVEL = Integer.MAX_VALUE;
	private static final int FATAL_LEVEL = 50000;
	private static final int ERROR_LEVEL = 40000;
	private static final int WARN_LEVEL = 30000;
	private static final int INFO_LEVEL = 20000;
	private static final int DEBUG_LEVEL = 10000;
	/**
	 * Trace sits at Integer.MIN_VALUE, so only that exact value normalizes to trace, and every
	 * other value up to 10000 becomes debug.
	 */
	private static final int TRACE_LEVEL = Integer.MIN_VALUE;
	
	private static final LoggerLevelInfo LEVEL_INFO =
		new LoggerLevelInfo(
				NONE_LEVEL, FATAL_LEVEL, ERROR_LEVEL, WARN_LEVEL, INFO_LEVEL, DEBUG_LEVEL, TRACE_LEVEL
			);

	/**
	 * Attached to error records to mark them fatal; isFatalEnabled asks the delegate whether error
	 * logging is enabled for this marker.
	 */
	private static final Marker FATAL_MARKER = MarkerFactory.getMarker("FATAL");
	
	// ============================================================================
	// Attributes.
	// ============================================================================
	private final org.slf4j.Logger delegate;


	// ============================================================================
	// Constructors.
	// ============================================================================
	/**
	 * Create a new instance of this logger for the given name.
	 *
	 * @param name the logger name.
	 */
	public Slf4jLogger(String name)
	{
		super(LEVEL_INFO);
		
		this.delegate = org.slf4j.LoggerFactory.getLogger(name);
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
		// Levels are controlled by the SLF4J binding, not by this wrapper.
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLevel()
	{
		// Probes from the least severe level upward and returns the first one enabled, which is
		// the lowest level the binding lets through; with trace and debug off but info on, the
		// result is 20000.
		if (this.delegate.isTraceEnabled()) {
			return TRACE_LEVEL;
		}
		else if (this.delegate.isDebugEnabled()) {
			return DEBUG_LEVEL;
		}
		else if (this.delegate.isInfoEnabled()) {
			return INFO_LEVEL;
		}
		else if (this.delegate.isWarnEnabled()) {
			return WARN_LEVEL;
		}
		else if (this.delegate.isErrorEnabled()) {
			return ERROR_LEVEL;
		}
		else if (this.delegate.isErrorEnabled(FATAL_MARKER)) {
			return FATAL_LEVEL;
		}
		else {
			return NONE_LEVEL;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLevel(int level)
	{
		// Levels are controlled by the SLF4J binding, not by this wrapper.
		throw new UnsupportedOperationException();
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
		return this.delegate.isErrorEnabled(FATAL_MARKER);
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
		// Logged as an error with the FATAL marker, since SLF4J has no fatal method.
		this.delegate.error(FATAL_MARKER, toMessage(message));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fatal(Object message, Throwable throwable)
	{
		this.delegate.error(FATAL_MARKER, toMessage(message), throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void error(Object message)
	{
		this.delegate.error(toMessage(message));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void error(Object message, Throwable throwable)
	{
		this.delegate.error(toMessage(message), throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void warn(Object message)
	{
		this.delegate.warn(toMessage(message));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void warn(Object message, Throwable throwable)
	{
		this.delegate.warn(toMessage(message), throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void info(Object message)
	{
		this.delegate.info(toMessage(message));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void info(Object message, Throwable throwable)
	{
		this.delegate.info(toMessage(message), throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void debug(Object message)
	{
		this.delegate.debug(toMessage(message));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void debug(Object message, Throwable throwable)
	{
		this.delegate.debug(toMessage(message), throwable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void log(int level, Object message)
	{
		// The case labels compile because every level field is a constant; for example, 25000
		// normalizes to WARN_LEVEL and calls warn(message).
		switch (normalizeLevel(level)) {
			case TRACE_LEVEL:
				// This class has no trace method of its own, so trace goes straight to the
				// delegate.
				this.delegate.trace(toMessage(message));
				break;
				
			case DEBUG_LEVEL:
				debug(message);
				break;
				
			case INFO_LEVEL:
				info(message);
				break;
				
			case WARN_LEVEL:
				warn(message);
				break;
				
			case ERROR_LEVEL:
				error(message);
				break;
				
			case FATAL_LEVEL:
				fatal(message);
				break;
			
			default:
				// Do nothing... this is the off level.
				break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void log(int level, Object message, Throwable throwable)
	{
		// Same dispatch as the two-argument log, with the throwable passed along.
		switch (normalizeLevel(level)) {
			case TRACE_LEVEL:
				this.delegate.trace(toMessage(message), throwable);
				break;
				
			case DEBUG_LEVEL:
				debug(message, throwable);
				break;
				
			case INFO_LEVEL:
				info(message, throwable);
				break;
				
			case WARN_LEVEL:
				warn(message, throwable);
				break;
				
			case ERROR_LEVEL:
				error(message, throwable);
				break;
				
			case FATAL_LEVEL:
				fatal(message, throwable);
				break;
			
			default:
				// Do nothing... this is the off level.
				break;
		}
	}
	
	// ============================================================================
	// Utility methods.
	// ============================================================================
	private static int normalizeLevel(int level)
	{
		// A value strictly between two constants rounds up to the more severe one (45000 gives
		// FATAL, 10001 gives INFO), and anything above 50000 means off.
		if (level > FATAL_LEVEL) {
			// Off level.
			return NONE_LEVEL;
		}
		else if (level > ERROR_LEVEL) {
			return FATAL_LEVEL;
		}
		else if (level > WARN_LEVEL) {
			return ERROR_LEVEL;
		}
		else if (level > INFO_LEVEL) {
			return WARN_LEVEL;
		}
		else if (level > DEBUG_LEVEL) {
			return INFO_LEVEL;
		}
		else if (level > TRACE_LEVEL) {
			return DEBUG_LEVEL;
		}
		else {
			// Only Integer.MIN_VALUE remains.
			return TRACE_LEVEL;
		}
	}
	
	/**
	 * Prepares a message for SLF4J's String-message methods: null stays null instead of failing on
	 * toString, and any other object is converted here.
	 */
	private static String toMessage(Object message)
	{
		if (message == null) {
			return null;
		}
		else if (message instanceof String) {
			return (String)message;
		}
		else {
			return message.toString();
		}
	}
}
