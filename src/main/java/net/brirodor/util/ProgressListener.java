/*
 * Single-method callback through which implementations receive each ProgressEvent handed to them.
 */
package net.brirodor.util;

public interface ProgressListener
{
    public void progressOccurred(ProgressEvent event);
}
