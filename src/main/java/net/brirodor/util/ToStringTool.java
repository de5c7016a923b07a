/*
 * Turns values into strings for toString() implementations. The combine overloads join elements
 * inside braces, and the render overloads convert primitives and arrays through the standard
 * library. render(Object) sends arrays to the typed overloads and lists map entries with their
 * keys sorted where the keys can be compared. reflectionRender walks an object graph by reflection
 * and appends each instance field, from the most-super class down, to a buffer the caller
 * supplies. It recurses into nested objects and passes one identity map of visited objects through
 * every call, so a repeated object prints as a hash reference instead of being walked again.
 */
package net.brirodor.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Static utilities for making pretty toString() implementations.
 */
public final class ToStringTool 
{
   /**
    * The private constructor prevents instantiation; every member of the class is static.
    */
   private ToStringTool() 
   {
      // empty implementation
   }

   /**
    * Joins the values inside braces with ", " between them, so ("a", "b") gives "{a, b}". A null
    * array gives "null" and an empty one gives "{}".
    */
   public static String combine(String ... pValues) 
   {
      StringBuilder sBuf = new StringBuilder();
      if (pValues != null) 
      {
         sBuf.append("{");
         for (int nValueIdx = 0; nValueIdx < pValues.length; nValueIdx++) {
            if (nValueIdx > 0) 
            {
               sBuf.append(", ");
            }
            sBuf.append(pValues[nValueIdx]);
         }
         sBuf.append("}");
      }
      else
      {
         sBuf.append("null");
      }
      return sBuf.toString();
   }

   /**
    * Uses the same layout as the array form but consumes the iterator, which is exhausted
    * afterwards. Null elements print as "null".
    */
   public static String combine(Iterator<?> pValues) 
   {
      StringBuilder sBuf = new StringBuilder();
      if (pValues != null) 
      {
         sBuf.append("{");
         boolean bFirst = true;
         while (pValues.hasNext()) 
         {
            Object objValue = pValues.next();
            // bFirst suppresses the separator before the first element only.
            if (bFirst) 
            {
               bFirst = false;
            }
            else 
            {
               sBuf.append(", ");
            }
            sBuf.append(objValue == null ? "null" : objValue.toString());
         }
         sBuf.append("}");
      }
      else
      {
         sBuf.append("null");
      }
      return sBuf.toString();
   }

   /**
    * A null Iterable returns "null" without calling iterator(); otherwise the work is delegated to
    * the Iterator overload.
    */
   public static String combine(Iterable<?> pValues) 
   {
      String result = "null";
      if (pValues != null) 
      {
         result = combine(pValues.iterator());
      }
      return result;
   }

   /**
    * The compiler picks these primitive overloads over render(Object) for primitive arguments, so
    * those values are never boxed.
    */
   public static String render(int pnValue) 
   {
      return Integer.toString(pnValue);
   }

   public static String render(boolean pbValue) 
   {
      return Boolean.toString(pbValue);
   }

   public static String render(long pnValue) 
   {
      return Long.toString(pnValue);
   }

   public static String render(double pfValue)
   {
      return Double.toString(pfValue);
   }

   public static String render(float pfValue)
   {
      return Float.toString(pfValue);
   }

   public static String render(short psValue)
   {
      return Short.toString(psValue);
   }

   public static String render(char pcValue)
   {
      return Character.toString(pcValue);
   }

   public static String render(byte pbValue)
   {
      return Byte.toString(pbValue);
   }

