package net.brirodor.util;

import java.util.EnumSet;
import java.util.Iterator;

import net.brirodor.util.lang.Message;

/**
 * Helper methods for parsing and formatting enum values. The lookups are done
 * dynamically and may be costly, so this class should be used sparingly.
 *
 */
public final class EnumHelper
{

  /**
   * Only static helpers; no instances are created.
   */
  private EnumHelper()
  {
    super();
  }

  /**
   * Parses a string <code>pName</code> for its corresponding enum value. The
   * string has to match exactly one of the enum constant names!
   *
   * @param pType  The enum type.
   * @param pName The enum constant's name (will not be trimmed, whitespaces from
   *     prefix or suffix might result in no match).
   * @return The corresponding enum value, never <code>null</code>.
   * @exception IllegalArgumentException If pName is <code>null</code>, an empty string or
   *     does not exactly match an enum constant name.
   */
  public static <T extends Enum<T>> T parseFromNameExact(
    final  Class<T>                pType,
    final String                   pName)
  {
    return parseFromName(pType, pName, true, false);
  }

  /**
   * Parses a string <code>pName</code> for its corresponding enum value. The
   * string has to match one of the enum constant names, case is ignored.
   *
   * @param pType  The enum type.
   * @param pName The enum constant's name (will not be trimmed, whitespaces from
   *     prefix or suffix might result in no match).
   * @return The corresponding enum value, or <code>null</code> if pName is
   *     <code>null</code>, an empty string or does not match an enum constant name.
   */
  public static <T extends Enum<T>> T parseFromNameNullAndCaseSafe(
    final  Class<T>                pType,
    final String                   pName)
  {
    return parseFromName(pType, pName, false, true);
  }

  /**
   * Parses a string <code>pName</code> for its corresponding enum value. The
   * string has to match one of the enum constant names (optionally case will
   * not be matched).
   *
   * @param pType  The enum type.
   * @param pName The enum constant's name (will not be trimmed, whitespaces from
   *     prefix or suffix might result in no match).
   * @param pbMatchCase If <code>true</code> case will never be ignored
   *     an enum will only be chosen if case and content matches.
   * @param pbAllowNull If <code>true</code> then a <code>null</code> result
   *     will be returned if, for whichever reason, no enum can be found. If
   *     this flag is not set then an {@link IllegalArgumentException} will
   *     be thrown instead.
   * @return The corresponding enum value, if <code>pbAllowNull</code> else
   *     never <code>null</code>.
   * @exception IllegalArgumentException If pName is <code>null</code>, an empty string or
   *     does not match an enum constant name and <code>pbAllowNull</code> is not set.
   */
  public static <T extends Enum<T>> T parseFromName(
    final  Class<T>                pType,
    final String                   pName,
    final boolean                  pbMatchCase,
    final boolean                  pbAllowNull)
  {
    // A null or empty name skips the lookup and goes straight to the null-or-exception decision
    // below.
    if ((pName != null) && (pName.length() > 0))
    {
      try
      {
        try
        {
          // The exact, case-sensitive match is tried first. Enum.valueOf throws
          // IllegalArgumentException when no constant has this name.
          return Enum.valueOf(pType, pName);
        }
        catch (final IllegalArgumentException eIgnore)
        {
          if (!pbMatchCase)
          {
            // Constants are scanned in declaration order. If two constants differ only in case,
            // for example "Foo" and "FOO", the name "foo" yields whichever is declared first.
            for (final T eValue : EnumSet.allOf(pType))
            {
              if (pName.equalsIgnoreCase(eValue.name()))
              {
                return eValue;
              }
            }
          }
        }
      }
      catch (final IllegalArgumentException eIgnore)
      {
        // falls through to the null result or the exception below
      }
    }
    // Reached on null, empty or unmatched names. With pbAllowNull set this path never throws.
    if (pbAllowNull)
    {
      return null;
    }
    // The message lists every constant, for example "'x' is not in [A, B]".
    throw new IllegalArgumentException(
      "'" + pName + "' is not in " + EnumSet.allOf(pType));
  }

  /**
   * Creates a textual representation of an enum value (GUI) by formatting a
   * message keyed by the enum's class and constant name.
   * @param pValue The enum value (may be <code>null</code>).
   * @return The textual representation, never <code>null</code>.
   */
  public static <T extends Enum<T>> String formatGui(
    final T pValue)
  {
    if (pValue != null)
    {
      // The message key is built from the value's runtime class and the constant name.
      final Message eMessage = new Message(pValue.getClass(), pValue.name());

      return eMessage.format();
    }
    else
      return "null";
  }

}
