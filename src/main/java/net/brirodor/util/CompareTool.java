package net.brirodor.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Utility methods to compare values of all data types.  All methods are
 * null-safe.</p>
 */
public final class CompareTool {

  /**
   * Private so the class cannot be instantiated; every member is static.
   */
  private CompareTool() {
  }

  /**
   * <p>Tests the two given objects for being of the exactly same class.</p>
   *
   * @param pObject1
   *          the first object to test.
   * @param pObject2
   *          the second object to test.
   * @return {@code
   *         true} if both classes are the exactly same class, {@code false}
   *         otherwise.
   */
  public static boolean areOfSameClass(final Object pObject1, final Object pObject2) {
    // Same reference, including both null, counts as the same class.
    if (pObject1 == pObject2) {
      return true;
    }
    if ((pObject1 == null) || (pObject2 == null)) {
      return false;
    }
    // Exact class identity, so a subclass instance and a superclass instance give false.
    return pObject1.getClass() == pObject2.getClass();
  }

  /**
   * <p>Compares the given {@code boolean} values.  {@code false < true}.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final boolean pValue1, final boolean pValue2) {
    // Orders false before true, so compare(false, true) is -1 and compare(true, false) is 1.
    return pValue1 == pValue2 ? 0 : pValue1 ? 1 : -1;
  }

  /**
   * <p>Compares the given {@code byte} values for order using signed comparison.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final byte pValue1, final byte pValue2) {
    return pValue1 == pValue2 ? 0 : Byte.compare(pValue1, pValue2);
  }

  /**
   * <p>Compares the given {@code short} values for order using signed comparison.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final short pValue1, final short pValue2) {
    return pValue1 == pValue2 ? 0 : Short.compare(pValue1, pValue2);
  }

  /**
   * <p>Compares the given {@code char} values for order using {@link
   * Character#compare(char, char)}.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final char pValue1, final char pValue2) {
    return pValue1 == pValue2 ? 0 : Character.compare(pValue1, pValue2);
  }

  /**
   * <p>Compares the given {@code int} values for order using signed comparison.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final int pValue1, final int pValue2) {
    return pValue1 == pValue2 ? 0 : Integer.compare(pValue1, pValue2);
  }

  /**
   * <p>Compares the given {@code long} values for order using signed comparison.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final long pValue1, final long pValue2) {
    return pValue1 == pValue2 ? 0 : Long.compare(pValue1, pValue2);
  }

  /**
   * <p>Compares the given {@code float} values for order using {@link
   * Float#compare(float, float)}.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final float pValue1, final float pValue2) {
    // Unlike Float.compare alone, 0.0f and -0.0f give 0 here because == treats them as equal. NaN
    // fails ==, so Float.compare decides: NaN equals NaN and sorts above every other value.
    return pValue1 == pValue2 ? 0 : Float.compare(pValue1, pValue2);
  }

  /**
   * <p>Compares the given {@code double} values for order using {@link
   * Double#compare(double, double)}.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final double pValue1, final double pValue2) {
    // Unlike Double.compare alone, 0.0 and -0.0 give 0 here because == treats them as equal. NaN
    // fails ==, so Double.compare decides: NaN equals NaN and sorts above every other value.
    return pValue1 == pValue2 ? 0 : Double.compare(pValue1, pValue2);
  }

  /**
   * <p>Compares the given {@code Comparable} values.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @param <T>
   *          the common type.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static <T extends Comparable<? super T>> int compare(final T pValue1, final T pValue2) {
    // Same reference, including both null, is equal. After that, null sorts before any non-null
    // value.
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    return pValue1.compareTo(pValue2);
  }

  /**
   * <p>Compares objects.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final Object pValue1, final Object pValue2) {
    // Same reference, including both null, is equal. After that, null sorts before any non-null
    // value.
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    Class<?> tClass1 = pValue1.getClass();
    Class<?> tClass2 = pValue2.getClass();
    // Different runtime classes are ordered by class name alone, whatever the values. Integer 5
    // sorts before Long 1 because "java.lang.Integer" < "java.lang.Long".
    if (tClass1 != tClass2) {
      return tClass1.getName().compareTo(tClass2.getName());
    }
    // objects from same class are compared ...
    if (tClass1.isArray()) {
      // Both objects have the same array class here, so their component types also match. Two
      // int[] arrays reach the primitive branch below.
      tClass1 = tClass1.getComponentType();
      tClass2 = tClass2.getComponentType();
      if (tClass1 != tClass2) {
        return tClass1.getName().compareTo(tClass2.getName());
      }
      // Each cast picks the matching array overload by static type, so elements are compared as
      // primitives, not boxed.
      if (tClass1.isPrimitive()) {
        if (boolean.class == tClass1) {
          return compare((boolean[]) pValue1, (boolean[]) pValue2);
        }
        if (byte.class == tClass1) {
          return compare((byte[]) pValue1, (byte[]) pValue2);
        }
        if (char.class == tClass1) {
          return compare((char[]) pValue1, (char[]) pValue2);
        }
        if (short.class == tClass1) {
          return compare((short[]) pValue1, (short[]) pValue2);
        }
        if (int.class == tClass1) {
          return compare((int[]) pValue1, (int[]) pValue2);
        }
        if (long.class == tClass1) {
          return compare((long[]) pValue1, (long[]) pValue2);
        }
        if (float.class == tClass1) {
          return compare((float[]) pValue1, (float[]) pValue2);
        }
        if (double.class == tClass1) {
          return compare((double[]) pValue1, (double[]) pValue2);
        }
        throw new Error("unsupported array type: " + tClass1.getName());
      }
      // Reference arrays are compared element by element, and each element recurses into
      // compare(Object, Object). Nested arrays and collections are therefore handled.
      return compare((Object[]) pValue1, (Object[]) pValue2);
    }
    // pValue2 has the same class as pValue1 here, so the cast to Collection cannot fail.
    if (pValue1 instanceof Collection<?>) {
      return compareItems((Collection<?>) pValue1, (Collection<?>) pValue2);
    }
    if (pValue1 instanceof Comparable<?>) {
      // compareTo runs unchecked on two instances of the same class. It may still throw
      // ClassCastException if that class's compareTo rejects its argument.
      return compareComparable((Comparable<?>) pValue1, pValue2);
    }
    // Fallback for values that are neither arrays, collections nor Comparable. Two different
    // objects with the same toString text compare as 0.
    return pValue1.toString().compareTo(pValue2.toString());
  }

  /**
   * <p>Compares collections by iterating over all items, not using {@link
   * java.util.Collection#equals(Object)}.</p>
   *
   * @param pItems1
   *          the collection of items to compare with a second collection.
   * @param pItems2
   *          the collection of items for a comparison with a first collection.
   * @return a negative value if {@code pItems1 < pItems2}, zero if {@code
   *         pItems1 == pItems2} and a positive value if {@code pItems1 >
   *         pItems2}.
   */
  @SuppressWarnings("rawtypes")
  public static int compareItems(final Collection pItems1, final Collection pItems2) {
    // Lexicographic: same reference or both null is equal, null sorts first, then items are
    // compared pairwise in iteration order. For collections without a fixed order, the result
    // follows whatever order the iterators yield.
    if (pItems1 == pItems2) {
      return 0;
    }
    if (pItems1 == null) {
      return -1;
    }
    if (pItems2 == null) {
      return 1;
    }
    Iterator tItr1 = pItems1.iterator();
    Iterator tItr2 = pItems2.iterator();
    int tResult;
    for (;tItr1.hasNext() && tItr2.hasNext();) {
      tResult = compare(tItr1.next(), tItr2.next());
      if (tResult != 0) {
        return tResult;
      }
    }
    // When one collection is a prefix of the other, the shorter one sorts first: [1, 2] < [1, 2,
    // 3]. Uses size(), not the number of items iterated.
    return compareInts(pItems1.size(), pItems2.size());
  }

