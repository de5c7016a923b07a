package net.brirodor.util;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import net.brirodor.util.lang.Message;

/**
 * Useful tools for <code>Exception</code>s. Creating error messages as well
 * as formatting stack traces.
 * 
*/
public final class ExceptionTool
{

  /**
   * The default limit for <code>getMessageOf(Throwable,int)</code>.
   * 
   * @see #getMessageOf(Throwable,int)
   */
  public static final int DEFAULT_MESSAGE_LIMIT = 120;

  /**
   * Only static helpers; no instances are created.
   */
  private ExceptionTool()
  {
    super();
  }

  /**
   * This will create an display message of the given <code>Throwable</code>
   * using <code>0</code> as <code>limit</code> value.
   * 
   * @param pThrowable The exception, may be <code>null</code>.
   * @return The text, never <code>null</code>.
   */
  public static String getMessageOf(final Throwable pThrowable)
  {
    // The 0 is handed to StringTool.limit unchanged.
    return getMessageOf(pThrowable, 0);
  }

  /**
   * This will create an display message of the given <code>Throwable</code>.
   * If the Throwable's <code>getMessage</code> is empty or <code>null</code>
   * its <code>toString</code> is used. Otherwise, for a
   * {@link FileNotFoundException} or an {@link UnknownHostException} the
   * message is formatted by a resource message, for any other type the
   * message itself is used. The result is <code>"null"</code> in case
   * pThrowable is <code>null</code>.
   * <p>
   * The text is finally shortened by <code>StringTool.limit</code> using
   * <code>pnLimit</code>.
   *
   * @param pThrowable The exception, may be <code>null</code>.
   * @param pnLimit The maximum length of the returned text.
   * @return The description, never <code>null</code>.
   */
  public static String getMessageOf(
    final Throwable pThrowable,
    final int       pnLimit)
  {
    // A null throwable yields "null", which is returned without applying the limit.
    String result = "null";

    if (pThrowable != null)
    {
      final String eMessage = pThrowable.getMessage();
      final String text; 
      
      // An empty message is treated like a missing one. toString then gives at least the class
      // name, for example "java.io.IOException".
      if ((eMessage != null) && (eMessage.length() > 0))
      {
        // Wenn anwendbar, dann über Ressourcen gehen...
        if (pThrowable instanceof FileNotFoundException)
        {
          // The original message is the single argument of the resource text.
          text = formatMessage("FileNotFound", eMessage);
        }
        else
        if (pThrowable instanceof UnknownHostException)
        {
          text = formatMessage("UnknownHost", eMessage);
        }
        // Wenn alles nix hilft, dann die simple Message...
        else
        {
          text = eMessage;
        }
      }
      else
      {
        text = pThrowable.toString();
      }
      
      // The limit applies to every branch, including the resource-formatted texts.
      result = StringTool.limit(text, pnLimit);
    }
    
    return result;
  }

  private static String formatMessage(
    final String   pKey,
    final Object...pArgs)
  {
    // The key is resolved against ExceptionTool, so the texts must be provided under that class.
    return new Message(ExceptionTool.class, pKey).format(pArgs);
  }

  /**
   * This will provision a stack trace of pThrowable and all (topdown) causes.
   * 
   * @param pThrowable The exception, may be <code>null</code>.
   * @return The stack trace, never <code>null</code>.
   */
  public static String getStackTraceOf(final Throwable pThrowable)
  {
    return getStackTraceOf(pThrowable, false);
  }

  /**
   * This will provision a stack trace of pThrowable and all (topdown) causes.
   * 
   * @param pThrowable The exception, may be <code>null</code>.
   * @param pbCate Currently without effect, all causes are always included.
   * @return The stack trace, never <code>null</code>.
   */
  public static String getStackTraceOf(
    final Throwable pThrowable, 
    final boolean   pbCate)
  {
    final StringWriter eWriter = new StringWriter();
    final PrintWriter  ePrinter = new PrintWriter(eWriter);
    
    // Walks from the outermost throwable down to the root cause. The separator is printed only
    // between entries, never after the last one.
    for (Throwable e = pThrowable; e != null;)
    {
      e.printStackTrace(ePrinter);
      
      e = e.getCause();
      if (e != null)
      {
        ePrinter.println("----------------------------------------------------------------------");
        ePrinter.println("caused by:");
      }
    }

    final String eResult = eWriter.toString();
    
    return eResult;
  }
 
}
