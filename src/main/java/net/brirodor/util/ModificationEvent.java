package net.brirodor.util;

import java.util.EventObject;

/**
 * Event data about occurred events (changes in settings, values, ...).
 *
 */
public class ModificationEvent extends EventObject
{

    /**
     * Serial value for identification.
     */
    private static final long serialVersionUID = 5151514110194010849L;

    /**
     * Creates the event holding modified object as source.
     * @param source Modified object that created the event (must not be <code>null</code>).
     */
    public ModificationEvent(Object source)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }

    /**
     * Returns the source of the event.
     * @return Object that changed its internals (not <code>null</code>).
     */
    public final Object getModifiedObject()
    {
        return super.getSource();
    }
}
