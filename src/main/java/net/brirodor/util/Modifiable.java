package net.brirodor.util;

/**
 * Declares basic operations for objects that can create change notifications.
 *
 */
public interface Modifiable
{

    /**
     * Inform all attached listeners that anything changed inside the implementation
     * object.
     */
    public void setModified();

    /**
     * Adds the given listener to the internal list of modification listeners.
     *
     * @param listener Listener to be assigned to this instance.
     */
    public void addModificationListener(ModificationListener listener);

    /**
     * Removes the given listener from the internal list of modification listeners.
     *
     * @param listener Listener to be removed from this instance.
     */
    public void removeModificationListener(ModificationListener listener);
}
