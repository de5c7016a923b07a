/*
 * Checked reflection error that logs its message when built, with its stack trace when debug
 * logging is on.
 */
package net.brirodor.util;

public class ReflectorException extends Exception
{
	private static final long serialVersionUID = -3632715068717410980L;

	private static final Logger logger = Logger.getLogger(Reflector.class);
	

	ReflectorException(String msg)
	{
		super(msg);
		
		if(logger.isDebugEnabled())
			logger.info(msg, this);
		else
			logger.info(msg);
	}

}
