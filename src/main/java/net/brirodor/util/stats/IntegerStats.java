/*
 * Counts occurrences of Integer values, with all behavior inherited unchanged.
 */
package net.brirodor.util.stats;

public final class IntegerStats extends CounterStats<Integer>
{
}
