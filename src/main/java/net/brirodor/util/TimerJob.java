package net.brirodor.util;

//------------------------------------------------------------------------------
/**
* <p>
* Interface that defines a Job that can be executed by a timer.
* </p>
*
*/
public interface TimerJob
{
   //----------------------------------------------------------------------------
   /**
   * <p>
   * This method is where the task is actually performed.
   * If something goes wrong in this method, TimerException should be thrown that
   * wraps the root exception of the failure. It will then be passed to
   * handleException(TimerException) by TimerJobTask.
   * </p>
   *
   * @exception TimerException
   *    Thrown if something goes wrong in the timer task.
   */
   public void execute()
      throws TimerException;

   //--------------------------------------------------------------------------
   /**
   * <p>
   * Handles a TimerException thrown during execution.
   * </p>
   *
   * @param pTimerException
   *    TimerException exception that was thrown during execution.
   */
   public void handleException(TimerException pTimerException);

   //----------------------------------------------------------------------------
   /**
   * <p>
   * Stores a reference to the logging service.
   * </p>
   *
   * @param pLog
   *    reference to the log service.
   */
   public void setLogger(Logger pLog);

}
