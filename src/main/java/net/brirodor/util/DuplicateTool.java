package net.brirodor.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * This is an utility-class for the <em>Duplicate</em> pattern. The
 * <code>duplicate</code> method is more cool than <code>clone</code>,
 * because it doesn't require a try/catch-block. With overloading we can even
 * duplicate all Java-builtin-types.
 */
public final class DuplicateTool {

  /**
   * The logger.
   */
  private static final Logger log = Logger.getLogger( DuplicateTool.class );

  /**
   * An constant empty array with type {@link Class} used to invoke the
   * <code>clone()</code>-method via reflection.
   */
  @SuppressWarnings( "rawtypes")
  public static final Class[] NO_ARGS = new Class[0];

  /**
   * This is the private constructor of this utility class. It makes sure that no
   * instances of this class can be created.
   */
  private DuplicateTool() {

    super();
  }

  /**
   * This method only exists to check the working of {@link #duplicate} methods.
   * 
   * @param <T> is the generic type of individuals.
   * @param pOriginal is the original individual.
   * @param pDuplicate is the duplicate that is to be checked.
   * @return <code>pDuplicate</code> in order to allow chaining via
   *         ternary-expression (<code>:</code>).
   * @throws NullPointerException if any argument is <code>null</code>.
   */
  @SuppressWarnings( "rawtypes")
  public static <T extends Duplicatable> T checkDuplicated(T pOriginal, T pDuplicate)
  throws NullPointerException {

    // getClass runs before the debug check, so a null argument always throws NullPointerException,
    // even with debugging off.
    Class<?> class1 = pOriginal.getClass();
    Class<?> class2 = pDuplicate.getClass();
    // Checks run only at debug level and only log warnings; the duplicate is returned unchanged
    // either way.
    if (log.isDebugEnabled()) {
      if (class1 != class2) {
        log.warn( class1.toString() + " duplicated into wrong " + class2.toString() );
      }
      if (!pOriginal.equals( pDuplicate )) {
        log.warn( "duplicate instance is not equal to original:" );
        log.warn( "- original:  " + pOriginal );
        log.warn( "- duplicate: " + pDuplicate );
      }
      if (pOriginal.hashCode() != pDuplicate.hashCode()) {
        log.warn( "duplicate instance has different hashCode from original:" );
        log.warn( "- original:  0x" + StringTool.toHexString( pOriginal.hashCode(), 8, false ) );
        log.warn( "- duplicate: 0x" + StringTool.toHexString( pDuplicate.hashCode(), 8, false ) );
      }
    }
    return pDuplicate;
  }

  /**
   * This method duplicates the given <code>boolean</code> ({@link Boolean} is
   * immutable, cannot be cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the <code>boolean</code> to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static boolean duplicate(boolean pValue) {

    // Java passes primitives by value, so returning the argument is already a copy; these
    // overloads exist so duplicate(x) compiles for any field type.
    return pValue;
  }

  /**
   * This method duplicates the given <code>byte</code>.
   * 
   * @param pValue is the <code>byte</code> to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static byte duplicate(byte pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given <code>char</code> ({@link Character} is
   * immutable, cannot be cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the <code>char</code> to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static char duplicate(char pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given <code>short</code> ({@link Short} is
   * immutable, cannot be cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the <code>short</code> to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static short duplicate(short pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given <code>int</code> ({@link Integer} is
   * immutable, cannot be cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the <code>int</code> to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static int duplicate(int pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given <code>long</code> ({@link Long} is
   * immutable, cannot be cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the <code>long</code> to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static long duplicate(long pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given <code>float</code> ({@link Float} is
   * immutable, cannot be cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the <code>float</code> to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static float duplicate(float pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given <code>double</code> ({@link Double} is
   * immutable, cannot be cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the <code>double</code> to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static double duplicate(double pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given {@link Boolean} (is immutable, cannot be
   * cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link Boolean} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static Boolean duplicate(Boolean pValue) {

    // Overloads are chosen at compile time; a boxed value held in an Object variable goes to
    // duplicate(Object), which also returns it as is.
    return pValue;
  }

  /**
   * This method duplicates the given {@link Byte} (is immutable, cannot be cloned,
   * and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link Byte} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static Byte duplicate(Byte pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given {@link Character} (is immutable, cannot be
   * cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link Character} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static Character duplicate(Character pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given {@link Short} (is immutable, cannot be
   * cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link Short} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static Short duplicate(Short pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given {@link Integer} (is immutable, cannot be
   * cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link Integer} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static Integer duplicate(Integer pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given {@link Long} (is immutable, cannot be
   * cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link Long} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static Long duplicate(Long pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given {@link Float} (is immutable, cannot be cloned,
   * and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link Float} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static Float duplicate(Float pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given {@link Double} (is immutable, cannot be
   * cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link Double} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static Double duplicate(Double pValue) {

    return pValue;
  }

  /**
   * This method duplicates the given {@link String} (is immutable, cannot be
   * cloned, and hence does not need to be duplicated).
   * 
   * @param pValue is the {@link String} to duplicate.
   * @return the duplicate of <code>pValue</code>.
   */
  public static String duplicate(String pValue) {

    return pValue;
  }

