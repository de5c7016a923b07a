/*
 * Subtype of ReflectorException that only passes its message on, so the parent still logs it.
 */
package net.brirodor.util;

public class ReflectorFieldNotFoundException extends ReflectorException
{
	private static final long serialVersionUID = -2567185336039652256L;

	ReflectorFieldNotFoundException(String msg)
	{
		super(msg);
	}

}
