/*
 * Discards everything: each logging method here is empty and each enabled check returns false, so
 * callers that test those checks skip building messages. The level is fixed at LEVEL_INFO's warn
 * threshold, and setLevel ignores its argument.
 */
package net.brirodor.util;

final class NullLogger extends Logger {

    /**
     * Thresholds descend from none (10) to all (0); getLevel reads only the warn threshold.
     */
    private static final LoggerLevelInfo LEVEL_INFO = new LoggerLevelInfo(10, 8, 6, 4, 2, 1, 0);
    private final String name;

    public NullLogger(String name) {
	super(LEVEL_INFO);
	this.name = name;
    }

    public int getLevel() {
	return LEVEL_INFO.getWarnThreshold();
    }

    public void setLevel(int level) {
    }

    public String getName() {
	return name;
    }

    public boolean isFatalEnabled() {
	return false;
    }

    public boolean isErrorEnabled() {
	return false;
    }

    public boolean isWarnEnabled() {
	return false;
    }

    public boolean isInfoEnabled() {
	return false;
    }

    public boolean isDebugEnabled() {
	return false;
    }

    public void fatal(Object message) {
    }

    public void fatal(Object message, Throwable throwable) {
    }

    public void error(Object message) {
    }

    public void error(Object message, Throwable throwable) {
    }

    public void warn(Object message) {
    }

    public void warn(Object message, Throwable throwable) {
    }

    public void info(Object message) {
    }

    public void info(Object message, Throwable throwable) {
    }

    public void debug(Object message) {
    }

    public void debug(Object message, Throwable throwable) {
    }

    public void log(int level, Object message) {
    }

    public void log(int level, Object message, Throwable throwable) {
    }
}
