package net.brirodor.util;

/**
* Simple interface for handling of signals.
*/
public interface SignalHandler
{
/**
 * Return true to pass the signal on to the previously installed handler, or false to end the chain
 * there.
 */
boolean handle(Signal signal);
}
