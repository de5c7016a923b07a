/*
 * Exercises the tuple classes, the shieldable collections seen through their read-only interfaces,
 * and the iterator adapters of this package. The checks cover values, equality, hash codes,
 * iteration order, and that remove() is refused wherever an iterator is read-only. collect drains
 * an iterator into a list so results can be compared with Arrays.asList. assertRemoveRefused
 * advances once and then expects UnsupportedOperationException from remove().
 */
package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class CollectionsTest
{
    /**
     * Takes the remaining elements in iteration order; an already exhausted iterator gives an
     * empty list.
     */
    private static <T> List<T> collect(Iterator<T> iterator)
    {
        final List<T> result = new ArrayList<T>();
        iterator.forEachRemaining(result::add);
        return result;
    }

    private static void assertRemoveRefused(Iterator<?> iterator)
    {
        // next() comes first so remove() has a current element; without it an iterator could throw
        // IllegalStateException, which would escape the catch. The iterator must therefore hold at
        // least one element.
        iterator.next();
        try
        {
            iterator.remove();
            fail("remove() accepted");
        }
        catch (UnsupportedOperationException expected)
        {
            // expected
        }
    }

    // O6
    @Test
    public void testO6TuplesThroughQuintet()
    {
        // Equal contents must give equal objects and equal hash codes; the unequal cases vary only
        // the fourth or the fifth value.
        final Sextet<String, Integer, String, Integer, String, Integer> sextet = new Sextet<>("a", 1, "b", 2, "c", 3);
        assertEquals(new Sextet<>("a", 1, "b", 2, "c", 3), sextet);
        assertEquals(new Sextet<>("a", 1, "b", 2, "c", 3).hashCode(), sextet.hashCode());
        assertNotEquals(new Sextet<>("a", 1, "b", 9, "c", 3), sextet);
        assertNotEquals(new Sextet<>("a", 1, "b", 2, "x", 3), sextet);
        assertEquals("c", sextet.getFifth());
        assertEquals(Integer.valueOf(2), sextet.getFourth());

        final Octet<String, String, String, String, String, String, String, String> octet =
            new OctetOf<>("1", "2", "3", "4", "5", "6", "7", "8");
        assertEquals(new OctetOf<>("1", "2", "3", "4", "5", "6", "7", "8"), octet);
        assertNotEquals(new OctetOf<>("1", "2", "3", "x", "5", "6", "7", "8"), octet);
        assertTrue(octet.toString().contains("4"));
        assertTrue(octet.toString().contains("5"));
        // The two septets differ only in their fifth value, which alone must make them unequal.
        assertNotEquals(new SeptetOf<>("1", "2", "3", "4", "5", "6", "7"), new SeptetOf<>("1", "2", "3", "4", "x", "6", "7"));
    }

    // O8
    @Test
    public void testO8ShieldedViews()
    {
        final ShieldableArrayList<String> list = new ShieldableArrayList<String>("a", "b");
        final ReadOnlyList<String> readOnlyList = list;
        assertEquals(2, readOnlyList.size());
        assertEquals("b", readOnlyList.get(1));
        assertEquals(Arrays.asList("a", "b"), collect(readOnlyList.iterator()));
        assertRemoveRefused(readOnlyList.iterator());

        // The duplicate "x" is dropped, so the size is 2, and the linked set keeps first-insertion
        // order x, y.
        final ReadOnlySet<String> set = new ShieldableLinkedHashSet<String>("x", "y", "x");
        assertEquals(2, set.getSize());
        assertEquals(Arrays.asList("x", "y"), collect(set.iterator()));
        assertRemoveRefused(set.iterator());
        final ShieldableHashSet<String> hashSet = new ShieldableHashSet<String>("p", "q");
        // retainAll and removeIf each return true because each removes q. Afterwards the two sets
        // of different classes must compare equal, since both hold only p.
        assertTrue(hashSet.retainAll(Collections.singleton("p")));
        final ShieldableLinkedHashSet<String> linkedSet = new ShieldableLinkedHashSet<String>("p", "q");
        assertTrue(linkedSet.removeIf("q"::equals));
        assertEquals(hashSet, linkedSet);

        final ShieldableLinkedHashMap<String, Integer> map = new ShieldableLinkedHashMap<String, Integer>();
        map.put("one", 1);
        map.put("two", 2);
        final ReadOnlyMap<String, Integer> readOnlyMap = map;
        assertTrue(readOnlyMap.containsKey("two"));
        assertEquals(Integer.valueOf(2), readOnlyMap.get("two"));
        // Keys come back in insertion order because the map is linked.
        assertEquals(Arrays.asList("one", "two"), collect(readOnlyMap.keyIterator()));
        assertRemoveRefused(readOnlyMap.entryIterator());

        final ShieldableNamedItemMap<NamedItemBaseSimple> named = new ShieldableNamedItemMap<NamedItemBaseSimple>();
        final NamedItemBaseSimple item = new NamedItemBaseSimple("alpha");
        named.add(item);
        final ReadOnlyNamedItemMap<NamedItemBaseSimple> readOnlyNamed = named;
        // getByName must return the very instance that was added, not an equal copy.
        assertSame(item, readOnlyNamed.getByName("alpha"));
        assertFalse(readOnlyNamed.containsName("beta"));
        assertRemoveRefused(readOnlyNamed.iterator());
    }

    // O12
    @Test
    public void testO12IteratorAdapters()
    {
        assertEquals(Arrays.asList("a", "b"), collect(new ArrayIterator<String>("a", "b")));
        // An ArrayIterator with no items reports no next element and throws NoSuchElementException
        // from next().
        final Iterator<String> empty = new ArrayIterator<String>();
        assertFalse(empty.hasNext());
        try
        {
            empty.next();
            fail("next() past the end");
        }
        catch (NoSuchElementException expected)
        {
            // expected
        }
        assertRemoveRefused(new ArrayIterator<String>("a"));

        assertEquals(Arrays.asList(1, 2), collect(new EnumerationIterator<Integer>(Collections.enumeration(Arrays.asList(1, 2)))));
        final List<Integer> viaIterable = new ArrayList<Integer>();
        // EnumerationIterable makes an Enumeration usable in a for-each loop, keeping its order 3,
        // 4.
        for (Integer value : new EnumerationIterable<Integer>(Collections.enumeration(Arrays.asList(3, 4))))
        {
            viaIterable.add(value);
        }
        assertEquals(Arrays.asList(3, 4), viaIterable);

        final List<Object> objects = new ArrayList<Object>(Arrays.asList("p", "q"));
        // Unlike the read-only iterators above, ReinterpretingIterator passes remove() on to the
        // list's iterator. Removing p therefore leaves only q in the backing list.
        final Iterator<String> strings = new ReinterpretingIterator<Object, String>(objects.iterator());
        assertEquals("p", strings.next());
        strings.remove();
        assertEquals(Arrays.asList("q"), objects);
        // A null source iterator behaves as an empty one instead of throwing.
        assertFalse(new ReinterpretingIterator<Object, String>(null).hasNext());
    }
}
