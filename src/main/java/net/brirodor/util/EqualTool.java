package net.brirodor.util;

import java.util.Arrays;

/**
 * A utilities class quickly adding easy to call methods for equality checks.
 *
 */
public final class EqualTool
{

  /**
   * Only static helpers; no instances are created.
   */
  private EqualTool()
  {
    super();
  }

  /**
   * Compares two primitives for equality.
   *
   * @param pValue1 The first primitive to test.
   * @param pValue2 The second primitive to test.
   * @return <code>true</code> if and only if both, <code>pValue1</code> and
   *     <code>pValue2</code>, are either <code>true</code> or <code>false</code>.
   */
  public static boolean equals(final boolean pValue1, final boolean pValue2)
  {
    return pValue1 == pValue2;
  }

  /**
   * Compares two primitives for equality.
   *
   * @param pValue1 The first primitive to test.
   * @param pValue2 The second primitive to test.
   * @return <code>true</code> if and only if both, <code>pValue1</code> and
   *     <code>pValue2</code>, have the same value.
   */
  public static boolean equals(final byte pValue1, final byte pValue2)
  {
    return pValue1 == pValue2;
  }

  /**
   * Compares two primitives for equality.
   *
   * @param pValue1 The first primitive to test.
   * @param pValue2 The second primitive to test.
   * @return <code>true</code> if and only if both, <code>pValue1</code> and
   *     <code>pValue2</code>, have the same value.
   */
  public static boolean equals(final short pValue1, final short pValue2)
  {
    return pValue1 == pValue2;
  }

  /**
   * Compares two primitives for equality.
   *
   * @param pValue1 The first primitive to test.
   * @param pValue2 The second primitive to test.
   * @return <code>true</code> if and only if both, <code>pValue1</code> and
   *     <code>pValue2</code>, have the same value.
   */
  public static boolean equals(final char pValue1, final char pValue2)
  {
    return pValue1 == pValue2;
  }

  /**
   * Compares two primitives for equality.
   *
   * @param pValue1 The first primitive to test.
   * @param pValue2 The second primitive to test.
   * @return <code>true</code> if and only if both, <code>pValue1</code> and
   *     <code>pValue2</code>, have the same value.
   */
  public static boolean equals(final int pValue1, final int pValue2)
  {
    return pValue1 == pValue2;
  }

  /**
   * Compares two primitives for equality.
   *
   * @param pValue1 The first primitive to test.
   * @param pValue2 The second primitive to test.
   * @return <code>true</code> if and only if both, <code>pValue1</code> and
   *     <code>pValue2</code>, have the same value.
   */
  public static boolean equals(final long pValue1, final long pValue2)
  {
    return pValue1 == pValue2;
  }

  /**
   * Compares two primitives for equality.
   *
   * @param pValue1 The first primitive to test.
   * @param pValue2 The second primitive to test.
   * @return <code>true</code> if and only if both, <code>pValue1</code> and
   *     <code>pValue2</code>, have the same value.
   */
  public static boolean equals(final float pValue1, final float pValue2)
  {
    // Uses ==, so NaN never equals itself and 0.0f equals -0.0f.
    return pValue1 == pValue2;
  }

  /**
   * Compares two primitives for equality.
   *
   * @param pValue1 The first primitive to test.
   * @param pValue2 The second primitive to test.
   * @return <code>true</code> if and only if both, <code>pValue1</code> and
   *     <code>pValue2</code>, have the same value.
   */
  public static boolean equals(final double pValue1, final double pValue2)
  {
    // Uses ==, so NaN never equals itself and 0.0 equals -0.0.
    return pValue1 == pValue2;
  }

  /**
   * Compares two strings for equality. Even if the strings have the same length
   * they may be located in different memory regions. In that case equality will
   * not be taken for granted and a character-by-character comparison will be
   * performed.
   *
   * @param pValue1 The first string reference, may be <code>null</code>.
   * @param pValue2 The second string reference, may be <code>null</code>.
   * @return <code>true</code> if and only if either <code>pValue1</code> and
   *     <code>pValue2</code> are both the same reference or have the same
   *     character content, else <code>false</code>.
   */
  public static boolean equals(
    final String pValue1,
    final String pValue2)
  {
    // Two nulls are equal through the reference test. A single null is never equal.
    return (pValue1 == pValue2)
      || (((pValue1 != null) && (pValue2 != null)) && pValue1.equals(pValue2));
  }

