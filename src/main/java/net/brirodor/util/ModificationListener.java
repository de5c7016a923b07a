package net.brirodor.util;

/**
 * Interface for observers of modifiable objects.
 *
 */
public interface ModificationListener
{
    /**
     * Called when the observed object has been changed.
     * @param event (required) Event information object.
     */
    public void modified(ModificationEvent event);
}
