package net.brirodor.util;

//------------------------------------------------------------------------------
/**
* <p>
* Generic timer class exception.
* </p>
*
*/
public class TimerException extends Exception
{
  // Constructors

  //----------------------------------------------------------------------------
  /**
  * <p>
  * No-args constructor.
  * </p>
  */
  public TimerException()
  {
    // empty implementation
  }

  //----------------------------------------------------------------------------
  /**
  * <p>
  * Constructs a TimerException.
  * </p>
  *
  * @param pzMessage
  *    the string to display if this exception is printed.
  */
  public TimerException(String pzMessage)
  {
    super(pzMessage);
  }

  //----------------------------------------------------------------------------
  /**
  * <p>
  * Constructs a TimerException.
  * </p>
  *
  * @param pException
  *    exception that is being wrapped.
  */
  public TimerException(Throwable pException)
  {
    // With only a cause, the message defaults to the cause's toString(), as Throwable defines.
    super(pException);
  }

  //----------------------------------------------------------------------------
  /**
  * <p>
  * Constructs a TimerException.
  * </p>
  *
  * @param pException
  *    exception that is being wrapped.
  * @param pzMessage
  *    the string to display if this exception is printed.
  */
  public TimerException(Throwable pException, String pzMessage)
  {
    // Arguments arrive cause first, but Exception takes the message first.
    super(pzMessage, pException);
  }

  // Public instance methods.

  //----------------------------------------------------------------------------
  /**
  * <p>
  * Returns the root cause exception if one exists, or null if there is not one.
  * </p>
  *
  * @return
  *    the {@link java.lang.Throwable} that is the root cause.
  */
  public Throwable getRootCause()
  {
    // Returns only the immediate cause; the chain is not walked any further.
    return getCause();
  }

  //----------------------------------------------------------------------------
  /**
  * <p>
  * Gets a string of this exception followed by its root cause.
  * </p>
  *
  * @return a string containing detailed information on what this exception
  *         represents.
  */
  public String toString()
  {
    String zValue;

    zValue = super.toString();
    // With no cause this appends ": null", for example "net.brirodor.util.TimerException: msg:
    // null".
    zValue += ": " + getRootCause();

    return zValue;
  }

  private static final long serialVersionUID = -3649004744097940086L;

}
