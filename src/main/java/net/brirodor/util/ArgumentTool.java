/*
 * Static guard methods that check one argument and hand it back, so a check can wrap an expression
 * inline, even inside a super(...) call. The trimming checks return the trimmed text instead of
 * the input. Every failed check throws IllegalArgumentException with a message built from the
 * rejected value and, in the overloads taking pArgumentName, that name. Numeric checks come in
 * short, int, long, float and double overloads, each with the same three shapes: positive,
 * non-negative and inclusive range. No state is kept, so the methods can be called in any order
 * and from any thread.
 */
package net.brirodor.util;

public final class ArgumentTool
{
   // this is a utility class, prevent instantiation

   private ArgumentTool()
   {}

   /**
    * Returns the same reference, which lets the check sit inside a super(...) call, as the Base45
    * stream constructors do.
    */
   public static <T> T nonNullArgument(final T pArgument) throws IllegalArgumentException
   {
      if (pArgument == null)
         throw new IllegalArgumentException("argument is null");

      return pArgument;
   }

   /**
    * pArgumentName only feeds the message; a null name is turned into the text null by string
    * concatenation, giving 'null' is null.
    */
   public static <T> T nonNullArgument(final T pArgument, final String pArgumentName) throws IllegalArgumentException
   {
      if (pArgument == null)
         throw new IllegalArgumentException("'" + pArgumentName + "' is null");

      return pArgument;
   }

   /**
    * Never throws; a null reference counts as empty, but a string of only spaces does not, since
    * no trimming happens here.
    */
   public static boolean isNullOrEmpty(final String pArgument)
   {
      return ((pArgument == null) || pArgument.isEmpty());
   }

   /**
    * Null is checked first, so the two failures give different messages: null reports is null and
    * "" reports is empty. A string of blanks passes.
    */
   public static String nonEmptyString(final String pArgument) throws IllegalArgumentException
   {
      if (pArgument == null)
         throw new IllegalArgumentException("argument is null");
      if (pArgument.isEmpty())
         throw new IllegalArgumentException("argument is empty");

      return pArgument;
   }

   /**
    * Same two-step check, with the argument named in quotes, e.g. 'path' is empty.
    */
   public static String nonEmptyString(final String pArgument, final String pArgumentName)
         throws IllegalArgumentException
   {
      if (pArgument == null)
         throw new IllegalArgumentException("'" + pArgumentName + "' is null");
      if (pArgument.isEmpty())
         throw new IllegalArgumentException("'" + pArgumentName + "' is empty");

      return pArgument;
   }

   /**
    * Returns the trimmed text, not the input: "  id " comes back as "id". String.trim removes
    * leading and trailing characters up to U+0020, so a string of only spaces or tabs fails as
    * empty.
    */
   public static String nonEmptyWhenTrimmed(final String pArgument) throws IllegalArgumentException
   {
      if (pArgument == null)
         throw new IllegalArgumentException("argument is null");
      else
      {
         final String vTrimmed = pArgument.trim();

         if (vTrimmed.isEmpty())
            throw new IllegalArgumentException("argument is empty (when trimmed)");

         return vTrimmed;
      }
   }

   /**
    * Named form of the trimming check; callers must use the returned value to get the trimmed
    * text.
    */
   public static String nonEmptyWhenTrimmed(final String pArgument, final String pArgumentName)
         throws IllegalArgumentException
   {
      if (pArgument == null)
         throw new IllegalArgumentException("'" + pArgumentName + "' is null");
      else
      {
         final String vTrimmed = pArgument.trim();

         if (vTrimmed.isEmpty())
            throw new IllegalArgumentException("'" + pArgumentName + "' is empty (when trimmed)");

         return vTrimmed;
      }
   }

   /**
    * Folds null, empty and blank input into null instead of throwing: " " and null both give null,
    * and " x " gives "x".
    */
   public static String nonEmptyWhenTrimmedOrNull(final String pArgument)
   {
      if (pArgument == null)
         return null;

      final String vTrimmed = pArgument.trim();

      return vTrimmed.isEmpty() ? null : vTrimmed;
   }

   /**
    * Zero is rejected along with negatives: 0 throws with the message argument is negative or
    * zero: 0, while 1 through Short.MAX_VALUE pass.
    */
   public static short positiveValue(final short pArgument) throws IllegalArgumentException
   {
      if (pArgument <= 0)
         throw new IllegalArgumentException("argument is negative or zero: " + pArgument);

      return pArgument;
   }

   public static short positiveValue(final short pArgument, final String pArgumentName) throws IllegalArgumentException
   {
      if (pArgument <= 0)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative or zero: " + pArgument);

      return pArgument;
   }

