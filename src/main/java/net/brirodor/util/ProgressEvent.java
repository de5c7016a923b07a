package net.brirodor.util;

import java.util.EventObject;

/**
 * Tells of the progress of a process, between a minimum and a maximum;
 * a maximum of zero means that the total is unknown.
 */
public class ProgressEvent extends EventObject
{

    private static final long serialVersionUID = -4707093306216624817L;

    private final int minimum;

    private final int maximum;

    /**
     * The only mutable field, so one event object can be reused for successive updates.
     */
    private int progress;

    /**
     * No range check is made, so progress may lie outside minimum and maximum.
     */
    public ProgressEvent(Object source, int minimum, int maximum, int progress)
    {
        super(source);
        this.minimum = minimum;
        this.maximum = maximum;
        this.progress = progress;
    }

    public final int getMinimum()
    {
        return minimum;
    }

    public final int getMaximum()
    {
        return maximum;
    }

    public final int getProgress()
    {
        return progress;
    }

    public final void setProgress(int progress)
    {
        this.progress = progress;
    }
}
