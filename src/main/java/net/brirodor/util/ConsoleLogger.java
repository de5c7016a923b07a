package net.brirodor.util;

/**
 * Writes to System.out with a one-letter severity prefix, for example "W name: text". A logger
 * with a parent follows the parent's level until setLevel gives it its own.
 */
final class ConsoleLogger extends Logger
{
	// ============================================================================
	// Constants.
	// ============================================================================
	private static final int DEFAULT_LEVEL = 3;

	/**
	 * Thresholds run from 6 for none down to 0, in the same order every logger here passes them. A
	 * higher value means more severe.
	 */
	private static final LoggerLevelInfo LEVEL_INFO = new LoggerLevelInfo(
			6, 5, 4, 3, 2, 1, 0
		);

	// ============================================================================
	// Attributes.
	// ============================================================================
	private final Logger parent;

	private final String name;

	/**
	 * The explicitly set level, negative if the level is inherited from the parent.
	 */
	private int level;

	// ============================================================================
	// Constructors.
	// ============================================================================
	/**
	 * Constructor.
	 *
	 * @param parent the parent logger, if specified the level is inherited from there.
	 * @param name the name to use.
	 */
	public ConsoleLogger(Logger parent, String name)
	{
		super(LEVEL_INFO);
		this.parent = parent;
		this.name = name;
		// With a parent, -1 marks the level as inherited, so getLevel asks the parent on every
		// call.
		this.level = (null != parent) ? -1 : DEFAULT_LEVEL;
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
		if (this.parent == null)
			this.level = DEFAULT_LEVEL;
		else
			this.level = -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLevel()
	{
		if (0<=this.level) {
			return this.level;
		} else if (null!=this.parent) {
			return this.parent.getLevel();
		} else {
			return DEFAULT_LEVEL;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLevel(int level)
	{
		// Any negative value makes the level inherited again, or DEFAULT_LEVEL when there is no
		// parent.
		this.level = level;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName()
	{
		return this.name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void log(int level, Object message, Throwable throwable)
	{
		// Messages below the effective level are dropped. A level under the debug threshold gets
		// "A", and one at or above the none threshold gets "-".
		if (level >= getLevel()) {
			StringBuilder build = new StringBuilder();
			if (level < getDebugLevel()) {
				// Trace.
				build.append("A ");
			} else if (level < getInfoLevel()) {
				// Debug.
				build.append("D ");
			} else if (level < getWarnLevel()) {
				// Info.
				build.append("I ");
			} else if (level < getErrorLevel()) {
				// Warn.
				build.append("W ");
			} else if (level < getFatalLevel()) {
				// Error.
				build.append("E ");
			} else if (level < getNoneLevel()) {
				// Fatal.
				build.append("F ");
			} else {
				build.append("- ");
			}
			build.append(this.name);
			build.append(": ");
			build.append(message);
			// NOTE: Synchronizing for system output, so the output of
			//       concurrently logging instances of this class
			//       isn't interleaved.
			synchronized (LEVEL_INFO) {
				// Holding the lock across both writes keeps a stack trace directly under its
				// message line.
				System.out.println(build.toString());
				if (null != throwable) {
					throwable.printStackTrace(System.out);
				}
			}
		}
	}
}