   /**
    * Creates a one-line String representing the specified object. Arrays are
    * rendered element by element and maps other than OrderedHashMap are
    * rendered with sorted keys when the keys can be compared.
    * @return a one-line String representation of the object
    */
   @SuppressWarnings("unchecked")
   public static String render(Object pObject) 
   {
      // The result starts as "null", so a null argument falls straight through to the return.
      String zRender = "null";
      if (pObject != null)
      {
         Class objClass = pObject.getClass();
         if (objClass.isArray())
         {
            Class componentClass = objClass.getComponentType();
            // A primitive array cannot be cast to Object[], so each component type is cast to its
            // own array type and sent to the matching render overload, which uses Arrays.toString.
            if (componentClass.isPrimitive())
            {
               if (boolean.class == componentClass)
               {
                  zRender = render((boolean[])pObject);
               }
               else if (byte.class == componentClass)
               {
                  zRender = render((byte[])pObject);
               }
               else if (char.class == componentClass)
               {
                  zRender = render((char[])pObject);
               }
               else if (short.class == componentClass)
               {
                  zRender = render((short[])pObject);
               }
               else if (int.class == componentClass)
               {
                  zRender = render((int[])pObject);
               }
               else if (long.class == componentClass)
               {
                  zRender = render((long[])pObject);
               }
               else if (float.class == componentClass)
               {
                  zRender = render((float[])pObject);
               }
               else if (double.class == componentClass)
               {
                  zRender = render((double[])pObject);
               }
               else
               {
                  throw new Error("unsupported array type: "+componentClass.getName());
               }
            }
            else
            {
               // Reference arrays go through Arrays.deepToString, which also descends into nested
               // arrays.
               zRender = render((Object[]) pObject);
            }
         }
         else if (pObject instanceof Map
                  && !(pObject instanceof OrderedHashMap))
         {
            // OrderedHashMap instances skip this branch and use their own toString(). Other maps
            // are printed with their keys sorted, which makes the output independent of iteration
            // order when the keys are comparable.
            final Map map = (Map)pObject;
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            // The keys are copied into an array sized from map.size(), which toArray fills.
            final Object[] zKeys = new Object[map.size()];
            map.keySet().toArray(zKeys);
            try
            {
               // A sort by natural ordering throws ClassCastException for keys that are not
               // mutually comparable and NullPointerException for a null key. Both are swallowed,
               // so rendering goes on with the keys in whatever order the array then holds.
               Arrays.sort(zKeys);
            }
            catch (ClassCastException e)
            {
               // keys are not mutually comparable; keep iteration order
            }
            catch (NullPointerException e)
            {
               // a null key cannot be compared; keep iteration order
            }
            for (int nKeyIndex = 0; nKeyIndex < zKeys.length; nKeyIndex++)
            {
               final Object objKey = zKeys[nKeyIndex];
               if (nKeyIndex > 0)
               {
                  buffer.append(", ");
               }
               // Both key and value go back through render(Object), so nested arrays and maps get
               // the same treatment. Each value is fetched with map.get for its key.
               buffer.append(render(objKey))
                     .append("=")
                     .append(render(map.get(objKey)));
            }
            buffer.append("}");
            zRender = buffer.toString();
         }
         else
         {
            // Any object that is not an array or a map uses its own toString().
            zRender = pObject.toString();
         }
     }
      return zRender;
   }
   /**
    * Appends to pOutputBuffer rather than returning a string. A pnIndentSpaces above zero gives
    * multi-line output indented by that many spaces per level. Zero or less puts everything on one
    * line with commas between items. pVisitedObjects may be null on the first call; it is then
    * created here and passed down, so all recursive calls share it.
    */
   public static void reflectionRender(
      Object pObject,
      StringBuilder pOutputBuffer,
      int pnIndentSpaces,
      IdentityHashMap<Object,Object> pVisitedObjects,
      int pnDepth)
   {
      if (null == pObject)
      {
         pOutputBuffer.append("null");
      }
      else
      {
         if (null == pVisitedObjects)
         {
            pVisitedObjects = new IdentityHashMap<Object, Object>();
         }

         final boolean bIndenting = pnIndentSpaces > 0;
         final String zEqual
            = "=";

         // In indented mode the system line delimiter ends each item; otherwise a comma does, so
         // one-line output also carries a comma after the last field.
         final String zEOL
            = bIndenting
            ? EOL.getSystemEOL().getDelimiter()
            : ",";

         // The indent width is (pnDepth + 1) * pnIndentSpaces. With an indent of 2, depth 0 gives
         // 2 spaces and depth 1 gives 4. A negative depth gives no indent.
         final String zDepthIndent
            = bIndenting && pnDepth >= 0
            ? StringTool.repeat(" ", (pnDepth + 1) * pnIndentSpaces)
            : "";

         // Lookup is by identity, not equals(), so equal but distinct objects are each rendered in
         // full. Only the same instance met again prints as a reference.
         if (pVisitedObjects.containsKey(pObject))
         {
            //
            // This is only here to break infinite recursion
            // situations when walking an object graph.
            //

            pOutputBuffer
               .append("[[HASH-REF(")
               .append(System.identityHashCode(pObject))
               .append(")]]");
         }
         else
         {
            // The object is recorded before descending, so a cycle leading back to it stops at the
            // check above. Entries are never removed, so an object shared by two fields is also
            // printed as a reference the second time.
            pVisitedObjects.put(pObject, pObject);
            // Depth goes up only for this call's children, which are therefore indented one level
            // deeper; zDepthIndent was already computed from the old depth.
            pnDepth++;

            final Class objClass = pObject.getClass();

            if (objClass.isArray())
            {
               final Class component = objClass.getComponentType();
               if (component.isPrimitive())
               {
                  // Primitive arrays are printed inline through render(Object), and their elements
                  // are not walked.
                  pOutputBuffer.append(render(pObject));
               }
               else
               {
                  pOutputBuffer
                     .append(objClass.getComponentType().getName())
                     .append("[]{");
                  final Object[] array = (Object[])pObject;
                  if (array.length > 0)
                  {
                     pOutputBuffer.append(zEOL);
                     for (int nArrayIndex = 0; nArrayIndex < array.length; nArrayIndex++)
                     {
                        if (bIndenting)
                        {
                           // In indented mode each element is prefixed with its index, for example
                           // "0: ".
                           pOutputBuffer.append(zDepthIndent).append(nArrayIndex).append(": ");
                        }
                        reflectionRender(array[nArrayIndex], pOutputBuffer, pnIndentSpaces, pVisitedObjects, pnDepth);
                        pOutputBuffer.append(zEOL);
                     }
                     if (bIndenting)
                     {
                        // Dropping pnIndentSpaces characters indents the closing brace one level
                        // less than the elements. With an indent of 2 at depth 0, the elements sit
                        // at 2 spaces and the brace at column 0.
                        pOutputBuffer.append(zDepthIndent.substring(pnIndentSpaces));
                     }
                  }
                  pOutputBuffer.append("}");
               }
            }
            else if (pObject instanceof String)
            {
               // Strings are printed in quotes rather than reflected, so their internal fields
               // never appear.
               pOutputBuffer.append('"').append(pObject).append('"');
            }
            else
            {
               pOutputBuffer
                  .append(objClass.getName()).append("{")
                  .append(zEOL)
                  .append(zDepthIndent)
                  ;

               try
               {
                  LinkedList<Reflector> classReflectors
                     = new LinkedList<Reflector>();

                  //
                  // Create a reflector for this class and all super classes
                  // below Object and insert them at the head of a linked list,
                  // so that the first reflector in the list represents the
                  // most-super class in the class hierarchy of the object.
                  //

                  for (Class reflectedClass = pObject.getClass();
                       reflectedClass != Object.class;
                       reflectedClass = reflectedClass.getSuperclass())
                  {
                     // Inserting at index 0 while climbing the hierarchy leaves the list ordered
                     // most-super first. For C extends B extends A, the loop visits C, B, A and
                     // the list becomes A, B, C.
                     classReflectors.add(0, new Reflector(reflectedClass));
                  }

                  // The identity hash code is written first, so [[HASH-REF(n)]] markers elsewhere
                  // in the output can be matched to this object.
                  pOutputBuffer
                     .append("$identityHashCode")
                     .append(zEqual)
                     .append(System.identityHashCode(pObject))
                     .append(zEOL)
                     ;

                  //
                  // Render all public and private fields in the reflected classes
                  // in the order of most-super to sub-class in the class hierarchy.
                  //

                  while (classReflectors.size() > 0)
                  {
                     Reflector classReflector = classReflectors.remove(0);
                     classReflector.disableAccessChecks();

                     Field[] fields
                        = classReflector.getType().getDeclaredFields();

                     for (int nFieldIndex = 0; nFieldIndex < fields.length; nFieldIndex++)
                     {
                        Field field = fields[nFieldIndex];
                        // Static fields belong to the class rather than the instance and are
                        // skipped.
                        if (Modifier.isStatic(field.getModifiers()))
                        {
                            continue; // static field
                        }

                        String zFieldName
                            = field.getName();

                        Class fieldType
                            = field.getType();

                        Object fieldValue
                            = classReflector.getFieldByName(pObject, zFieldName);

                        Class fieldValueClass
                            = fieldValue == null ? null : fieldValue.getClass();

                        String zFieldValueClass
                            = fieldValue == null ? null : fieldValueClass.getName();

                        //
                        // Append the field name and the equal sign to the output buffer.
                        //

                        pOutputBuffer
                            .append(zDepthIndent)
                            .append(field.getName())
                            .append(zEqual);

                        // The null test comes first because every later branch calls methods on
                        // the value or its class.
                        if (fieldValue == null)
                        {
                            pOutputBuffer
                                .append("null");
                        }
                        else if (fieldType.isPrimitive())
                        {
                            // Primitive fields are tagged with their type, so an int field holding
                            // 5 prints as "(int)5".
                            pOutputBuffer
                                .append('(')
                                .append(fieldType.getName())
                                .append(')')
                                .append(fieldValue);
                        }
                        else if (fieldValueClass.isEnum())
                        {
                            Enum enumValue
                                = (Enum) fieldValue;
                            // Enum values print as class, constant name and ordinal, such as
                            // "pkg.Color.RED(0)", and are never walked.
                            pOutputBuffer
                                .append(fieldValueClass.getName())
                                .append('.')
                                .append(enumValue.name())
                                .append('(')
                                .append(enumValue.ordinal())
                                .append(')');
                        }
                        else if (fieldValue instanceof String)
                        {
                            pOutputBuffer.append('"').append(fieldValue).append('"');
                        }
                        else if (pVisitedObjects.containsKey(fieldValue))
                        {
                            // A value already in the visited map prints as a reference, so cycles
                            // and shared objects end here without recursion.
                            pOutputBuffer
                                .append("[[HASH-REF(")
                                .append(System.identityHashCode(fieldValue))
                                .append(")]]");
                        }
                        else if (zFieldValueClass.startsWith("java.lang."))
                        {
                            //
                            // A java.lang.* value is rendered in a compact way.
                            //

                            pOutputBuffer
                                .append(zFieldValueClass.substring("java.lang.".length()))
                                .append('{').append(fieldValue).append('}');
                        }
                        else
                        {
                            //
                            // Recursively render the object...
                            //

                            reflectionRender(
                                fieldValue,
                                pOutputBuffer,
                                pnIndentSpaces,
                                pVisitedObjects,
                                pnDepth
                            );
                        }
                        // Separate the items for ease of reading.
                        pOutputBuffer.append(zEOL);
                     }
                  }
               }
               catch (ReflectorException e)
               {
                  // The checked ReflectorException is rethrown as IllegalStateException. The
                  // buffer may already hold partial output when this happens.
                  throw new IllegalStateException(
                     "reflectionRender() failed: "+e.getMessage(), e
                  );
               }

               if (bIndenting)
               {
                  // The closing brace is indented one level less than the fields, matching the
                  // array case.
                  pOutputBuffer.append(zDepthIndent.substring(pnIndentSpaces));
               }
               pOutputBuffer.append("}");
            }
         }
      }
   }

   public static String render(boolean[] pValues)
   {
      return Arrays.toString(pValues);
   }

   public static String render(byte[] pValues)
   {
      return Arrays.toString(pValues);
   }

   public static String render(char[] pValues)
   {
      return Arrays.toString(pValues);
   }

   public static String render(short[] pValues)
   {
      return Arrays.toString(pValues);
   }

   public static String render(int[] pValues)
   {
      return Arrays.toString(pValues);
   }

   public static String render(long[] pValues)
   {
      return Arrays.toString(pValues);
   }

   public static String render(float[] pValues)
   {
      return Arrays.toString(pValues);
   }

   public static String render(double[] pValues)
   {
      return Arrays.toString(pValues);
   }

   /**
    * Arrays.deepToString prints nested arrays element by element and shows an array that contains
    * itself as "[...]".
    */
   public static String render(Object[] pValues)
   {
      return Arrays.deepToString(pValues);
   }

   // private Constants
   private static final int HASH_MULTIPLIER = 31;
}
