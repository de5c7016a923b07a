package net.brirodor.util;

//------------------------------------------------------------------------------
/**
* <p>
* Abstract TimerJob that runs its work in a new thread on each execution.
* </p>
*
*/
public abstract class TimerJobRunnable implements TimerJob, Runnable
{
   // Public instance methods.

   //----------------------------------------------------------------------------
   /**
   * <p>
   * Runs the job in the thread started by execute().
   * </p>
   */
   public final synchronized void run()
   {
      // run() is synchronized on this job, so when executions overlap, their threads run doExecute
      // one at a time.
      try
      {
         doExecute();
      }
      catch(TimerException e)
      {
         // Only TimerException is routed to the handler. Any other exception ends the thread
         // without reaching handleException.
         handleException(e);
      }
   }

   //----------------------------------------------------------------------------
   /**
   * <p>
   * Called from TimerJob. A thread is issued to perform the job.
   * </p>
   */
   public final void execute()
   {
      // Each call starts a fresh thread and returns at once, so the caller is not held up. A
      // TimerException never reaches the caller of execute(); it is handled on the new thread
      // instead.
      Thread sThread = new Thread(this);
      sThread.start();
   }

   //----------------------------------------------------------------------------
   /**
   * <p>
   * Returns the logger, or null if none was set.
   * </p>
   */
   public Logger getLogger()
   {
      return m_Logger;
   }

   //----------------------------------------------------------------------------
   /**
   * <p>
   * {@inheritDoc}.
   * </p>
   */
   public void setLogger(Logger pLog)
   {
      m_Logger = pLog;
   }

   //--------------------------------------------------------------------------
   /**
   * <p>
   * {@inheritDoc}
   * </p>
   */
   public final void handleException(TimerException pTimerException)
   {
      // Final so that the catch in run() always reaches the doHandleException hook.
      doHandleException(pTimerException);
   }

   //----------------------------------------------------------------------------
   /**
   * This method should be overriden with the logic to be executed in the thread.
   */
   protected abstract void doExecute()
      throws TimerException;

   //----------------------------------------------------------------------------
   /**
   * <p>
   * Logs the given TimerException, or prints its stack trace if no logger
   * is set.
   * </p>
   *
   * @param pTimerException
   *    TimerException thrown from the execution of TimerJob.
   */
   protected void doHandleException(TimerException pTimerException)
   {
      if (m_Logger != null)
      {
         m_Logger.error("TimerJob had an exception: "+this.getClass().getName(), pTimerException);
      }
      else
      {
         pTimerException.printStackTrace();
      }
   }


   // Fields
   private Logger m_Logger;
}
