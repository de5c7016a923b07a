/*
 * Counts occurrences of String values, with all behavior inherited unchanged.
 */
package net.brirodor.util.stats;

public final class StringStats extends CounterStats<String>
{
}
