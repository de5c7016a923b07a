package net.brirodor.util;

/**Denotes an exception that
 * replacement operations may throw.
 */
public class ReplacementException extends Exception
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles.
	 */
	private static final long serialVersionUID = 6669786764014387829L;

	public ReplacementException()
	{
		super();
	}
	

	public ReplacementException(final String message)
	{
		super(message);
	}
	
}