  /**
   * Compares two objects for equality. Even if the objects have the same
   * length they may be located in different memory regions. In that case
   * equality will not be taken for granted and an element-by-element
   * comparison will be performed for each array.
   * <p>
   * The objects may also be completely independent from each other the
   * object's <code>equals</code> methods will be invoked.
   *
   * @param pValue1 The first object reference, may be <code>null</code>.
   * @param pValue2 The second object reference, may be <code>null</code>.
   * @return <code>true</code> if and only if either <code>pValue1</code> and
   *     <code>pValue2</code> are both the same reference or have the same
   *     content (or are equal by <code>equals</code>), else
   *     <code>false</code>.
   */
  public static boolean equals(final Object pValue1, final Object pValue2)
  {
    // Covers the same instance and two nulls.
    if (pValue1 == pValue2)
      return true;
    if ((pValue1 == null) || (pValue2 == null))
      return false;

    final Class eType1 = pValue1.getClass();
    final Class eType2 = pValue2.getClass();

    // The runtime classes must be identical. Integer 1 against Long 1 gives false, as does int[]
    // against long[], even where equals might say otherwise.
    if (eType1 != eType2)
      return false;

    // Arrays are compared by content, because Object.equals on arrays only compares references.
    if (eType1.isArray())
    {
      // Gleiches Array?
      final Class eRoot = eType1.getComponentType();

      if (eRoot != eType2.getComponentType())
        return false;

      // The casts below are safe because both values are known to share the same array class.
      if (eRoot.isPrimitive())
      {

        if (boolean.class == eRoot)
          return equals((boolean[])pValue1, (boolean[])pValue2);

        if (byte.class == eRoot)
          return equals((byte[])pValue1, (byte[])pValue2);

        if (char.class == eRoot)
          return equals((char[])pValue1, (char[])pValue2);

        if (short.class == eRoot)
          return equals((short[])pValue1, (short[])pValue2);

        if (int.class == eRoot)
          return equals((int[])pValue1, (int[])pValue2);

        if (long.class == eRoot)
          return equals((long[])pValue1, (long[])pValue2);

        if (float.class == eRoot)
          return equals((float[])pValue1, (float[])pValue2);

        if (double.class == eRoot)
          return equals((double[])pValue1, (double[])pValue2);

        throw new Error("unsupported array type: " + eRoot.getName());
      }
      // Nope, ist kein Primitiver-Haufen...
      else
        return equals((Object[])pValue1, (Object[])pValue2);
    }
    // OK, NonArray
    else
      return pValue1.equals(pValue2);
  }

  /**
   * Both null gives true and one null gives false. The lengths must match.
   */
  public static boolean equals(
    final boolean[] pArray1,
    final boolean[] pArray2)
  {
    return Arrays.equals(pArray1, pArray2);
  }

