/*
 * Checked exception for signal-handling failures, offering the standard message, cause and
 * combined constructors of Exception.
 */
package net.brirodor.util;

public class SignalHandlerException extends Exception
{
private static final long serialVersionUID = -6136556632462318501L;


// public constructors

public SignalHandlerException()
{
// intentionally unimplemented (invoke the super class constructor)
}

public SignalHandlerException(String message)
{
super(message);
}

public SignalHandlerException(String message, Throwable cause)
{
super(message, cause);
}

public SignalHandlerException(Throwable cause)
{
super(cause);
}
}
