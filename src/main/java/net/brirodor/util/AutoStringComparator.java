/*
 * Orders strings as integers, floating-point numbers, yyyy-MM-dd dates or plain text, taking the
 * first enabled kind whose parse succeeds for both values. The kinds still allowed live in one bit
 * mask. train narrows the mask by clearing each kind a sample fails to parse, and compare clears a
 * kind too when either value fails it, so later calls fall through to looser orderings. Because of
 * this, one instance carries what it learned from call to call.
 */
package net.brirodor.util;

import java.text.ParseException;
import java.util.Comparator;

public class AutoStringComparator implements Comparator<String>
{
   public static final int FLAVOR_STRING = 0;

   public static final int FLAVOR_INTEGER = 1;

   /**
    * The bits are 1, 4 and 16, so ALL_FLAVORS_MASK is 21; FLAVOR_STRING is 0 and needs no bit, as
    * text order is the fallback.
    */
   public static final int FLAVOR_FLOATING = 1 << 2;

   public static final int FLAVOR_DATE_ISO = 1 << 4;

   public static final int ALL_FLAVORS_MASK = FLAVOR_INTEGER | FLAVOR_FLOATING | FLAVOR_DATE_ISO;

   /**
    * A zero mask sends compare straight to String.compareTo.
    */
   public static final int STRINGS_ONLY_MASK = FLAVOR_STRING;

   private int enabledFlavors;

   public AutoStringComparator()
   {
      this.enabledFlavors = ALL_FLAVORS_MASK;
   }

   public AutoStringComparator(final int pFlavorsMask)
   {
      this.enabledFlavors = pFlavorsMask;
   }

   public final int getEnabledFlavors()
   {
      return enabledFlavors;
   }

   public final void setEnabledFlavors(final int pFlavorsMask)
   {
      this.enabledFlavors = pFlavorsMask;
   }

   public void train(final Iterable<String> pDataSet)
   {
      if (pDataSet != null)
      {
         for (final String vValue : pDataSet)
            train(vValue);
      }
   }

   /**
    * Each enabled kind is tested on its own, so a value can keep several: "7" keeps integer and
    * floating, "7.5" clears integer only, and "abc" clears all three. Training only clears bits;
    * it never sets one again.
    */
   public void train(String pValue)
   {
      if (pValue != null)
      {
         if (FlagTool.isSet(this.enabledFlavors, FLAVOR_INTEGER))
         {
            try
            {
               Integer.parseInt(pValue);
            }
            catch (final NumberFormatException vException)
            {
               this.enabledFlavors = FlagTool.clear(this.enabledFlavors, FLAVOR_INTEGER);
            }
         }

         if (FlagTool.isSet(this.enabledFlavors, FLAVOR_FLOATING))
         {
            try
            {
               Double.parseDouble(pValue);
            }
            catch (final NumberFormatException vException)
            {
               this.enabledFlavors = FlagTool.clear(this.enabledFlavors, FLAVOR_FLOATING);
            }
         }

         if (FlagTool.isSet(this.enabledFlavors, FLAVOR_DATE_ISO))
         {
            try
            {
               DateTool.parse("yyyy-MM-dd",pValue);
            }
            catch (final ParseException vException)
            {
               this.enabledFlavors = FlagTool.clear(this.enabledFlavors, FLAVOR_DATE_ISO);
            }
         }
      }
   }

   @Override
   public final int compare(final String pValue1, final String pValue2)
   {
      // Reference equality only; equal but distinct strings go through the parsing branches below.
      // Two nulls meet here and compare equal, and null sorts before any string.
      if (pValue1 == pValue2)
         return 0;

      if ((pValue1 == null) && (pValue2 != null))
         return -1;

      if ((pValue1 != null) && (pValue2 == null))
         return 1;

      // Numeric order comes before text order: "9" against "10" gives a negative result here,
      // where String.compareTo would give a positive one.
      if (FlagTool.isSet(this.enabledFlavors, FLAVOR_INTEGER))
      {
         try
         {
            return Integer.valueOf(pValue1).compareTo(Integer.valueOf(pValue2));
         }
         catch (final NumberFormatException vException)
         {
            // A failed parse clears the kind for every later call, so one non-numeric value
            // switches the rest of a sort to the next ordering.
            this.enabledFlavors = FlagTool.clear(this.enabledFlavors, FLAVOR_INTEGER);
         }
      }

      if (FlagTool.isSet(this.enabledFlavors, FLAVOR_FLOATING))
      {
         try
         {
            return Double.valueOf(pValue1).compareTo(Double.valueOf(pValue2));
         }
         catch (final NumberFormatException vException)
         {
            this.enabledFlavors = FlagTool.clear(this.enabledFlavors, FLAVOR_FLOATING);
         }
      }

      if (FlagTool.isSet(this.enabledFlavors, FLAVOR_DATE_ISO))
      {
         try
         {
            return DateTool.parse("yyyy-MM-dd",pValue1).compareTo(DateTool.parse("yyyy-MM-dd",pValue2));
         }
         catch (final ParseException vException)
         {
            this.enabledFlavors = FlagTool.clear(this.enabledFlavors, FLAVOR_DATE_ISO);
         }
      }

      return pValue1.compareTo(pValue2);
   }

}
