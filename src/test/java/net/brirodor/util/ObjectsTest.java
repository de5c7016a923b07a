/*
 * Tests the package's object utilities: reflective field and bean-path access, reflective and
 * trained comparators, null-tolerant equality, hashing and comparison, deep copying and
 * assignment, the position-aware OrderedHashMap, layered variable lookup, and modification
 * listeners. Person is the shared bean that most tests build, read and compare. Each test builds
 * its own objects; only O10 changes global state, by setting system properties.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.brirodor.util.testing.Sample;

import org.junit.Test;

public class ObjectsTest
{
    /** A bean with a primitive, a text, a list and a map. */
    public static final class Person implements Serializable
    {
        /**
         * A fixed serialVersionUID for the serialization copy in O5.
         */
        private static final long serialVersionUID = 1L;

        private int age;

        private String name;

        /**
         * Each Person starts with its own list ["a", "b"], so the path "names[1]" in O2 reads "b".
         */
        private List<String> names = new ArrayList<String>(Arrays.asList("a", "b"));

        /**
         * Starts empty; O2 and O3 add keys to it.
         */
        private Map<String, Integer> map = new HashMap<String, Integer>();

        public Person()
        {
        }

        /**
         * The constructor the tests use to set name and age in one step.
         */
        Person(String name, int age)
        {
            this.name = name;
            this.age = age;
        }

        public int getAge() { return age; }

        public void setAge(int age) { this.age = age; }

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public List<String> getNames() { return names; }

        public Map<String, Integer> getMap() { return map; }
    }

    /** A database test of this package, whose jdbc.properties names a database that cannot be reached. */
    public static final class OfflineDatabaseCase extends net.brirodor.util.testing.JUnit
    {
        /**
         * The case is built in the JUnit 3 style, named and marked as a database test in its
         * constructor. Its only test fails whenever it runs.
         */
        public OfflineDatabaseCase(String name)
        {
            super(name);
            setDatabaseTest(true);
        }

        public void testNothing()
        {
            fail("a test of an unreachable database ran");
        }
    }

    // O1
    @Test
    public void testO1ReflectFields() throws Exception
    {
        final Reflector reflector = new Reflector(Sample.class);
        // The Sample instance is created through the reflector rather than with new.
        final Sample sample = (Sample) reflector.createInstance();
        final Sample next = new Sample();
        // The setter is found by its name and its declared parameter type, SampleBase.
        reflector.setFieldByMethod(sample, "setNext", net.brirodor.util.testing.SampleBase.class, next);
        assertSame(next, reflector.getFieldByMethod(sample, "getNext"));
        try
        {
            // getString is not reachable while access checks are on, so the call must throw a
            // ReflectorException.
            reflector.getFieldByMethod(sample, "getString");
            fail("a protected getter was called with access checks");
        }
        catch (ReflectorException expected)
        {
            // expected
        }
        reflector.disableAccessChecks();
        // Once checks are off, fields can be read and written by name, and getString becomes
        // callable.
        assertSame(next, reflector.getFieldByName(sample, "next"));
        reflector.setFieldByName(sample, "text", "hello");
        assertEquals("hello", reflector.getFieldByMethod(sample, "getString"));
        reflector.setFieldByName(sample, "intValue", 42);
        assertEquals(42, reflector.getFieldByName(sample, "intValue"));
        // Writing null to the int field stores 0.
        reflector.setFieldByName(sample, "intValue", null);
        assertEquals(0, reflector.getFieldByName(sample, "intValue"));
        try
        {
            // A value of the wrong type for the field is rejected with a ReflectorException.
            reflector.setFieldByName(sample, "text", Integer.valueOf(1));
            fail("a wrongly typed value was accepted");
        }
        catch (ReflectorException expected)
        {
            // expected
        }
        try
        {
            // A missing field raises its own not-found exception type.
            reflector.getFieldByName(sample, "noSuchField");
            fail("an unknown field was read");
        }
        catch (ReflectorFieldNotFoundException expected)
        {
            // expected
        }
    }

    // O2
    @Test
    public void testO2BeanPaths() throws Exception
    {
        final ReflectorBeanTool tool = new ReflectorBeanTool();
        final Person person = new Person("Ann", 30);
        person.getMap().put("a", 1);
        assertEquals(30, tool.getProperty(person, "age"));
        tool.setProperty(person, "age", 31);
        assertEquals(31, person.getAge());
        // Bean paths use brackets for a list index and parentheses for a map key, in both reads
        // and writes.
        assertEquals("b", tool.getProperty(person, "names[1]"));
        tool.setProperty(person, "names[1]", "c");
        assertEquals("c", person.getNames().get(1));
        assertEquals(1, tool.getProperty(person, "map(a)"));
        tool.setProperty(person, "map(a)", 2);
        assertEquals(Integer.valueOf(2), person.getMap().get("a"));
        try
        {
            // An index that is not numeric is rejected with a ReflectorException.
            tool.getProperty(person, "names[x]");
            fail("a non-numeric index was accepted");
        }
        catch (ReflectorException expected)
        {
            // expected
        }
        try
        {
            // Writing to an absent map key throws NoSuchElementException instead of adding the
            // key.
            tool.setProperty(person, "map(b)", 3);
            fail("a missing key was written");
        }
        catch (java.util.NoSuchElementException expected)
        {
            // expected
        }
    }

    // O3
    @Test
    @SuppressWarnings("unchecked")
    public void testO3ComparingAndSorting() throws Exception
    {
        final Person ann = new Person("Ann", 30);
        final Person bob = new Person("Bob", 25);
        final Person ann2 = new Person("Ann", 30);
        final ReflectionComparator reflection = new ReflectionComparator();
        // Two persons with equal field values compare as 0, and one extra list element makes them
        // differ.
        assertEquals(0, reflection.compare(ann, ann2));
        ann2.getNames().add("z");
        assertTrue(reflection.compare(ann, ann2) != 0);
        ann.getMap().put("x", 1);
        ann2.getMap().put("y", 1);
        // A map holding only "x" sorts before one holding only "y", and swapping the arguments
        // swaps the sign.
        assertTrue(reflection.compare(ann.getMap(), ann2.getMap()) < 0);
        assertTrue(reflection.compare(ann2.getMap(), ann.getMap()) > 0);

        final Person[] people = { ann, bob, new Person("Ann", 20) };
        // The sort goes by name and then by age: Ann 20, Ann 30, Bob.
        Arrays.sort(people, new ReflectorFieldComparator(Person.class, new String[] { "name", "age" }, new String[] { null, null }));
        assertEquals(20, people[0].getAge());
        assertSame(bob, people[2]);
        // Sorting by age alone gives 20, 25, 30, which puts bob in the middle.
        Arrays.sort(people, new ReflectorFieldComparator(Person.class, "age", null));
        assertSame(bob, people[1]);

        final AutoStringComparator auto = new AutoStringComparator();
        // After training on numeric strings the comparator orders them as numbers: 9, 10, 100.
        // Plain string order would give 10, 100, 9.
        auto.train(Arrays.asList("10", "9", "100"));
        final String[] numbers = { "10", "9", "100" };
        Arrays.sort(numbers, auto);
        assertArrayEquals(new String[] { "9", "10", "100" }, numbers);
        final AutoStringComparator dates = new AutoStringComparator();
        // Trained on date-like strings, it ranks the later date higher.
        dates.train(Arrays.asList("2024-01-02", "2023-12-31"));
        assertTrue(dates.compare("2024-01-02", "2023-12-31") > 0);

        final Comparator<String> byLength = (left, right) -> left.length() - right.length();
        final String[] words = { "bb", "a", "ab", "c" };
        // Length decides first and reversed natural order breaks ties: among length 1, "c" comes
        // before "a", and among length 2, "bb" comes before "ab".
        Arrays.sort(words, new CombinedComparator<String>(byLength, new ReverseComparator<String>(new ComparableComparator<String>())));
        assertArrayEquals(new String[] { "c", "a", "bb", "ab" }, words);
        final NamedItem[] items = { new NamedString("b"), new NamedString("a") };
        Arrays.sort(items, new NamedItemComparator());
        assertEquals("a", items[0].getName());
    }

    // O4
    @Test
    public void testO4NullSafeHelpers()
    {
        assertTrue(EqualTool.equals((Object) null, null));
        assertFalse(EqualTool.equals("a", null));
        // Arrays are compared and hashed by content, not by identity.
        assertTrue(EqualTool.equals(new int[] { 1, 2 }, new int[] { 1, 2 }));
        assertEquals(HashTool.compute(new int[] { 1, 2 }), HashTool.compute(new int[] { 1, 2 }));
        assertTrue(CompareTool.compare(new int[] { 1, 2 }, new int[] { 1, 3 }) < 0);
        // null sorts before any non-null value, and two nulls compare as 0.
        assertTrue(CompareTool.compare((String) null, "a") < 0);
        assertEquals(0, CompareTool.compare((Object) null, null));
        final Map<String, Integer> onlyX = Collections.singletonMap("x", 1);
        final Map<String, Integer> onlyY = Collections.singletonMap("y", 1);
        assertTrue(CompareTool.compare(onlyX, onlyY) < 0);
        assertTrue(CompareTool.compare(onlyY, onlyX) > 0);
        final StringBuilder rendered = new StringBuilder();
        // The person is rendered through reflection into the builder; only the presence of both
        // field values is checked.
        ToStringTool.reflectionRender(new Person("Ann", 30), rendered, 2, null, 0);
        assertTrue(rendered.toString(), rendered.toString().contains("Ann"));
        assertTrue(rendered.toString(), rendered.toString().contains("30"));
        assertEquals("null", ToStringTool.render((Object) null));
    }

    // O5
    @Test
    public void testO5Copying() throws Exception
    {
        final Map<String, List<String>> map = new HashMap<String, List<String>>();
        map.put("k", new ArrayList<String>(Arrays.asList("x")));
        // The copy equals the original, but its inner list is a new object, so the copy goes below
        // the top level.
        final Map<String, List<String>> copy = DuplicateTool.duplicateAny(map);
        assertEquals(map, copy);
        assertNotSame(map.get("k"), copy.get("k"));

        final LinkedHashMap<String, String> linked = new LinkedHashMap<String, String>();
        linked.put("z", "1");
        linked.put("a", "2");
        final LinkedHashMap<String, String> linkedCopy = DuplicateTool.duplicateAny(linked);
        // The copy keeps the insertion order of the LinkedHashMap, z then a.
        assertEquals(Arrays.asList("z", "a"), new ArrayList<String>(linkedCopy.keySet()));
        // The copy is still a ShieldableArrayList with its one element.
        final ShieldableArrayList<String> shielded = DuplicateTool.duplicateAny(new ShieldableArrayList<String>("s"));
        assertEquals(1, shielded.size());

        final VersionImpl target = new VersionImpl("1.0");
        // assign copies the source's state into the existing target and returns that same target;
        // for a String it returns the new value instead.
        assertSame(target, AssignTool.assign(target, new VersionImpl("2.3")));
        assertEquals("2.3", target.toString());
        assertEquals("x", AssignTool.assign("a", "x"));

        final Person person = new Person("Ann", 30);
        // The serialization round trip gives a distinct Person with equal fields.
        final Person serialized = SerializeTool.copy(person);
        assertNotSame(person, serialized);
        assertEquals("Ann", serialized.getName());
        assertEquals(person.getNames(), serialized.getNames());
    }

    // O7
    @Test
    public void testO7OrderedMap()
    {
        final OrderedHashMap<String, Integer> map = new OrderedHashMap<String, Integer>();
        map.put("c", 3);
        map.put("a", 1);
        map.put("b", 2);
        // Positions follow insertion order (c, a, b), so get(1) returns a's value, 1.
        assertEquals(Integer.valueOf(1), map.get(1));
        assertEquals("b", map.getKey(2));
        // After move(1, true), a ends one place later, giving the order c, b, a.
        map.move(1, true);
        final List<String> keys = new ArrayList<String>();
        map.keyIterator().forEachRemaining(keys::add);
        assertEquals(Arrays.asList("c", "b", "a"), keys);
        // keySet iterates in the same order as keyIterator.
        assertEquals(keys, new ArrayList<String>(map.keySet()));
        final Map.Entry<String, Integer> first = map.entrySet().iterator().next();
        assertEquals("c", first.getKey());
        try
        {
            first.setValue(0);
            fail("an entry of the read-only entry set was changed");
        }
        catch (UnsupportedOperationException expected)
        {
            // values() and get(int) would no longer match
        }
        // remove(0) removes by position and returns c's value, 3; b then moves up to position 0.
        assertEquals(Integer.valueOf(3), map.remove(0));
        assertEquals("b", map.getKey(0));
        // A null key is allowed, and a second put under it replaces the value.
        map.put(null, 0);
        map.put(null, 9);
        assertEquals(Integer.valueOf(9), map.remove(null));
        final OrderedHashMap<String, Integer> copy = map.duplicate();
        assertEquals(map, copy);
        // Changing the order of the copy makes the two maps unequal, so equality depends on order
        // and the duplicate is separate from the original.
        copy.move(0, true);
        assertFalse(map.equals(copy));
    }

    // O10
    @Test
    public void testO10VariableLookup()
    {
        final Map<String, String> values = new HashMap<String, String>();
        values.put("o10.key", "from map");
        System.setProperty("o10.key", "from property");
        System.setProperty("o10.only", "only property");
        // Here the map is searched first and system properties serve only as a fallback.
        final SimpleMap mapFirst = new SimpleMap(values, true, false);
        assertEquals("from map", mapFirst.get("o10.key"));
        assertEquals("only property", mapFirst.get("o10.only"));
        // With the third flag set, the system property wins over the map.
        assertEquals("from property", new SimpleMap(values, true, true).get("o10.key"));
        // The single-argument form does not look at system properties at all.
        assertNull(new SimpleMap(values).get("o10.only"));
        // The fourth flag turns a missing key into an empty string instead of null.
        assertEquals("", new SimpleMap(values, false, false, true).get("missing"));

        final String name = System.getenv().keySet().iterator().next();
        final SimpleMap environment = new SimpleMap(values);
        // With environment backing on, a name missing from the map resolves to its environment
        // value.
        environment.setBackWithEnvironmentVariables(true);
        assertEquals(System.getenv(name), environment.get(name));

        final ReplacementMapper provider = new ReplacementMapper();
        provider.setVariable("P", "provided");
        // A ReplacementMapper can also serve as the source of values.
        assertEquals("provided", new SimpleMap(provider).get("P"));
    }

    // O11
    @Test
    public void testO11ModificationListeners()
    {
        final Object source = new Object();
        final ModificationListenerHelper helper = new ModificationListenerHelper(source);
        final AtomicInteger count = new AtomicInteger();
        final Object[] modified = new Object[1];
        final ModificationListener listener = event -> {
            count.incrementAndGet();
            modified[0] = event.getModifiedObject();
        };
        // This listener removes itself while the event is being delivered, yet the second listener
        // must still receive that same event.
        helper.addModificationListener(new ModificationListener()
        {
            public void modified(ModificationEvent event)
            {
                helper.removeModificationListener(this);
            }
        });
        helper.addModificationListener(listener);
        helper.setModified();
        assertEquals(1, count.get());
        // The event carries the source given to the helper.
        assertSame(source, modified[0]);
        helper.removeModificationListener(listener);
        // After removal, setModified no longer reaches the listener, so the count stays at 1.
        helper.setModified();
        assertEquals(1, count.get());
    }
}
