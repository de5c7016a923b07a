package net.brirodor.util;

import java.util.ArrayList;

/**
 * Helper class for implementation of the listener related
 * methods of {@link net.brirodor.util.Modifiable}, to be used by
 * inheritance instead of copying them among classes.
 *
 */
public class ModificationListenerHelper implements Modifiable
{

    /**
     * Source of events created with {@link #setModified()}.
     * If <code>null</code>, this helper instance is used as event source.
     */
    private final Object source;

    /**
     * List of all listeners attached to the implementation.
     * Used by all calls related to {@link #fireModified(Object)}.
     */
    private ArrayList<ModificationListener> listeners;

    /**
     * Builds instance without any explicit event source;
     * events then use this instance as source.
     */
    public ModificationListenerHelper()
    {
        // With no explicit source, events carry this helper, which is the subclass instance when
        // used by inheritance.
        this(null);
    }

    /**
     * Builds instance.
     * @param source Source of the events to be passed to listeners (or <code>null</code>, if it is the extending instance itself).
     */
    public ModificationListenerHelper(Object source)
    {
        this.source = source;
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.Modifiable#setModified()
     */
    @Override
    public void setModified()
    {
        // A null stored source makes fireModified use this helper as the event source.
        fireModified(source);
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.Modifiable#addModificationListener(net.brirodor.util.ModificationListener)
     */
    @Override
    public final synchronized void addModificationListener(ModificationListener listener)
    {
        // Null listeners are silently ignored; duplicates are kept and are called once per
        // registration.
        if (listener != null)
        {
            if (listeners == null)
            {
                listeners = new ArrayList<ModificationListener>();
            }

            listeners.add(listener);
        }
    }

    /*
     * (non-Javadoc)
     * @see net.brirodor.util.Modifiable#removeModificationListener(net.brirodor.util.ModificationListener)
     */
    @Override
    public final synchronized void removeModificationListener(ModificationListener listener)
    {
        if ((listener != null) && (listeners != null))
        {
            listeners.remove(listener);

            // The list is dropped when empty, so fireModified skips creating an event.
            if (listeners.size() == 0)
            {
                listeners = null;
            }
        }
    }

    /**
     * Creates an event and informs all attached listeners about changes in
     * implementation and its modified state.
     *
     * @param source Issuing object (uses this object, if this parameter is <code>null</code>).
     */
    public final synchronized void fireModified(Object source)
    {
        if (listeners != null)
        {
            // One event object is shared by all listeners of a single notification.
            ModificationEvent event =
                    new ModificationEvent(source != null ? source : this);

            // Iterating over a copy lets listeners deregister during the callback. The lock stays
            // held, so other threads block on add and remove, and an exception from one listener
            // stops the remaining ones.
            for (ModificationListener listener: new ArrayList<ModificationListener>(listeners))
            {
                listener.modified(event);
            }
        }
    }
}
