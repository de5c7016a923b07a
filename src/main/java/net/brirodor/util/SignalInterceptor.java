package net.brirodor.util;

/**
* Binds a signal to this package's SignalHandler through the JVM's
* "sun.misc.Signal" facility. On construction it installs itself for the
* signal via the static "handle" method of "sun.misc.Signal"; when the signal
* arrives it passes it to the handler and, if the handler returns true,
* chains it to the previously installed native handler.
*/
public final class SignalInterceptor implements sun.misc.SignalHandler
{
private static final Logger logger = Logger.getLogger(SignalInterceptor.class);

private final Signal signal;
private final SignalHandler handler;
private final sun.misc.SignalHandler previousHandler;


// package-private constructors

SignalInterceptor(Signal signal, SignalHandler handler)
{
if (signal == null || handler == null)
  {
  throw new NullPointerException();
  }

this.signal = signal;
this.handler = handler;

if (logger.isDebugEnabled())
  {
  logger.debug("installing signal handler " + handler + " for signal " + signal);
  }

// The handler this replaces is kept so that handle() can chain to it.
this.previousHandler = sun.misc.Signal.handle(new sun.misc.Signal(this.signal.getName()), this);

if (logger.isInfoEnabled())
  {
  logger.info("installed signal handler " + handler + " for signal " + signal);
  }
}


// public instance methods (sun.misc.SignalHandler implementation)

@Override public void handle(sun.misc.Signal nativeSignal)
{
// The debug level is read once and reused for every message about this signal.
boolean debugEnabled = logger.isDebugEnabled();

if (debugEnabled)
  {
  logger.debug("handling signal " + nativeSignal);
  }

// The handler's result decides chaining: true forwards the signal to the previous handler, and
// false stops it here.
if (this.handler.handle(this.signal))
  {
  // When there is no previous handler, there is nothing to chain to.
  if (this.previousHandler != null)
    {
    if (debugEnabled)
      {
      logger.debug("chaining signal " + nativeSignal);
      }
    this.previousHandler.handle(nativeSignal);
    }
  }
else if (debugEnabled)
  {
  logger.debug("breaking signal chain " + nativeSignal);
  }

if (logger.isInfoEnabled())
  {
  logger.info("handled signal " + nativeSignal);
  }
}
}
