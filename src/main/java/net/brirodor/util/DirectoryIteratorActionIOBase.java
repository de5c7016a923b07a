package net.brirodor.util;

import java.io.File;
import java.io.IOException;

/**
 * base class for implementing {@link DirectoryIteratorAction} that is also
 * {@link ProgressProcessFile}-aware (including support for listeners).
 */
public abstract class DirectoryIteratorActionIOBase
  implements DirectoryIteratorAction, ProgressProcessFile
{

  private static final Logger log = Logger.getLogger( DirectoryIteratorActionIOBase.class );

  /**
   * Progress is reported in ten-thousandths of the whole, so 10000 means finished; with no known
   * duration the maximum sent is 0 and no progress value is set.
   */
  private static final int PROGRESS_SCALE = 10000;

  /**
   * Double copy of the scale so the ratio in runAction is computed in floating point rather than
   * integer division.
   */
  private static final double PROGRESS_SCALE_VALUE = PROGRESS_SCALE;

  /**
   * Minimum gap between two progress notifications; the final step is reported regardless of this
   * gap.
   */
  private static final long PROGRESS_INTERVAL_MILLIS = 333;

  private FileErrorHandler errorHandler;

  private ProgressHelper progressHelper;

  private boolean successful;

  private boolean aborted;

  private boolean completed;

  private File currentFile;

  /**
   * The constructor.
   */
  protected DirectoryIteratorActionIOBase() {

    super();
  }

  /**
   * @return the error handler to use in
   * {@link #performWithErrorHandling()}.
   */
  public final FileErrorHandler getErrorHandler() {

    return this.errorHandler;
  }

  /**
   * @param pHandler is the error handler to use in
   * {@link #performWithErrorHandling()}.
   */
  public final void setErrorHandler( FileErrorHandler pHandler ) {

    this.errorHandler = pHandler;
  }

  /**
   * This method performs the action with error handling for the given
   * <code>pFile</code>.
   * 
   * @param pFile is the file or directory to perform the action on.
   * 
   * @return <code>true</code> to continue with iteration, <code>false</code>
   *         to abort iteration.
   * @throws IllegalStateException if this method is invoked while already
   *         performing.
   */
  @Override
  public final boolean perform( File pFile ) {

    // A non-null current file marks a run in progress; the finally below clears it even when an
    // exception escapes, so a failed call does not block the next one.
    if (this.currentFile != null)
      throw new IllegalStateException( "DirectoryIteratorActionIOBase::perform() is not reentrant!" );
    this.currentFile = pFile;
    try {
      return performWithErrorHandling();
    } finally {
      this.currentFile = null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final File getCurrentFile() {

    return this.currentFile;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setCurrentFile( File pFile ) {

    this.currentFile = pFile;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void execute() {

    // Unlike perform, execute leaves the current file set afterwards, so the caller is responsible
    // for setting and clearing it.
    if (this.currentFile == null)
      throw new IllegalStateException( "mCurrentFile not set!" );
    performWithErrorHandling();
  }

  @Override
  public final boolean isSuccess() {

    return this.successful;
  }

  /**
   * Lets a subclass flag a failure without throwing; it only sticks when called during the run,
   * since each run sets the flag to true just before the action starts.
   */
  protected final void setUnsuccessful() {

    this.successful = false;
  }

  @Override
  public final boolean isAborted() {

    return this.aborted;
  }

  /**
   * @return <code>true</code> if the action on the current file ran to its end,
   *         neither aborted nor failed (valid in {@link #cleanupAfterAction()}).
   */
  protected final boolean isCompleted() {

    return this.completed;
  }

  @Override
  public final void requestAbort() {

    this.aborted = true;
  }

  /**
   * This method performs the error handling for the <code>perform</code>
   * method.
   * 
   * @return <code>true</code> to continue with iteration, <code>false</code>
   *         to abort iteration.
   */
  private boolean performWithErrorHandling() {

    boolean cont = true;

    // Both flags are reset for every file, so isSuccess and isAborted describe only the most
    // recent file.
    this.successful = false;
    this.aborted = false;
    while (cont) { // loop to implement retry
      try {
        this.successful = true;
        runAction();
        cont = false;
        break;
      } catch (IOException e) {
        this.successful = false;
        if (this.errorHandler != null) {
          // Handler codes: 1 retries the whole action from startAction, 2 aborts the iteration, 3
          // skips this file; any other value is logged and treated as abort. Retries are
          // unlimited, so the handler decides when to stop.
          int result = this.errorHandler.handleError( e );
          switch (result) {
            case 1: // retry
              continue;
            case 2: // abort
              cont = false;
              this.aborted = true;
              continue;
            case 3: // ignore and continue
              cont = false;
              continue;
            default:
              log.error( "FileErrorHandler '" + this.errorHandler.getClass().getName()
                  + "' returned invalid handler code" + ": "
                  + result + " (should be one of [" + 1
                  + "," + 2 + ","
                  + 3 + "])"
                  + " -> aborting iteration due to:", e );
              cont = false;
              this.aborted = true;
              continue;
          }
        } else {
          // now ignore and continue
          log.warn( "failed to execute on " + this.currentFile, e );
          // Without a handler every IOException is logged and iteration goes on, with isSuccess
          // false and perform returning true.
          cont = false;
        }
      }
    }
    return !this.aborted;
  }

  /**
   * This method executes the action on the current file step by step. If
   * progress listeners are registered, it reports progress to them and checks
   * them for abort requests.
   * 
   * @throws IOException if an error occurs accessing the current file given by
   *         {@link #getCurrentFile()}.
   */
  private void runAction()
    throws IOException {

    this.completed = false;
    // A negative result means there is nothing to do: no step runs, neither finishAction,
    // abortAction nor cleanupAfterAction is called, and completed stays false.
    long duration = startAction( this.currentFile );
    if (duration >= 0) { // not yet completed?
      try {
        // The helper exists only once a listener or abort provider has been added, so plain runs
        // skip all timing, summing and abort polling.
        boolean progressMonitoringEnabled = (this.progressHelper != null);
        boolean durationAvailable = (duration > 0);
        ProgressEvent event = null;
        if (progressMonitoringEnabled) {
          event = new ProgressEvent( this, 0, durationAvailable ? PROGRESS_SCALE : 0, 0 );
        }

        long lastProgressMillis = System.currentTimeMillis();
        boolean abortRequested = false;
        long previous = 0;
        long sum = 0;
        do {
          previous = performActionStep();
          if (progressMonitoringEnabled) {
            if (previous > 0) {
              sum += previous;
            }
            long progressMillis = System.currentTimeMillis();
            // Throttle: after a notification the next one waits until the clock passes that time
            // plus the interval, but the final step (negative) is always reported, so listeners
            // see 10000 at the end when the duration is known.
            if ((progressMillis > lastProgressMillis) || (previous < 0)) {
              abortRequested = this.progressHelper.isAbortRequested();
              if (durationAvailable) {
                // A sum above the estimate is clamped to the full scale so listeners never see
                // more than 10000.
                if (sum > duration) {
                  // whom to blame for this unexpected progress?
                  log.warn( "sum of steps is above total duration: " + sum + " > " + duration );
                  event.setProgress( PROGRESS_SCALE );
                } else {
                  // Example: duration 2000 with steps summing to 500 gives 500 / 2000 * 10000 =
                  // 2500.
                  int progress = (previous < 0) ? PROGRESS_SCALE : (int) ((sum / (double) duration) * PROGRESS_SCALE_VALUE);
                  event.setProgress( progress );
                }
              }
              this.progressHelper.notifyProgressOccurred( event );
              lastProgressMillis = progressMillis + PROGRESS_INTERVAL_MILLIS;
            }
          }
        } while ((previous >= 0) && !abortRequested);
        if (abortRequested) {
          this.aborted = true;
          abortAction();
        } else {
          finishAction();
          this.completed = true;
        }
      } finally {
        // Runs after finish, abort or a failed step; an IOException thrown here replaces any
        // exception from the steps and goes to the error handler.
        cleanupAfterAction();
      }
    }
  }

  /**
   * @param file is the file or directory to start the action for. This may be an
   *        operation like creating an input stream to read from for copying
   *        files...
   * 
   * @return the estimated duration (e.g. as amount of bytes) that will be
   *         processed in {@link #performActionStep()}. If this action does not
   *         support progress estimation, it should return zero. If this action
   *         is already complete, then this method returns a negative value.
   *         Otherwise it returns a positive value.
   * @throws IOException if starting the action failed.
   */
  protected abstract long startAction( File file )
    throws IOException;

  /**
   * Performs a single step of the action. The returned amounts are summed up and
   * compared to the duration returned by {@link #startAction(File)} for
   * progress monitoring.
   * 
   * @return the amount that has been processed in this step, or a negative
   *         value if the action is complete.
   * @throws IOException if some error occurred. In that case neither
   *         {@link #abortAction()} nor {@link #finishAction()} is invoked, but
   *         {@link #cleanupAfterAction()} is.
   */
  protected abstract long performActionStep()
    throws IOException;

  /**
   * This method aborts the action. It is called if no exception occurs, if the
   * progress was aborted externally.
   * 
   * @throws IOException if aborting failed.
   */
  protected void abortAction()
    throws IOException {

    // do nothing
  }

  /**
   * This method is called if the action completed successfully, but only if
   * {@link #abortAction()} of this action is not going to be called.
   * 
   * @throws IOException if the method should finish but fails.
   */
  protected void finishAction()
    throws IOException {

    // do nothing
  }

  /**
   * This method is called after a started action has completed, was aborted or
   * failed.
   * 
   * @throws IOException if cleanup failed.
   */
  protected void cleanupAfterAction()
    throws IOException {

    // do nothing
  }

  /**
   * @param listener is the listener to be added to receive {@link ProgressEvent}s
   *        when this {@link ProgressProcessFile} gets {@link #perform(File)
   *        performed}.
   */
  @Override
  public final void addProgressListener( ProgressListener listener ) {

    getProgressHelper().addProgressListener( listener );
  }

  /**
   * @param listener is the listener to be removed.
   * @see #addProgressListener(ProgressListener)
   */
  @Override
  public final void removeProgressListener( ProgressListener listener ) {

    getProgressHelper().removeProgressListener( listener );
  }

  /**
   * @param provider is the {@link ProgressAbortProvider} to add.
   */
  @Override
  public final void addProgressAbortProvider( ProgressAbortProvider provider ) {

    getProgressHelper().addProgressAbortProvider( provider );
  }

  /**
   * @param provider is the {@link ProgressAbortProvider} to remove.
   */
  @Override
  public final void removeProgressAbortProvider( ProgressAbortProvider provider ) {

    getProgressHelper().removeProgressAbortProvider( provider );
  }

  /**
   * @return the {@link ProgressHelper} to use.
   */
  private ProgressHelper getProgressHelper() {

    // Created lazily on first registration; removing every listener keeps the helper, so
    // monitoring stays active afterwards.
    if (this.progressHelper == null) {
      this.progressHelper = new ProgressHelper();
    }
    return this.progressHelper;
  }

}