  /**
   * This method can be used to call the
   * {@link Duplicatable#duplicate() duplicate} method in an easy but type-safe
   * manner on an argument with type <tt>T</tt>.
   * 
   * @param <T> is the generic type of an individual.
   * @param pTemplate is an instance of type <tt>T</tt>.
   * @return a duplicate of <code>pTemplate</code>.
   * @throws ClassCastException is thrown if the runtime-class of
   *         <code>pTemplate</code> is not <tt>T</tt>.
   */
  public static <T extends Duplicatable<T>> T duplicate(T pTemplate) {

    // Null-safe; how deep the copy goes depends entirely on the type's own duplicate method.
    return (pTemplate == null) ? null : pTemplate.duplicate();
  }

  /**
   * This method can be used to call any {@link #duplicate} method in an easy but
   * type-safe manner for sub-typing.
   * 
   * @param <T> is the generic type of an individual.
   * @param pTemplate is an instance of type <tt>T</tt> or a subtype (covariant).
   * @return a duplicate of <code>pTemplate</code>.
   * @throws ClassCastException is thrown if the runtime-class of
   *         <code>pTemplate</code> is not <tt>T</tt>. This typsafe behavior can
   *         only be implemented at runtime.
   */
  @SuppressWarnings( "unchecked")
  public static <T> T duplicateAny(T pTemplate) {

    // The cast to T is unchecked because of erasure, so a mismatching result surfaces as
    // ClassCastException where the caller uses it, not here.
    return (T) duplicate( (Object) pTemplate );
  }

  /**
   * This method can be used to call any {@link #duplicate} method in an easy but
   * un-typesafe manner.
   * 
   * @param pTemplate is an instance that needs to be duplicated.
   * @return a duplicate of the given <code>pTemplate</code>.
   * @throws IllegalArgumentException is thrown if the given
   *         <code>pTemplate</code> is not of a type that is supported by
   *         {@link #duplicate}.
   * @see #duplicateAny(Object)
   */
  public static final Object duplicate(Object pTemplate)
  throws IllegalArgumentException {

    if (pTemplate == null) {
      return null;
    }
    Class<?> class1 = pTemplate.getClass();
    // Arrays must be caught first: Class.getMethod does not report clone for array types, so the
    // reflective clone path would fail for them.
    if (class1.isArray()) {
      Class<?> componentType = class1.getComponentType();
      // Covers all eight primitive component types; each is a flat copy, since primitive elements
      // need no further duplication.
      if (componentType.isPrimitive()) {
        if (boolean.class == componentType) {
          return duplicate( (boolean[]) pTemplate );
        } else if (byte.class == componentType) {
          return duplicate( (byte[]) pTemplate );
        } else if (char.class == componentType) {
          return duplicate( (char[]) pTemplate );
        } else if (short.class == componentType) {
          return duplicate( (short[]) pTemplate );
        } else if (int.class == componentType) {
          return duplicate( (int[]) pTemplate );
        } else if (long.class == componentType) {
          return duplicate( (long[]) pTemplate );
        } else if (float.class == componentType) {
          return duplicate( (float[]) pTemplate );
        } else if (double.class == componentType) {
          return duplicate( (double[]) pTemplate );
        } else {
          throw new Error( "unsupported array type: " + componentType.getName() );
        }
      } else {
        // Object arrays, including nested arrays, are duplicated element by element.
        return duplicate( (Object[]) pTemplate );
      }
    } else if (pTemplate instanceof Duplicatable) {
      Duplicatable<?> template = (Duplicatable<?>) pTemplate;
      return template.duplicate();
    } else if (pTemplate instanceof Map) {
      return duplicateMapEntries( (Map<?, ?>) pTemplate );
    } else if (pTemplate instanceof Collection) {
      return duplicateCollectionElements( (Collection<?>) pTemplate );
    } else if (pTemplate instanceof Cloneable) {
      return invokeCloneReflectively( pTemplate );
    } else if (pTemplate instanceof String) {
      // Immutable types are shared, not copied.
      return pTemplate;
    } else if (pTemplate instanceof Boolean) {
      return pTemplate;
    } else if (pTemplate instanceof Byte) {
      return pTemplate;
    } else if (pTemplate instanceof Character) {
      return pTemplate;
    } else if (pTemplate instanceof Short) {
      return pTemplate;
    } else if (pTemplate instanceof Integer) {
      return pTemplate;
    } else if (pTemplate instanceof Long) {
      return pTemplate;
    } else if (pTemplate instanceof Float) {
      return pTemplate;
    } else if (pTemplate instanceof Double) {
      return pTemplate;
    } else {
      // Any other type is rejected, with its class name as the message.
      throw new IllegalArgumentException( class1.getName() );
    }
  }