   /**
    * Zero is accepted here; only values below zero throw.
    */
   public static short nonNegativeValue(final short pArgument) throws IllegalArgumentException
   {
      if (pArgument < 0)
         throw new IllegalArgumentException("argument is negative: " + pArgument);

      return pArgument;
   }

   public static short nonNegativeValue(final short pArgument, final String pArgumentName)
         throws IllegalArgumentException
   {
      if (pArgument < 0)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative: " + pArgument);

      return pArgument;
   }

   /**
    * Both bounds are inclusive: valueInRange(5, 1, 5) returns 5, while 6 throws argument must be
    * between 1 and 5, but is 6. If pLowerBound exceeds pUpperBound, every value fails one of the
    * two tests and throws.
    */
   public static short valueInRange(final short pArgument, final short pLowerBound, final short pUpperBound)
         throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException("argument must be between " + pLowerBound + " and " + pUpperBound
               + ", but is " + pArgument);

      return pArgument;
   }

   /**
    * The name goes at the front of the message without quotes, unlike the other named checks, e.g.
    * port must be between 1 and 100, but is 0.
    */
   public static short valueInRange(final short pArgument, final short pLowerBound, final short pUpperBound,
         final String pArgumentName)
               throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException(
               pArgumentName + " must be between " + pLowerBound + " and " + pUpperBound + ", but is " + pArgument);

      return pArgument;
   }

   /**
    * The int overloads mirror the short ones; each overload takes and returns its own type, so
    * nothing is widened or narrowed on the way out.
    */
   public static int positiveValue(final int pArgument) throws IllegalArgumentException
   {
      if (pArgument <= 0)
         throw new IllegalArgumentException("argument is negative or zero: " + pArgument);

      return pArgument;
   }

   public static int positiveValue(final int pArgument, final String pArgumentName) throws IllegalArgumentException
   {
      if (pArgument <= 0)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative or zero: " + pArgument);

      return pArgument;
   }

   public static int nonNegativeValue(final int pArgument) throws IllegalArgumentException
   {
      if (pArgument < 0)
         throw new IllegalArgumentException("argument is negative: " + pArgument);

      return pArgument;
   }

   public static int nonNegativeValue(final int pArgument, final String pArgumentName) throws IllegalArgumentException
   {
      if (pArgument < 0)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative: " + pArgument);

      return pArgument;
   }

   /**
    * Inclusive int range; with bounds Integer.MIN_VALUE and Integer.MAX_VALUE no value can fail.
    */
   public static int valueInRange(final int pArgument, final int pLowerBound, final int pUpperBound)
         throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException("argument must be between " + pLowerBound + " and " + pUpperBound
               + ", but is " + pArgument);

      return pArgument;
   }

   public static int valueInRange(final int pArgument, final int pLowerBound, final int pUpperBound,
         final String pArgumentName)
               throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException(
               pArgumentName + " must be between " + pLowerBound + " and " + pUpperBound + ", but is " + pArgument);

      return pArgument;
   }

   public static long positiveValue(final long pArgument) throws IllegalArgumentException
   {
      if (pArgument <= 0L)
         throw new IllegalArgumentException("argument is negative or zero: " + pArgument);

      return pArgument;
   }

   public static long positiveValue(final long pArgument, final String pArgumentName) throws IllegalArgumentException
   {
      if (pArgument <= 0L)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative or zero: " + pArgument);

      return pArgument;
   }

   public static long nonNegativeValue(final long pArgument) throws IllegalArgumentException
   {
      if (pArgument < 0L)
         throw new IllegalArgumentException("argument is negative: " + pArgument);

      return pArgument;
   }

   public static long nonNegativeValue(final long pArgument, final String pArgumentName) throws IllegalArgumentException
   {
      if (pArgument < 0L)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative: " + pArgument);

      return pArgument;
   }

   /**
    * Same inclusive test on long, so bounds beyond the int range work.
    */
   public static long valueInRange(final long pArgument, final long pLowerBound, final long pUpperBound)
         throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException("argument must be between " + pLowerBound + " and " + pUpperBound
               + ", but is " + pArgument);

      return pArgument;
   }

   public static long valueInRange(final long pArgument, final long pLowerBound, final long pUpperBound,
         final String pArgumentName)
               throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException(
               pArgumentName + " must be between " + pLowerBound + " and " + pUpperBound + ", but is " + pArgument);

      return pArgument;
   }

   /**
    * Float comparisons follow IEEE rules: -0.0F <= 0.0F is true, so negative zero is rejected,
    * while NaN compares false against 0.0F and is returned unchanged. Positive infinity passes.
    */
   public static float positiveValue(final float pArgument) throws IllegalArgumentException
   {
      if (pArgument <= 0.0F)
         throw new IllegalArgumentException("argument is negative or zero: " + pArgument);

      return pArgument;
   }

   public static float positiveValue(final float pArgument, final String pArgumentName) throws IllegalArgumentException
   {
      if (pArgument <= 0.0F)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative or zero: " + pArgument);

      return pArgument;
   }

   /**
    * Negative zero passes here because -0.0F < 0.0F is false, and NaN passes for the same reason;
    * negative infinity throws.
    */
   public static float nonNegativeValue(final float pArgument) throws IllegalArgumentException
   {
      if (pArgument < 0.0F)
         throw new IllegalArgumentException("argument is negative: " + pArgument);

      return pArgument;
   }

   public static float nonNegativeValue(final float pArgument, final String pArgumentName)
         throws IllegalArgumentException
   {
      if (pArgument < 0.0F)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative: " + pArgument);

      return pArgument;
   }

   /**
    * A NaN argument makes both comparisons false, so it is returned without an error; a NaN bound
    * switches off the test on its side.
    */
   public static float valueInRange(final float pArgument, final float pLowerBound, final float pUpperBound)
         throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException("argument must be between " + pLowerBound + " and " + pUpperBound
               + ", but is " + pArgument);

      return pArgument;
   }

   public static float valueInRange(final float pArgument, final float pLowerBound, final float pUpperBound,
         final String pArgumentName)
               throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException(
               pArgumentName + " must be between " + pLowerBound + " and " + pUpperBound + ", but is " + pArgument);

      return pArgument;
   }

   /**
    * Same IEEE edge cases as the float version: -0.0D is rejected, while NaN and positive infinity
    * pass.
    */
   public static double positiveValue(final double pArgument) throws IllegalArgumentException
   {
      if (pArgument <= 0.0D)
         throw new IllegalArgumentException("argument is negative or zero: " + pArgument);

      return pArgument;
   }

   public static double positiveValue(final double pArgument, final String pArgumentName)
         throws IllegalArgumentException
   {
      if (pArgument <= 0.0D)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative or zero: " + pArgument);

      return pArgument;
   }

   /**
    * Accepts 0.0D and -0.0D alike.
    */
   public static double nonNegativeValue(final double pArgument) throws IllegalArgumentException
   {
      if (pArgument < 0.0D)
         throw new IllegalArgumentException("argument is negative: " + pArgument);

      return pArgument;
   }

   public static double nonNegativeValue(final double pArgument, final String pArgumentName)
         throws IllegalArgumentException
   {
      if (pArgument < 0.0D)
         throw new IllegalArgumentException("'" + pArgumentName + "' is negative: " + pArgument);

      return pArgument;
   }

   /**
    * Inclusive double range; the message prints the bounds with Double.toString, e.g. argument
    * must be between 0.0 and 1.0, but is 1.5.
    */
   public static double valueInRange(final double pArgument, final double pLowerBound, final double pUpperBound)
         throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException("argument must be between " + pLowerBound + " and " + pUpperBound
               + ", but is " + pArgument);

      return pArgument;
      // note: silently accepts Not a Number values
   }

   public static double valueInRange(final double pArgument, final double pLowerBound, final double pUpperBound,
         final String pArgumentName)
               throws IllegalArgumentException
   {
      if ((pArgument < pLowerBound) || (pArgument > pUpperBound))
         throw new IllegalArgumentException(
               pArgumentName + " must be between " + pLowerBound + " and " + pUpperBound + ", but is " + pArgument);

      return pArgument;
      // note: silently accepts Not a Number values
   }

   /**
    * Always active, unlike the Java assert statement, and reports failure with
    * IllegalArgumentException rather than AssertionError. A null pMessage yields assertion failed:
    * true.
    */
   public static void assertTrue(final boolean pAssertion, final String pMessage) throws IllegalArgumentException
   {
      if (!pAssertion)
         throw new IllegalArgumentException("assertion failed: " + ((pMessage != null) ? pMessage : "true"));
   }

   /**
    * Throws when pAssertion is true; a null pMessage gives assertion failed: false.
    */
   public static void assertFalse(final boolean pAssertion, final String pMessage) throws IllegalArgumentException
   {
      if (pAssertion)
         throw new IllegalArgumentException("assertion failed: " + ((pMessage != null) ? pMessage : "false"));
   }
}
