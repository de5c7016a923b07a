/*
 * Adapts the logger interface to java.util.logging, using that library's own Level int values as
 * this logger's levels, so reading a level needs no translation. Messages go to the
 * java.util.logging logger of the same name, and every int level sent out is first rounded onto a
 * standard Level by toJulLevel.
 */
package net.brirodor.util;

import java.util.logging.Level;

final class JulLogger extends Logger {

    private static final int OFF_LEVEL = Level.OFF.intValue();
    private static final int SEVERE_LEVEL = Level.SEVERE.intValue();
    /**
     * java.util.logging has no level between SEVERE (1000) and WARNING (900), so the error
     * threshold sits at their midpoint, 950, which toJulLevel sends to SEVERE.
     */
    private static final int ERROR_LEVEL = (Level.SEVERE.intValue() + Level.WARNING.intValue()) / 2;
    private static final int WARNING_LEVEL = Level.WARNING.intValue();
    private static final int INFO_LEVEL = Level.INFO.intValue();
    private static final int FINE_LEVEL = Level.FINE.intValue();
    private static final int ALL_LEVEL = Level.ALL.intValue();
    private static final LoggerLevelInfo LEVEL_INFO = new LoggerLevelInfo(OFF_LEVEL, SEVERE_LEVEL, ERROR_LEVEL, WARNING_LEVEL, INFO_LEVEL, FINE_LEVEL, ALL_LEVEL);
    private final java.util.logging.Logger delegate;

    public JulLogger(String name) {
        super(LEVEL_INFO);
        this.delegate = java.util.logging.Logger.getLogger(name);
    }

    public int getLevel() {
        // Walk up to the first ancestor with an explicit level.
        java.util.logging.Logger logger = this.delegate;
        Level level;
        // A logger without its own level returns null, so the loop climbs through parents until
        // one has a level.
        for(level = logger.getLevel(); level == null; level = logger.getLevel()) {
            logger = logger.getParent();
        }

        return level.intValue();
    }

    public void setLevel(int level) {
        this.delegate.setLevel(toJulLevel(level));
    }

    public String getName() {
        return this.delegate.getName();
    }

    public void log(int level, Object message, Throwable throwable) {
        // The logger name is passed as the source class, with an empty method name, so the caller
        // is not looked up from the stack.
        this.delegate.logp(toJulLevel(level), this.delegate.getName(), "", message.toString(), throwable);
    }

    /**
     * Each standard value maps to its own Level, and a value strictly between two thresholds
     * rounds up to the more severe one: 950 gives SEVERE and 850 gives WARNING.
     */
    private static Level toJulLevel(int level) {
        if (level > SEVERE_LEVEL) {
            return Level.OFF;
        } else if (level > WARNING_LEVEL) {
            return Level.SEVERE;
        } else if (level > INFO_LEVEL) {
            return Level.WARNING;
        } else if (level > FINE_LEVEL) {
            return Level.INFO;
        } else {
            return level > ALL_LEVEL ? Level.FINE : Level.ALL;
        }
    }
}