  /**
   * This method duplicates the given <code>pMap</code>.
   * 
   * @param <K> is the generic type of the key.
   * @param <V> is the generic type of the values.
   * @param <T> is the generic type of the map (subtype of {@link Map}).
   * @param pMap is the map to duplicate. Each value is duplicated via
   *        {@link #duplicate(Object)}.
   * @return the duplicated map or <code>null</code> if <code>pMap</code> is
   *         <code>null</code>.
   * @throws IllegalArgumentException is thrown if the given <code>pMap</code> is
   *         not of a type that is supported by {@link #duplicate}.
   */
  @SuppressWarnings( "unchecked")
  public static <K, V, T extends Map<K, V>> T duplicateMap(T pMap)
  throws IllegalArgumentException {

    return (T) duplicateMapEntries( pMap );
  }

  /**
   * This method duplicates the given <code>pMap</code>.
   * 
   * @param pMap is the map to duplicate. Each value is duplicated via
   *        {@link #duplicate(Object)}.
   * @return the duplicated map or <code>null</code> if <code>pMap</code> is
   *         <code>null</code>.
   * @throws IllegalArgumentException is thrown if the given <code>pMap</code> is
   *         not of a type that is supported by {@link #duplicate}.
   */
  @SuppressWarnings( {
    "rawtypes", "unchecked"
  })
  private static Map duplicateMapEntries(Map pMap)
  throws IllegalArgumentException {

    if (pMap == null) {
      return null;
    }
    // A map with its own duplicate method uses it, and its values are not passed through
    // duplicate(Object) here.
    if (pMap instanceof Duplicatable<?>) {
      Duplicatable<Map> dupe = (Duplicatable<Map>) pMap;
      return dupe.duplicate();
    } else {
      // new-style map reflectively via clone-method...
      Map result = (Map) invokeCloneReflectively( pMap );
      // The clone keeps the map's runtime class and its keys; only the values are replaced with
      // duplicates, so keys stay shared. A map without a public clone method throws
      // IllegalArgumentException.
      for (Map.Entry entry : ((Set<Map.Entry>) pMap.entrySet())) {
        result.put( entry.getKey(), duplicate( entry.getValue() ) );
      }
      return result;
    }
  }

  /**
   * This method duplicates the given <code>pArrayList</code>.
   * 
   * @param <T> is the generic type of an individual.
   * @param pArrayList is the list to duplicate. Each element is duplicated via
   *        {@link #duplicate(Object)}.
   * @return the duplicated list or <code>null</code> if <code>pArrayList</code>
   *         is <code>null</code>.
   * @throws IllegalArgumentException is thrown if the given <code>pArrayList</code>
   *         is not of a type that is supported by {@link #duplicate}.
   */
  @SuppressWarnings( "unchecked")
  public static <T> ArrayList<T> duplicateList(ArrayList<T> pArrayList)
  throws IllegalArgumentException {

    return (ArrayList<T>) duplicateCollectionElements( pArrayList );
  }

  /**
   * This method duplicates the given <code>pLinkedList</code>.
   * 
   * @param <T> is the generic type of an individual.
   * @param pLinkedList is the list to duplicate. Each element is duplicated via
   *        {@link #duplicate(Object)}.
   * @return the duplicated list or <code>null</code> if <code>pLinkedList</code>
   *         is <code>null</code>.
   * @throws IllegalArgumentException is thrown if the given <code>pLinkedList</code>
   *         is not of a type that is supported by {@link #duplicate}.
   */
  @SuppressWarnings( "unchecked")
  public static <T> LinkedList<T> duplicateList(LinkedList<T> pLinkedList)
  throws IllegalArgumentException {

    return (LinkedList<T>) duplicateCollectionElements( pLinkedList );
  }