  /**
   * <p>Compares ordered maps by iterating over both ordered maps.</p>
   *
   * @param pMap1
   *          the first ordered map to compare.
   * @param pMap2
   *          the second ordered map to compare.
   * @param <K>
   *          the key type.
   * @param <V>
   *          the value type.
   * @return a negative value if {@code pMap1 < pMap2}, zero if {@code
   *         pMap1 == pMap2} and a positive value if {@code pMap1 >
   *         pMap2}.
   */
  public static <K,V> int compare(final OrderedHashMap<K,V> pMap1, final OrderedHashMap<K, V> pMap2) {
    if (pMap1 == pMap2) {
      return 0;
    }
    if (pMap1 == null) {
      return -1;
    }
    if (pMap2 == null) {
      return 1;
    }
    // neither pMap1 nor pMap2 are null
    Iterator<K> tKeyItr1 = pMap1.keyIterator();
    Iterator<K> tKeyItr2 = pMap2.keyIterator();
    K tKey1;
    K tKey2;
    int tResult;
    // Pairs keys by position in keyIterator order. The key decides first, and the value only
    // matters when the keys compare equal.
    for (; tKeyItr1.hasNext() && tKeyItr2.hasNext();) {
      tKey1 = tKeyItr1.next();
      tKey2 = tKeyItr2.next();
      tResult = compare(tKey1, tKey2);
      if (tResult != 0) {
        return tResult;
      }
      // Each value is looked up with its own map's key, so a lookup never crosses maps.
      tResult = compare(pMap1.get(tKey1), pMap2.get(tKey2));
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pMap1.size(), pMap2.size());
  }

