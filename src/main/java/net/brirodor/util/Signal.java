/*
 * Named signal values whose name is stored trimmed, upper-cased and without the SIG prefix.
 * Instances equal each other by class and name, so a Signal built from "term" equals SIGTERM;
 * getOSName and toString put the prefix back.
 */
package net.brirodor.util;

/**
* Simple representation of UNIX signals, defined for the most commonly used
* POSIX signals. A subset of defined signals may be more appropriate on
* Windows.
*/
public final class Signal
{
/**
 * Each constant passes through the public constructor, so its name gets the same normalization and
 * checks as any caller's.
 */
public static final Signal SIGABRT = new Signal("ABRT");
public static final Signal SIGALRM = new Signal("ALRM");
public static final Signal SIGBREAK = new Signal("BREAK");
public static final Signal SIGBUS = new Signal("BUS");
public static final Signal SIGCHLD = new Signal("CHLD");
public static final Signal SIGCONT = new Signal("CONT");
public static final Signal SIGEMT = new Signal("EMT");
public static final Signal SIGFPE = new Signal("FPE");
public static final Signal SIGHUP = new Signal("HUP");
public static final Signal SIGILL = new Signal("ILL");
public static final Signal SIGINT = new Signal("INT");
public static final Signal SIGIO = new Signal("IO");
public static final Signal SIGKILL = new Signal("KILL");
public static final Signal SIGPIPE = new Signal("PIPE");
public static final Signal SIGPOLL = new Signal("POLL");
public static final Signal SIGPROF = new Signal("PROF");
public static final Signal SIGPWR = new Signal("PWR");
public static final Signal SIGQUIT = new Signal("QUIT");
public static final Signal SIGSEGV = new Signal("SEGV");
public static final Signal SIGSTOP = new Signal("STOP");
public static final Signal SIGSYS = new Signal("SYS");
public static final Signal SIGTERM = new Signal("TERM");
public static final Signal SIGTRAP = new Signal("TRAP");
public static final Signal SIGTSTP = new Signal("TSTP");
public static final Signal SIGTTIN = new Signal("TTIN");
public static final Signal SIGTTOU = new Signal("TTOU");
public static final Signal SIGURG = new Signal("URG");
public static final Signal SIGUSR1 = new Signal("USR1");
public static final Signal SIGUSR2 = new Signal("USR2");
public static final Signal SIGVTALRM = new Signal("VTALRM");
public static final Signal SIGWINCH = new Signal("WINCH");
public static final Signal SIGXCPU = new Signal("XCPU");
public static final Signal SIGXFSZ = new Signal("XFSZ");

/**
 * Never empty, upper case, without surrounding spaces and never starting with SIG.
 */
private final String name;


// public constructors

public Signal(String specifiedName)
{
// Example: " term " becomes "TERM", while "sigterm" becomes "SIGTERM" and is rejected; a null name
// throws NullPointerException.
this.name = specifiedName.trim().toUpperCase();
// the name is given without the "SIG" prefix
if (this.name.length() == 0 || this.name.startsWith("SIG"))
  {
  // Also thrown for a name that is blank after trimming.
  throw new IllegalArgumentException();
  }
}


// public instance methods

@Override public final boolean equals(Object that)
{
if (that == this)
  {
  return true;
  }
// Comparing classes rather than using instanceof keeps equals symmetric.
if (that == null || this.getClass() != that.getClass())
  {
  return false;
  }
return this.isEqual(that);
}

protected boolean isEqual(Object that)
{
Signal signal = (Signal) that;
return EqualTool.equals(this.name, signal.name);
}

@Override public final int hashCode()
{
// Mixing in the class hash keeps hashCode in step with the class check in equals.
return HashTool.combine(this.getClass().hashCode(), this.computeHashCode());
}

protected int computeHashCode()
{
return HashTool.compute(this.name);
}

public final String getName()
{
return this.name;
}

public final String getOSName()
{
// Example: a Signal named "HUP" yields "SIGHUP".
return "SIG" + this.name;
}

@Override public String toString()
{
// Printing shows the prefixed OS form, such as SIGINT.
return this.getOSName();
}
}
