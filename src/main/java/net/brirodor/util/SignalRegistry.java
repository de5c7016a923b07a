package net.brirodor.util;

import java.lang.reflect.Constructor;

/**
* Gateway class to facilitate signal handling using the "sun.misc.Signal"
* class and "sun.misc.SignalHandler" interface. The interface is implemented
* by the SignalInterceptor class, which this gateway loads reflectively, so
* that signal handling is only offered when that class can be loaded.
*/
public final class SignalRegistry
{
private static final Logger logger = Logger.getLogger(SignalRegistry.class);

/**
 * Holder idiom: the registry and its reflective lookup are created on the first getInstance call,
 * and class initialization keeps this thread-safe.
 */
private static final class InstanceHolder
{
public static final SignalRegistry instance = new SignalRegistry();
}

private final Constructor constructor;


// public static methods

public static SignalRegistry getInstance()
{
return InstanceHolder.instance;
}


// public instance methods

public boolean isSignalHandlingSupported()
{
return this.constructor != null;
}

public void install(Signal signal, SignalHandler handler) throws SignalHandlerException
{
if (this.constructor != null)
  {
  try
    {
    Object[] arguments = {signal, handler};
    // Constructing the interceptor performs the installation; this method does not keep the
    // instance.
    this.constructor.newInstance(arguments);
    }
  catch (Throwable e)
    {
    // Failures thrown inside the constructor arrive here wrapped in InvocationTargetException,
    // which this catch also covers.
    throw new SignalHandlerException("cannot install handler " + handler + " for signal " + signal, e);
    }
  }
else
  {
  throw new SignalHandlerException("Sun SignalHandler support is not available by JVM");
  }
}

/**
 * Works like install, but logs a warning and returns false instead of throwing.
 */
public boolean installSilently(Signal signal, SignalHandler handler)
{
try
  {
  this.install(signal, handler);
  return true;
  }
catch (SignalHandlerException e)
  {
  logger.warn("cannot install handler " + handler + " for signal " + signal, e);
  return false;
  }
}


// private constructors

private SignalRegistry()
{
// The interceptor class is looked up by name, so this class still loads where sun.misc is missing.
// Any failure leaves constructor null and turns support off.
Constructor constructor = null;

try
  {
  // The interceptor must live in this same package for this name to resolve.
  String packageName = JavaTool.getPackageName(SignalRegistry.class);
  Class signalInterceptorClass = Class.forName(packageName + ".SignalInterceptor");
  Class[] arguments = {Signal.class, SignalHandler.class};
  constructor = signalInterceptorClass.getDeclaredConstructor(arguments);
  }
catch (Throwable loadError)
  {
  logger.warn("cannot get constructor for SignalInterceptor class", loadError);
  }

this.constructor = constructor;
}
}