  /**
   * This method duplicates the given <code>pCollection</code>.
   * 
   * @param pCollection is the {@link Collection} to duplicate.
   * @return the duplicated Collection or <code>null</code> if
   *         <code>pCollection</code> is <code>null</code>.
   * @throws IllegalArgumentException is thrown if the given <code>pCollection</code>
   *         is not of a type that is supported by {@link #duplicate}.
   */
  @SuppressWarnings( {
    "rawtypes", "unchecked"
  })
  private static Collection duplicateCollectionElements(Collection pCollection)
  throws IllegalArgumentException {

    if (pCollection == null) {
      return null;
    }
    if (pCollection instanceof Duplicatable<?>) {
      Duplicatable<Collection> dupe = (Duplicatable<Collection>) pCollection;
      return dupe.duplicate();
    } else {
      // Cloning keeps the runtime class and its settings, such as a sorted set's comparator; clear
      // and refill then swap the shared elements for duplicates in iteration order.
      Collection result = (Collection) invokeCloneReflectively( pCollection );
      try {
        result.clear();
        for (Object element : pCollection) {
          result.add( duplicate( element ) );
        }
        return result;
      } catch (UnsupportedOperationException e) {
        throw new IllegalArgumentException( "cannot duplicate " + result.getClass(), e );
      }
    }
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code> is
   *         <code>null</code>.
   */
  public static boolean[] duplicate(boolean[] pArray) {

    // A primitive array clone is a full copy; null stays null.
    return (pArray == null) ? null : pArray.clone();
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code> is
   *         <code>null</code>.
   */
  public static byte[] duplicate(byte[] pArray) {

    return (pArray == null) ? null : pArray.clone();
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code> is
   *         <code>null</code>.
   */
  public static char[] duplicate(char[] pArray) {

    return (pArray == null) ? null : pArray.clone();
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code> is
   *         <code>null</code>.
   */
  public static short[] duplicate(short[] pArray) {

    return (pArray == null) ? null : pArray.clone();
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code> is
   *         <code>null</code>.
   */
  public static int[] duplicate(int[] pArray) {

    return (pArray == null) ? null : pArray.clone();
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code> is
   *         <code>null</code>.
   */
  public static long[] duplicate(long[] pArray) {

    return (pArray == null) ? null : pArray.clone();
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code> is
   *         <code>null</code>.
   */
  public static float[] duplicate(float[] pArray) {

    return (pArray == null) ? null : pArray.clone();
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code> is
   *         <code>null</code>.
   */
  public static double[] duplicate(double[] pArray) {

    return (pArray == null) ? null : pArray.clone();
  }

  /**
   * This method duplicates the given <code>pArray</code>.
   * 
   * @param <T> is the generic type of an individual.
   * @param pArray is the array to duplicate.
   * @return the duplicated array or <code>null</code> if <code>pArray</code>
   *         is <code>null</code>.
   * @throws IllegalArgumentException if the given arguments type does not support
   *         {@link #duplicate(Object) duplication}.
   */
  @SuppressWarnings( "unchecked")
  public static <T> T[] duplicate(T[] pArray) {

    // clone keeps the runtime component type, so a String[] stays a String[]. Each element then
    // goes through duplicate(Object): null elements stay null, and an unsupported element throws
    // and discards the partial copy.
    T[] result = (pArray == null) ? null : pArray.clone();
    if (pArray != null) {
      // clone arrays children as well...
      for (int i = 0; i < result.length; i++) {
        result[i] = (T) duplicate( (Object) result[i] );
      }
    }
    return result;
  }

  /**
   * This method invokes the <code>clone</code> method reflectively on the given
   * <code>pInstance</code>.
   * 
   * @param pInstance is the object to clone.
   * @return a clone of <code>pInstance</code>.
   * @throws IllegalArgumentException if the given arguments type does not support
   *         {@link #duplicate(Object) duplication}.
   */
  private static Object invokeCloneReflectively(Object pInstance)
  throws IllegalArgumentException {

    Class<?> type = pInstance.getClass();
    if (pInstance instanceof Cloneable) {
      try {
        // getMethod sees only public methods, so a Cloneable class that keeps Object's protected
        // clone ends up in the NoSuchMethodException branch.
        Method method = type.getMethod( "clone", NO_ARGS );
        return method.invoke( pInstance );
      } catch (NoSuchMethodException e) {
        throw new IllegalArgumentException( type.toString() + " has no clone() method" );
      } catch (IllegalAccessException e) {
        // Raised, for example, when a public clone is declared on a class that reflection may not
        // access.
        throw new IllegalArgumentException( "not allowed to access " + type.getName() +
          ".clone(). root cause: " + ExceptionTool.getMessageOf( e ) );
      } catch (InvocationTargetException e) {
        // Exceptions thrown inside clone arrive wrapped; unwrapping keeps the real cause, and
        // CloneNotSupportedException gets its own message.
        Throwable targetException = e.getCause();
        if (targetException instanceof CloneNotSupportedException) {
          throw new IllegalArgumentException( type.toString()
            + " doesn't support the clone() method", targetException );
        } else {
          String message = type.getName() + ".clone() failed. root cause: " +
              ExceptionTool.getMessageOf( targetException );
          throw new IllegalArgumentException( message, targetException );
        }
      }
    } else {
      // Reached when a Map or Collection that is not Cloneable is passed in directly.
      throw new IllegalArgumentException( type.toString() + " doesn't implement Cloneable" );
    }
  }

}
