package net.brirodor.util;

import java.util.TimerTask;

//------------------------------------------------------------------------------
/**
 * Timer task that holds a TimerJob and executes it when run.
 */
public class TimerJobTask extends TimerTask
{
   // Static fields

   /**
   * The default maximum tardiness in millis for calls to the TimerTask.
   */
   public static final int MAX_TARDINESS = 5000; // 5 seconds.

  // private Fields
  private int maxTardiness;
  private TimerJob job;

   //--------------------------------------------------------------------------
   /**
    * Creates a new instance of TimerJobTask.
    * Using this constructor means that the maximum tardiness for
    * calls to the TimerTask is {@link #MAX_TARDINESS}.
    *
    * @param pJob
    *    the job to place in this task.
    */
   public TimerJobTask(TimerJob pJob)
   {
      this(pJob, MAX_TARDINESS);
   }

   //--------------------------------------------------------------------------
   /**
    * Creates a new instance of TimerJobTask.
    * A maximum tardiness of zero means that there is no maximum tardiness
    * for calls to the TimerTask.
    *
    * @param pJob
    *    the TimerJob to place into this TimerTask.
    * @param pnMaxTardiness
    *    the maximum tardiness in millis; must not be negative.
    */
   public TimerJobTask(TimerJob pJob, int pnMaxTardiness)
   {
      super();
      if (null == pJob) throw new IllegalArgumentException("pJob is null");
      // Zero turns the lateness check in run() off; negative values are refused here.
      if (pnMaxTardiness < 0) throw new IllegalArgumentException("pnMaxTardiness must not be negative");
      job = pJob;
      maxTardiness = pnMaxTardiness;
   }

   //--------------------------------------------------------------------------
   /**
   * The action to be performed by this timer task. This method is called
   * from Timer service.
   * Executes the inner job contained in this object.
   */
   public final synchronized void run()
   {
      if (maxTardiness > 0)
      {
         // scheduledExecutionTime() is the time this run was planned for, so the difference is its
         // lateness. A run late by maxTardiness or more is skipped without calling the job or its
         // handler. With the default of 5,000, a run exactly 5,000 ms late is dropped.
         if (System.currentTimeMillis()-scheduledExecutionTime() >= maxTardiness)
         { // Just give this call for lost and get out.
            return;
         }
      }
      try
      {
         // For a TimerJobRunnable this returns as soon as its thread starts, so this catch only
         // sees TimerExceptions thrown synchronously by execute().
         job.execute();
      }
      catch (TimerException e)
      {
         job.handleException(e);
      }
   }
}
