package net.brirodor.util;

import java.util.Date;

//------------------------------------------------------------------------------
/**
* <p>
* Simple example timer job.
* </p>
*
*/
public class TimerJobSample
extends TimerJobRunnable
{
  //----------------------------------------------------------------------------
  /**
  * <p>
  * Prints the current date to the logger, or to standard output if no
  * logger is set.
  * </p>
  */
  protected void doExecute()
    throws TimerException
  {
    // Falls back to standard output when no logger has been set through setLogger.
    if (getLogger() != null)
    {
      getLogger().info("TimerJobSample: "+(new Date()).toString());
    }
    else
    {
      System.out.println("TimerJobSample: "+(new Date()).toString());
    }
  }

  //----------------------------------------------------------------------------
  /**
  * <p>
  * {@inheritDoc}.
  * </p>
  */
  protected void doHandleException(TimerException pTimerException)
  {
    // Keeps the inherited handling: log the exception, or print its stack trace when there is no
    // logger.
    super.doHandleException(pTimerException);
  }

}
