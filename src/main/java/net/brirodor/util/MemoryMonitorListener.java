package net.brirodor.util;

/**
 * Base interface for observers being informed about changed values of
 * {@link MemoryMonitor} objects.
 *
 */
public interface MemoryMonitorListener
{

    /**
     * Called when new data is available for inspection.
     *
     * @param monitor Monitor creating the event.
     */
    void dataChanged(MemoryMonitor monitor);
}
