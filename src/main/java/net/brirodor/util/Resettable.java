package net.brirodor.util;

/**
 * An object that can be reset.
 */
public interface Resettable {
    /**
     * Reset the object.
     */
    public void reset();

    /**
     * Whether the object is reset.
     *
     * @return <code>true</code> if the object is reset
     */
    public boolean isReset();
}
