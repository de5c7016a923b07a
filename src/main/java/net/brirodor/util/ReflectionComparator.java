/*
 * Orders arbitrary objects for a Comparator by walking their structure. Identical references and
 * nulls are settled first, and objects of different runtime classes are ordered by class name.
 * Objects of the same class go through Comparable, primitive or object arrays, Boolean, Class,
 * OrderedHashMap, other Maps, Collections and, last, every non-static field declared along the
 * superclass chain. Each branch recurses through compareObjectsRecursively for nested elements,
 * keys, values and fields, so the first nonzero result found anywhere decides the whole
 * comparison. Nulls are handled in comparePointers2, which puts null before non-null.
 */
package net.brirodor.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * This class recursively compares two objects using reflection.
 * The objects need not be of the same class; objects of different
 * classes are ordered by their class names.
 */
public final class ReflectionComparator implements Comparator<Object> {
    private final static Logger logger =
            Logger.getLogger(ReflectionComparator.class);

    private static final boolean debug = false;

    /**
     * Compares two objects using reflection.  The objects must
     * be of the same class in order to produce any meaningful result.
     */
    public int compare(Object v, Object w) {
        // Delegates entirely to the recursive walk, so objects of different classes still get a
        // result, ordered by class name, rather than being rejected.
        return compareObjectsRecursively(v, w);
    }

    /**
     * Orders false before true, so {true} against {false} returns 1.
     */
    private int compareBooleanArrays(boolean[] v, boolean[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        // Elements are compared up to the shorter length, and if all of them match the length
        // difference decides, so {1, 2} against {1, 2, 3} gives 2 - 3 = -1.
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            if (v[i] == w[i]) {
                continue;
            }
            // The elements differ here, so if v[i] is true then w[i] is false and v sorts after w.
            return (v[i]) ? 1 : -1;
        }
        return v.length - w.length;
    }

    private int compareByteArrays(byte[] v, byte[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            if (v[i] == w[i]) {
                continue;
            }
            // Bytes compare as signed values, so (byte) -1 sorts below 1.
            return (v[i] < w[i]) ? -1 : 1;
        }
        return v.length - w.length;
    }

    private int compareCharArrays(char[] v, char[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            if (v[i] == w[i]) {
                continue;
            }
            // Chars compare as unsigned UTF-16 code units.
            return (v[i] < w[i]) ? -1 : 1;
        }
        return v.length - w.length;
    }

    private int compareShortArrays(short[] v, short[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            if (v[i] == w[i]) {
                continue;
            }
            return (v[i] < w[i]) ? -1 : 1;
        }
        return v.length - w.length;
    }

    private int compareIntArrays(int[] v, int[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            if (v[i] == w[i]) {
                continue;
            }
            return (v[i] < w[i]) ? -1 : 1;
        }
        return v.length - w.length;
    }

    private int compareLongArrays(long[] v, long[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            if (v[i] == w[i]) {
                continue;
            }
            return (v[i] < w[i]) ? -1 : 1;
        }
        return v.length - w.length;
    }

    private int compareFloatArrays(float[] v, float[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            // Float.compare is used instead of < so that NaN sorts above every other value and
            // -0.0 sorts below 0.0, giving a consistent order.
            int c = Float.compare(v[i], w[i]);
            if (c != 0) { return c; }
        }
        return v.length - w.length;
    }

    private int compareDoubleArrays(double[] v, double[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            int c = Double.compare(v[i], w[i]);
            if (c != 0) { return c; }
        }
        return v.length - w.length;
    }

    private int compareObjectArrays(Object[] v, Object[] w) {
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        int len = Math.min(v.length, w.length);
        for (int i = 0; i < len; i++) {
            // Elements may themselves be arrays, collections or plain objects, so each pair goes
            // back through the full recursive dispatch.
            int c = compareObjectsRecursively(v[i], w[i]);
            if (c != 0) { return c; }
        }
        return v.length - w.length;
    }

