/*
 * Tallies how often each distinct object is seen, keeping one counter per object keyed by
 * equality. Counters are created on first sight and incremented afterwards. Reset zeroes them
 * while keeping the entries, and clear removes them. Results are available as a live collection,
 * an unsorted array snapshot, or an array ordered from the highest count down.
 */
package net.brirodor.util.stats;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

import net.brirodor.util.ArgumentTool;

public class CounterStats<T>
{
    private final HashMap<T, CountedObject<T>> counters = new HashMap<T, CountedObject<T>>();

    public final int getSize()
    {
        return counters.size();
    }

    public final Collection<CountedObject<T>> getCounters()
    {
        // Returns the map's live values view, so later counts and clears show through it.
        return counters.values();
    }

    public final void clear()
    {
        counters.clear();
    }

    public final void reset()
    {
        for (CountedObject<T> counter : counters.values())
        {
            counter.reset();
        }
    }

    public final CountedObject<T> count(T pInstance)
    {
        return count(pInstance, 1);
    }

    public final CountedObject<T> count(T pInstance, int pnPositive)
    {
        // Null instances are ignored and yield null instead of a counter.
        if (pInstance != null)
        {
            CountedObject<T> counter = counters.get(pInstance);
            if (counter == null)
            {
                // The amount must be positive here too, so a first count of zero is rejected. For
                // example, count(a) twice and then count(b, 3) gives a at 2 and b at 3.
                counter = new CountedObject<T>(pInstance, ArgumentTool.positiveValue(pnPositive, "pnCount"));
                counters.put(pInstance, counter);
            }
            else
            {
                counter.incrementBy(pnPositive);
            }

            return counter;
        }

        return null; // ignored
    }

    public final int getTotalCount()
    {
        int total = 0;

        for (CountedObject<T> counter : counters.values())
        {
            total += counter.getCount();
        }

        return total;
    }

    public final CountedObject<T>[] getStats()
    {
        return toCountedArray(counters.values());
    }

    public final CountedObject<T>[] getStatsSortedByCount()
    {
        CountedObject<T>[] stats = getStats();
        Arrays.sort
        (
            stats,
            new Comparator<CountedObject<T>>()
            {
                @Override
                public final int compare(CountedObject<T> pFirst, CountedObject<T> pSecond)
                {
                    if (pFirst == pSecond) return 0;
                    if (pFirst == null) return -1;

                    // Sorting by compareByCount puts b at 3 ahead of a at 2 in the example above.
                    return pFirst.compareByCount(pSecond);
                }
            }
        );

        return stats;
    }

    private static <T> CountedObject<T>[] toCountedArray(Collection<CountedObject<T>> pCountedWrappers)
    {
        CountedObject<T>[] countedArray = new CountedObject[pCountedWrappers.size()];

        return pCountedWrappers.toArray(countedArray);
    }
}
