/*
 * Pairs a required object with a mutable count; the setters and decrement reject any change that
 * would make the count negative.
 */
package net.brirodor.util.stats;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.CompareTool;

public final class CountedObject<T>
{
    private final T instance;
    private int count;

    public CountedObject(T pInstance)
    {
        this.instance = ArgumentTool.nonNullArgument(pInstance, "pInstance");
    }

    public CountedObject(T pInstance, int pnInitialCount)
    {
        this.instance = ArgumentTool.nonNullArgument(pInstance, "pInstance");
        this.count = ArgumentTool.nonNegativeValue(pnInitialCount, "pnInitialCount");
    }

    public final T getInstance()
    {
        return instance;
    }

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int pnCount)
    {
        this.count = ArgumentTool.nonNegativeValue(pnCount, "pnCount");
    }

    public final void reset()
    {
        this.count = 0;
    }

    public final void increment()
    {
        this.count++;
    }

    public final void incrementBy(int pnPositive)
    {
        // Only positive amounts are accepted; zero or negative amounts are rejected.
        this.count += ArgumentTool.positiveValue(pnPositive, "pnPositive");
    }

    public final void decrement()
    {
        // Refuses to go below zero rather than clamping.
        if (count == 0) throw new IllegalStateException("cannot decrement count below zero");

        this.count--;
    }

    public final int compareByCount(CountedObject<T> pOther)
    {
        if (this == pOther) return 0;

        if (pOther == null) return +1;

        // The argument order is reversed, with the other count first, so under the usual compare
        // convention higher counts rank first: this at 5 against other at 2 compares 2 with 5.
        return CompareTool.compare(pOther.count, this.count);
    }
}
