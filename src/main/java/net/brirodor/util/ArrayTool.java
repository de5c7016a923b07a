/*
 * Low-level helpers on arrays: forward byte search for a single value or a byte sequence, and
 * in-place order reversal for each primitive type and for object arrays. The sequence search uses
 * the single-byte search to jump between candidate starts and isMatch to confirm each one. None of
 * the methods check for null arrays or validate offsets, so bad indexes surface as the runtime's
 * array exceptions.
 */
package net.brirodor.util;

public final class ArrayTool
{
   // this is a utility class, prevent instantiation

   private ArrayTool()
   {}

   // single byte search

   public static int indexOf(final byte[] pArray, final byte pElement, final int pStartIndex)
   {
      // Linear scan from pStartIndex to the end; a start at or beyond the length returns -1 at
      // once, and a negative start throws. Example: searching {1,2,3,2} for 2 from index 2 returns
      // 3.
      for (int vIterator = pStartIndex; vIterator < pArray.length; ++vIterator)
      {
         if (pElement == pArray[vIterator])
            return vIterator;
      }

      return -1;
   }

   // byte array search

   public static int indexOf(final byte[] pArray, final byte[] pElements, final int pStartIndex)
   {
      // pElements must hold at least one byte, because pElements[0] is read unconditionally; an
      // empty pattern throws ArrayIndexOutOfBoundsException.
      final int vElementCount = pElements.length;
      final byte vFirstElement = pElements[0];

      int vStartIterator = indexOf(pArray, vFirstElement, pStartIndex);

      // Stops as soon as a candidate start leaves too little room for the whole pattern, so
      // isMatch never reads past the array end. Example: in {5,1,2,1,2,3}, pattern {1,2,3} fails
      // at candidate 1 when index 3 holds 1 instead of 3; the next 1 is at index 3, matches, and 3
      // is returned.
      while ((vStartIterator >= 0) && ((vStartIterator + vElementCount) <= pArray.length))
      {
         if (isMatch(pArray, vStartIterator, pElements, 0, vElementCount))
            return vStartIterator;

         // Resumes one past the failed candidate, so overlapping occurrences are still found.
         vStartIterator = indexOf(pArray, vFirstElement, vStartIterator + 1);
      }

      return -1;
   }

   // small matching block search

   public static boolean isMatch(final byte[] pArray, final int pArrayOffset, final byte[] pElements,
         final int pElementsoffset, final int pElementCount)
   {
      // Compares pElementCount bytes pairwise from the two offsets without bounds checks; the
      // caller must make sure both ranges fit. A count of zero returns true.
      int vArrayIterator = pArrayOffset;
      int vMatcherIterator = pElementsoffset;
      int vNumberOfHits = 0;

      while (vNumberOfHits < pElementCount)
      {
         if (pArray[vArrayIterator] != pElements[vMatcherIterator])
            return false;

         ++vNumberOfHits;
         ++vArrayIterator;
         ++vMatcherIterator;
      }

      return true;
   }

   // reverse element order in an array block

   public static void reverseElementOrderInPlace(final boolean[] pArray)
   {
      // Swaps mirrored pairs from both ends, length / 2 times, so the middle element of an
      // odd-length array stays put. Example: length 5 swaps 0 with 4 and 1 with 3, leaving index
      // 2; empty and single-element arrays do no swaps.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         // Holds the front value, since the next assignment overwrites it.
         final boolean vSaveTmpBooleanValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpBooleanValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }

   public static void reverseElementOrderInPlace(final byte[] pArray)
   {
      // Same mirrored swap as the boolean version, applied to bytes.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         final byte vSaveTmpByteValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpByteValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }

   public static void reverseElementOrderInPlace(final short[] pArray)
   {
      // Short elements, same pairwise swap; a null array throws on length.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         final short vSaveTmpShortValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpShortValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }

   public static void reverseElementOrderInPlace(final char[] pArray)
   {
      // Char variant of the mirrored swap; surrogate pairs are swapped as separate chars.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         final char vSaveTmpCharValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpCharValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }

   public static void reverseElementOrderInPlace(final int[] pArray)
   {
      // Int variant; for length 4 it swaps 0 with 3 and 1 with 2.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         final int vSaveTmpIntValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpIntValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }

   public static void reverseElementOrderInPlace(final long[] pArray)
   {
      // Long variant of the same length / 2 swaps.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         final long vSaveTmpLongValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpLongValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }

   public static void reverseElementOrderInPlace(final float[] pArray)
   {
      // Float variant; the values move by plain assignment.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         final float vSaveTmpFloatValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpFloatValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }

   public static void reverseElementOrderInPlace(final double[] pArray)
   {
      // Double variant of the mirrored swap.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         final double vSaveTmpDoubleValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpDoubleValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }

   public static <T> void reverseElementOrderInPlace(final T[] pArray)
   {
      // Swaps references only; the element objects are neither copied nor touched, and null
      // elements move like any other.
      final int vArraySize = pArray.length;
      final int vNumberOfSwaps = vArraySize / 2;
      int vFirstIndex = 0;
      int vSecondIndex = vArraySize - 1;

      int vNumberOfSwapsDone = 0;

      while (vNumberOfSwapsDone < vNumberOfSwaps)
      {
         final T vSaveTmpComponentValue = pArray[vFirstIndex];

         pArray[vFirstIndex] = pArray[vSecondIndex];

         pArray[vSecondIndex] = vSaveTmpComponentValue;

         ++vFirstIndex;
         --vSecondIndex;

         ++vNumberOfSwapsDone;
      }
   }
}