  /**
   * <p>Compares maps by iterating over all keys and comparing the associated value.</p>
   *
   * @param pMap1
   *          the first map to compare.
   * @param pMap2
   *          the second map to compare.
   * @return a negative value if {@code pMap1 < pMap2}, zero if {@code
   *         pMap1 == pMap2} and a positive value if {@code pMap1 >
   *         pMap2}.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static int compare(final Map pMap1, final Map pMap2) {
    // Result depends on keySet iteration order. Example: {a=1, b=2} vs {a=1, c=2} gives the sign
    // of compare("b", "c"), which is negative. {a=1} vs {a=1, b=2} gives -1 from the size check.
    if (pMap1 == pMap2) {
      return 0;
    }
    if (pMap1 == null) {
      return -1;
    }
    if (pMap2 == null) {
      return 1;
    }
    Object tKey;
    int tResult;
    // when each map holds a key missing from the other, order by those keys
    for (Object tKey1 : ((Map<Object,Object>) pMap1).keySet()) {
      // Takes the first key of pMap1 that pMap2 lacks.
      if (!((Map<Object,Object>) pMap2).containsKey(tKey1)) {
        // Pairs it with the first key of pMap2 that pMap1 lacks, if there is one.
        for (Object tKey2 : ((Map<Object,Object>) pMap2).keySet()) {
          if (!((Map<Object,Object>) pMap1).containsKey(tKey2)) {
            tResult = compare(tKey1, tKey2);
            if (tResult != 0) {
              return tResult;
            }
            // Only one such pair is ever compared. Equal keys fall through to the value loop.
            break;
          }
        }
        // Stops after the first missing key, whether or not pMap2 had a key to pair it with.
        break;
      }
    }
    for (Map.Entry<Object,Object> tEntry : ((Map<Object,Object>) pMap1).entrySet()) {
      tKey = tEntry.getKey();
      if (((Map<Object,Object>)pMap2).containsKey(tKey)) {
        tResult = compare(tEntry.getValue(), ((Map<Object,Object>)pMap2).get(tKey));
        if (tResult != 0) {
          return tResult;
        }
      }
      else {
        // pMap1 holds a key absent from pMap2 and no ordering by keys decided first, so pMap1
        // sorts greater.
        return 1;
      }
    }
    // Reached only when every key of pMap1 is in pMap2 with equal values. A larger pMap2 then
    // sorts greater.
    return compareInts(pMap1.size(), pMap2.size());
  }

  /**
   * <p>Compares array of {@code boolean} values by comparing each boolean value.
   * {@code false < true}.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final boolean[] pValue1, final boolean[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      // Element order follows compare(boolean, boolean): false before true.
      tResult = compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    // Common prefix equal: the shorter array sorts first, and equal lengths give 0.
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code byte} values for order using signed comparison.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final byte[] pValue1, final byte[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      tResult = Byte.compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code byte} values for order using unsigned comparison.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compareUnsigned(final byte[] pValue1, final byte[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tValue1, tValue2;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      // Masking turns the byte into 0..255, so (byte) -1 becomes 255 and sorts above (byte) 127.
      // The signed compare(byte[], byte[]) orders them the other way.
      tValue1 = 0xff & (int) pValue1[i];
      tValue2 = 0xff & (int) pValue2[i];
      if (tValue1 < tValue2) {
        return -1;
      }
      if (tValue1 > tValue2) {
        return 1;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code short} values for order using signed comparison.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final short[] pValue1, final short[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      tResult = Short.compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code char} values for order using {@link
   * Character#compare(char, char)}.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final char[] pValue1, final char[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      tResult = Character.compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code int} values for order using signed comparison.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final int[] pValue1, final int[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      tResult = Integer.compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code long} values for order using signed comparison.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final long[] pValue1, final long[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      tResult = Long.compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code float} values using {@link Float#compare(float, float)}.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final float[] pValue1, final float[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      // Uses Float.compare directly, so here -0.0f sorts before 0.0f, unlike compare(float,
      // float).
      tResult = Float.compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code double} values using {@link
   * Double#compare(double, double)}.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final double[] pValue1, final double[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      // Uses Double.compare directly, so here -0.0 sorts before 0.0, unlike compare(double,
      // double).
      tResult = Double.compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  /**
   * <p>Compares array of {@code objects} by comparing each object value by invoking {@link
   * #compare(Object, Object)}.</p>
   *
   * @param pValue1
   *          the first array value to compare.
   * @param pValue2
   *          the second array value to compare.
   * @return a negative value if {@code pValue1 < pValue2}, zero if {@code
   *         pValue1 == pValue2} and a positive value if {@code pValue1 >
   *         pValue2}.
   */
  public static int compare(final Object[] pValue1, final Object[] pValue2) {
    if (pValue1 == pValue2) {
      return 0;
    }
    if (pValue1 == null) {
      return -1;
    }
    if (pValue2 == null) {
      return 1;
    }
    // neither pValue1 nor pValue2 are null
    int tResult;
    for (int i = 0, n = Math.min(pValue1.length, pValue2.length); i < n; i++) {
      // Recurses through compare(Object, Object), so elements of different classes are ordered by
      // class name.
      tResult = compare(pValue1[i], pValue2[i]);
      if (tResult != 0) {
        return tResult;
      }
    }
    return compareInts(pValue1.length, pValue2.length);
  }

  // ------------------------------------------------------------ help methods

  private static int compareInts(int pValue1, int pValue2) {
    // Returns only -1, 0 or 1, whatever the magnitude of the difference.
    if (pValue1 < pValue2) {
      return -1;
    }
    if (pValue1 > pValue2) {
      return 1;
    }
    return 0;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static int compareComparable(final Comparable pValue1, final Object pValue2) {
    // Raw compareTo call without a type check. Any ClassCastException from the implementation
    // propagates to the caller.
    return pValue1.compareTo(pValue2);
  }

}