  /**
   * Compares the range starting at pnOffset1 with the range starting at pnOffset2. For example,
   * {1,2,3,4} at offset 1 with length 2 equals {2,3} at offset 0 with length 2.
   */
  public static boolean equals(
    final boolean[] pArray1,
    final int       pnOffset1,
    final int       pnLength1,
    final boolean[] pArray2,
    final int       pnOffset2,
    final int       pnLength2)
  {
    // The lengths are checked first. Different lengths give false without any array access.
    if (pnLength1 != pnLength2)
      return false;

    // The same array at the same offset is equal without reading elements. This test runs before
    // the null test, so two nulls at the same offset give true.
    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX         = pnOffset1;
    int       nOffsetY         = pnOffset2;

    // Bounds are not checked here. A range past the end throws ArrayIndexOutOfBoundsException, and
    // length 0 on non-null arrays gives true.
    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      if (pArray1[nOffsetX] != pArray2[nOffsetY])
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

  public static boolean equals(
    final byte[] pArray1,
    final byte[] pArray2)
  {
    return Arrays.equals(pArray1, pArray2);
  }

  public static boolean equals(
    final byte[] pArray1,
    final int    pnOffset1,
    final int    pnLength1,
    final byte[] pArray2,
    final int    pnOffset2,
    final int    pnLength2)
  {
    if (pnLength1 != pnLength2)
      return false;

    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX         = pnOffset1;
    int       nOffsetY         = pnOffset2;

    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      if (pArray1[nOffsetX] != pArray2[nOffsetY])
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

  public static boolean equals(
    final short[] pArray1,
    final short[] pArray2)
  {
    return Arrays.equals(pArray1, pArray2);
  }

  public static boolean equals(
    final short[] pArray1,
    final int     pnOffset1,
    final int     pnLength1,
    final short[] pArray2,
    final int     pnOffset2,
    final int     pnLength2)
  {
    if (pnLength1 != pnLength2)
      return false;

    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX         = pnOffset1;
    int       nOffsetY         = pnOffset2;

    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      if (pArray1[nOffsetX] != pArray2[nOffsetY])
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

  public static boolean equals(
    final char[] pArray1,
    final char[] pArray2)
  {
    return Arrays.equals(pArray1, pArray2);
  }

  public static boolean equals(
    final char[] pArray1,
    final int    pnOffset1,
    final int    pnLength1,
    final char[] pArray2,
    final int    pnOffset2,
    final int    pnLength2)
  {
    if (pnLength1 != pnLength2)
      return false;

    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX         = pnOffset1;
    int       nOffsetY         = pnOffset2;

    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      if (pArray1[nOffsetX] != pArray2[nOffsetY])
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

  public static boolean equals(
    final int[] pArray1,
    final int[] pArray2)
  {
    return Arrays.equals(pArray1, pArray2);
  }

  public static boolean equals(
    final int[] pArray1,
    final int   pnOffset1,
    final int   pnLength1,
    final int[] pArray2,
    final int   pnOffset2,
    final int   pnLength2)
  {
    if (pnLength1 != pnLength2)
      return false;

    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX       = pnOffset1;
    int       nOffsetY       = pnOffset2;

    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      if (pArray1[nOffsetX] != pArray2[nOffsetY])
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

  public static boolean equals(final long[] pArray1, final long[] pArray2)
  {
    return Arrays.equals(pArray1, pArray2);
  }

  public static boolean equals(
    final long[] pArray1,
    final int    pnOffset1,
    final int    pnLength1,
    final long[] pArray2,
    final int    pnOffset2,
    final int    pnLength2)
  {
    if (pnLength1 != pnLength2)
      return false;

    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX         = pnOffset1;
    int       nOffsetY         = pnOffset2;

    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      if (pArray1[nOffsetX] != pArray2[nOffsetY])
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

  /**
   * Arrays.equals compares by bit pattern, so here NaN equals NaN and 0.0f differs from -0.0f. The
   * ranged variant uses !=, which gives the opposite on both points.
   */
  public static boolean equals(
    final float[] pArray1,
    final float[] pArray2)
  {
    return Arrays.equals(pArray1, pArray2);
  }

  public static boolean equals(
    final float[] pArray1,
    final int     pnOffset1,
    final int     pnLength1,
    final float[] pArray2,
    final int     pnOffset2,
    final int     pnLength2)
  {
    if (pnLength1 != pnLength2)
      return false;

    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX         = pnOffset1;
    int       nOffsetY         = pnOffset2;

    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      if (pArray1[nOffsetX] != pArray2[nOffsetY])
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

  /**
   * Arrays.equals compares by bit pattern, so here NaN equals NaN and 0.0 differs from -0.0. The
   * ranged variant uses !=, which gives the opposite on both points.
   */
  public static boolean equals(
    final double[] pArray1,
    final double[] pArray2)
  {
    return Arrays.equals(pArray1, pArray2);
  }

  public static boolean equals(
    final double[] pArray1,
    final int      pnOffset1,
    final int      pnLength1,
    final double[] pArray2,
    final int      pnOffset2,
    final int      pnLength2)
  {
    if (pnLength1 != pnLength2)
      return false;

    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX       = pnOffset1;
    int       nOffsetY       = pnOffset2;

    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      if (pArray1[nOffsetX] != pArray2[nOffsetY])
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

  public static boolean equals(
    final Object[] pArray1,
    final Object[] pArray2)
  {
    // deepEquals compares nested arrays by content at any depth.
    return Arrays.deepEquals(pArray1, pArray2);
  }

  public static boolean equals(
    final Object[] pArray1,
    final int      pnOffset1,
    final int      pnLength1,
    final Object[] pArray2,
    final int      pnOffset2,
    final int      pnLength2)
  {
    if (pnLength1 != pnLength2)
      return false;

    if ((pArray1 == pArray2) && (pnOffset1 == pnOffset2))
      return true;

    if ((pArray1 == null) || (pArray2 == null))
      return false;

    int       nOffsetX = pnOffset1;
    int       nOffsetY = pnOffset2;

    for (int nIndex = 0;nIndex < pnLength1; nIndex++)
    {
      // Each element goes through equals(Object,Object). Nested arrays are therefore compared by
      // content, and elements of different runtime classes are unequal.
      if (!equals(pArray1[nOffsetX], pArray2[nOffsetY]))
        return false;

      nOffsetX++;
      nOffsetY++;
    }
    return true;
  }

}
