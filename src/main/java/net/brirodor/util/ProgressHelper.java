/*
 * A process calls notifyProgressOccurred to hand each ProgressEvent to every listener, and
 * isAbortRequested to learn whether any provider wants it stopped. Every method locks the
 * instance, so registering and notifying from several threads keep the lists intact.
 */
package net.brirodor.util;

import java.util.ArrayList;

/**
 * Keeps the {@link ProgressListener}s and {@link ProgressAbortProvider}s of a process.
 */
public class ProgressHelper
{

    private final ArrayList<ProgressListener> listeners = new ArrayList<ProgressListener>();

    private final ArrayList<ProgressAbortProvider> abortProviders = new ArrayList<ProgressAbortProvider>();

    public final synchronized void addProgressListener(ProgressListener listener)
    {
        // Null is dropped here, so the notify loop never meets a null entry.
        if (listener != null)
        {
            listeners.add(listener);
        }
    }

    public final synchronized void removeProgressListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }

    public final synchronized void addProgressAbortProvider(ProgressAbortProvider provider)
    {
        if (provider != null)
        {
            // Null is dropped here too, so the abort loop never meets a null entry.
            abortProviders.add(provider);
        }
    }

    public final synchronized void removeProgressAbortProvider(ProgressAbortProvider provider)
    {
        abortProviders.remove(provider);
    }

    /**
     * @return <code>true</code> if any of the abort providers asks to abort.
     */
    public final synchronized boolean isAbortRequested()
    {
        // Returns at the first provider that asks to stop; later providers are not polled.
        for (ProgressAbortProvider provider: abortProviders)
        {
            if (provider.isAbortRequested())
            {
                return true;
            }
        }
        return false;
    }

    public final synchronized void notifyProgressOccurred(ProgressEvent event)
    {
        // Loops over a copy, so a listener may add or remove listeners in its callback without a
        // ConcurrentModificationException.
        for (ProgressListener listener: new ArrayList<ProgressListener>(listeners))
        {
            listener.progressOccurred(event);
        }
    }
}