    /**
     * Returns an integer value indicating ordering among
     * objects of the same type.
     */
    protected int compareObjectsRecursively(Object v, Object w) {
        // The identity test also makes two nulls equal before the null check runs.
        if (v == w) {
            return 0;
        }
        if (v == null || w == null) {
            return comparePointers2(v, w);
        }
        
        // Exact runtime classes are compared, so an ArrayList and a LinkedList holding the same
        // elements are unequal and ordered by name: "java.util.ArrayList" sorts before
        // "java.util.LinkedList".
        final Class typ = v.getClass();
        final Class wtyp = w.getClass();
        if (typ != wtyp) {
            // different classes are ordered by class name
            return typ.getName().compareTo(wtyp.getName());
        }

        // comparable objects implementing Comparable
        if (v instanceof Comparable) {
            // This test runs before the array, map and collection branches, so any class
            // implementing Comparable is ordered by its own compareTo.
            return ((Comparable)v).compareTo(w);
        }

        // comparable objects that are arrays
        if (typ.isArray()) {
            // Primitive component types need their own casts, because an int[] cannot be cast to
            // Object[].
            final Class compType = typ.getComponentType();
            if (compType.isPrimitive()) {
                if (int.class == compType) {
                    return compareIntArrays((int[])v, (int[])w);
                } else if (boolean.class == compType) {
                    return compareBooleanArrays((boolean[])v, (boolean[])w);
                } else if (long.class == compType) {
                    return compareLongArrays((long[])v, (long[])w);
                } else if (double.class == compType) {
                    return compareDoubleArrays((double[])v, (double[])w);
                } else if (float.class == compType) {
                    return compareFloatArrays((float[])v, (float[])w);
                } else if (short.class == compType) {
                    return compareShortArrays((short[])v, (short[])w);
                } else if (char.class == compType) {
                    return compareCharArrays((char[])v, (char[])w);
                } else if (byte.class == compType) {
                    return compareByteArrays((byte[])v, (byte[])w);
                } else {
                    throw new Error("unsupported primitive type: " + compType.getName());
                }                
            } else {
                // Arrays of any reference type, such as String[] or int[][], can be cast to
                // Object[] because Java arrays are covariant.
                return compareObjectArrays((Object[])v, (Object[])w);
            }
        }
        
        // comparable objects wrapping primitives

        if (Boolean.class == typ) {
            final boolean x = (Boolean)v;
            final boolean y = (Boolean)w;
            if (x == y) {
                return 0;
            } else {
                // As with boolean arrays, true sorts after false.
                return (x) ? 1 : -1;
            }
        }

        if (Class.class == typ) {
            // Class objects are ordered by fully qualified name.
            final String tn = ((Class)v).getName();
            final String wn = ((Class)w).getName();
            return tn.compareTo(wn);
        }

        // Walks both key iterators in step and compares the key, then the value, at each position,
        // so order matters. If one map runs out first with all pairs equal, the size difference
        // decides.
        if (v instanceof OrderedHashMap) {
            final OrderedHashMap vm = (OrderedHashMap) v;
            final OrderedHashMap wm = (OrderedHashMap) w;
            final Iterator vi = vm.keyIterator();
            final Iterator wi = wm.keyIterator();
            while (vi.hasNext() && wi.hasNext()) {
                final Object vk = vi.next();
                final Object wk = wi.next();
                // check keys for equality
                final int cp = compareObjectsRecursively(vk, wk);
                if (cp != 0) {
                    return cp;
                }
                // check values for equality
                final int cv = compareObjectsRecursively(vm.get(vk), wm.get(wk));
                if (cv != 0) {
                    return cv;
                }
            }
            return vm.size() - wm.size();
        } else if (v instanceof Map) {
            final Map vm = (Map) v;
            final Map wm = (Map) w;
            // When the key sets differ, the first key of each map that the other lacks decides.
            // For v keys {a} and w keys {a, b}, null is compared with b and gives -1. Which key
            // counts as first depends on the map's iteration order.
            if (!vm.keySet().equals(wm.keySet())) {
                final int ck = compareObjectsRecursively(firstMissingKey(vm, wm), firstMissingKey(wm, vm));
                return (ck != 0) ? ck : vm.size() - wm.size();
            }
            // The key sets are equal here, so values are compared in the order of v's entries.
            final Set es = vm.entrySet();
            for (Iterator i = es.iterator(); i.hasNext(); ) {
                final Map.Entry var = (Map.Entry) i.next();
                final Object vk = var.getKey();
                if (wm.containsKey(vk)) {
                    final int cv = compareObjectsRecursively(var.getValue(), wm.get(vk));
                    if (cv != 0) {
                        return cv;
                    }
                } else {
                    return 1;
                }
            }
            return vm.size() - wm.size();
        } else if (v instanceof Collection) {
            final Collection vm = (Collection) v;
            final Collection wm = (Collection) w;
            // Elements are paired in iteration order, so the result depends on each collection's
            // own ordering. A shared prefix falls through to the size difference.
            final Iterator vi = vm.iterator();
            final Iterator wi = wm.iterator();
            while (vi.hasNext() && wi.hasNext()) {
                final Object vo = vi.next();
                final Object wo = wi.next();
                final int cv = compareObjectsRecursively(vo, wo);
                if (cv != 0) {
                    return cv;
                }
            }
            return vm.size() - wm.size();
        }

        // reflective mapping of classic objects
        
        try {
            // Collects a Reflector for typ and each superclass up to but excluding Object,
            // inserting each at the front. For B extends A the list becomes [A, B], so fields
            // inherited from A are compared before B's own.
            final LinkedList rs = new LinkedList();
            Class xs = typ;
            while (xs != Object.class) {
                rs.add(0, new Reflector(xs));
                xs = xs.getSuperclass();
            }

            while (rs.size() > 0) {
                final Reflector re = (Reflector) rs.remove(0);
                // Called once for each class in the chain, before its fields are read through
                // getFieldByName.
                re.disableAccessChecks();
                final Field[] fs = re.getType().getDeclaredFields();
                for (int i = 0; i < fs.length; i++) {
                    final Field var = fs[i];
                    // Static fields belong to the class, not to either instance, so they are left
                    // out of the comparison.
                    if (Modifier.isStatic(var.getModifiers())) {
                        continue;
                    }
                    final String vn = var.getName();
                    // Both objects share the exact class checked above, so every field found on
                    // v's class exists on w as well.
                    final Object va = re.getFieldByName(v, vn);
                    final Object wa = re.getFieldByName(w, vn);
                    final int c = compareObjectsRecursively(va, wa);
                    if (c != 0) {
                        return c;
                    }
                }
            }
        } catch (ReflectorException ex) {
            // ReflectorException is wrapped in an unchecked exception, because Comparator.compare
            // declares no checked exceptions. Only its message is carried over.
            throw new IllegalStateException("compare by reflection failed: " + ex.getMessage());
        }
        
        // Reached when every instance field along the chain compared equal, or when the class
        // declares no instance fields.
        return 0;
    }

    //-----------------------------------------------------------------------

    /**
     * Returns the first key of m that is not a key of o, or null if none.
     */
    private static Object firstMissingKey(Map m, Map o) {
        // The key set's iteration order decides which missing key counts as first.
        for (Iterator i = m.keySet().iterator(); i.hasNext(); ) {
            final Object k = i.next();
            if (!o.containsKey(k)) {
                return k;
            }
        }
        return null;
    }
    
    /** 
     * Returns a negative number if only v is null, a positive
     * number if only w is null and zero if both are null.
     * @throws IllegalArgumentException if both v and w are non-null
     */
    private static int comparePointers2(Object v, Object w)
            throws IllegalArgumentException {
        // Every caller in this class has already found at least one argument null and the two
        // arguments not identical, so the first three branches cover all of its calls here.
        if (v == null && w == null) {
            return 0;
        } else if (v == null && w != null) {
            return -1;
        } else if (v != null && w == null) {
            return 1;
        } else {
            throw new IllegalArgumentException("comparePointers() called with two non null arguments");
        }
    }

}
