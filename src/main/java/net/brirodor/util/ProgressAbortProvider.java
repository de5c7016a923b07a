/*
 * Asked whether a running process should stop; ProgressHelper polls every registered one.
 */
package net.brirodor.util;

public interface ProgressAbortProvider
{
    public boolean isAbortRequested();
}
