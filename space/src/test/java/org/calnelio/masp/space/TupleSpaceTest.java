package org.calnelio.masp.space;

import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.calnelio.masp.util.ReflectiveTestCase;

/**
 * This is an abstract test class for every implementation of {@link TupleSpace}.
 *
 */
@SuppressWarnings("unchecked")
abstract public class TupleSpaceTest<T extends TupleSpace<Object>> extends ReflectiveTestCase<T> {
    /**
     * A simple entry with two String objects, can be used in a {@link TupleSpace}.
     */
    public static class Entry implements Serializable {
        /**
         * Entry is Serializable. A fixed id keeps the serialized form stable while the fields stay
         * compatible.
         */
        private static final long serialVersionUID = 8513196584253837555L;
        /**
         * The first String parameter.
         */
        public String s1;
        /**
         * The second String parameter.
         */
        public String s2;
        /**
         * The optional Integer parameter.
         */
        public Integer age;

        /**
         * Creates a new instance with <code>null</code> objects.
         */
        public Entry() {

        }

        /**
         * Creates a new instance with the specified arguments.
         *
         * @param first  a String value
         * @param second a String value
         */
        public Entry(final String first, final String second) {
            // age stays null here. The tests below treat a null field in a template as matching
            // any value.
            this.s1 = first;
            this.s2 = second;
        }

        /**
         * Creates a new instance with the specified arguments.
         *
         * @param first      a String value
         * @param second     a String value
         * @param ageInteger an Integer value
         */
        public Entry(final String first, final String second, final Integer ageInteger) {
            this.s1 = first;
            this.s2 = second;
            this.age = ageInteger;
        }

        /**
         * Creates a new instance with the specified arguments.
         *
         * @param first  a String value
         * @param second a String value
         * @param ageInt an Integer value
         */
        public Entry(final String first, final String second, final int ageInt) {
            // The int is boxed, so a template built this way always constrains age. Pass a null
            // Integer to leave age open.
            this(first, second, new Integer(ageInt));
        }

        @Override
        public String toString() {
            // Nulls print as "null", e.g. "Anna|Schmidt|null".
            return s1 + '|' + s2 + '|' + age;
        }

    }

    /**
     * A simple child class of {@link Entry}, containing 3 String objects.
     */
    public static class ChildEntry extends Entry {
        private static final long serialVersionUID = -5369693988212740598L;

        /**
         * Another String parameter.
         */
        public String s3;

        /**
         * Creates a new instance with the specified arguments.
         *
         * @param first          a String value
         * @param second         a String value
         * @param third          another String value
         * @param ageofperson an Integer value for superclass
         */
        public ChildEntry(final String first, final String second, final String third, final int ageofperson) {
            super(first, second, new Integer(ageofperson));
            this.s3 = third;
        }
    }

    /**
     * Creates a new TupleSpaceTest with <var>testSpace</var>.
     *
     * @param testSpace a TupleSpace instance to be tested.
     */
    protected TupleSpaceTest(final T testSpace) {
        super(testSpace);
    }

    /**
     * Tests the functionality of {@link TupleSpace#read(Object)}.
     */
    public final void testRead() {
        testObject.write(new Entry("Anna", "Schmidt"));
        // The template's null s2 acts as a wildcard, so the entry is found by s1 alone.
        Entry readEntry = testObject.read(new Entry("Anna", null));
        assertNotNull(readEntry);
        assertEquals("Schmidt", readEntry.s2);
    }

    /**
     * Tests the functionality of {@link TupleSpace#read(Object, long)} with a written object.
     */
    public final void testReadBlocking() {
        long now = System.currentTimeMillis();
        new Thread() {
            public void run() {
                try {
                    // The writer waits 500 ms, so the read below has to block until something
                    // arrives.
                    Thread.sleep(500L);
                } catch (final InterruptedException unused) {
                }
                // The non-matching MUSP entry is written first. The waiting read must pass over it
                // and return only for MASP.
                testObject.write(new Entry("MUSP", "NG", 2006));
                testObject.write(new Entry("MASP", "NG", 2006));
            }
        }.start();
        // 2000 ms is only the upper bound. The read is expected to return when MASP arrives, about
        // 500 ms in.
        assertNotNull(testObject.read(new Entry("MASP", null, 2006), 2000L));
        // The added 10 ms covers clock granularity. A read that returned after 491 ms gives 501,
        // which still meets the 500 ms lower bound.
        now = System.currentTimeMillis() - now + 10L; // tolerate 0.01s for timing
        assertTrue("Read blocking should return after less than 1s, as a matching entry has been written into the "
                   + "space after 0.5s. The method blocked for: " + now, now >= 500L);

        now = System.currentTimeMillis();
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(100L);
                } catch (final InterruptedException unused) {
                }
                // None of these twenty entries matches template "X". The read below must therefore
                // run to its full timeout despite the writes.
                for (int i = 0; i < 20; i++) {
                    testObject.write(new Entry("MUSP", "NG", i));
                }

            }
        }.start();
        // No entry has s1 "X", so this call must time out. The asserts require 400 <= elapsed <
        // 500 ms.
        testObject.read(new Entry("X", null, 0), 400L);
        now = System.currentTimeMillis() - now;
        assertTrue("Read blocking called for 400ms, but only blocked: " + now, now >= 400L);
        assertTrue("Read blocking called for 400ms, but blocked too long: " + now, now < 500L);
    }

    /**
     * Tests the functionality of {@link TupleSpace#remove(Object, long)} with a written object.
     */
    public final void testRemoveBlocking() {
        long now = System.currentTimeMillis();
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(500L);
                } catch (final InterruptedException unused) {
                }
                testObject.write(new Entry("MUSP", "NG", 2006));
                testObject.write(new Entry("MASP", "NG", 2006));
            }
        }.start();
        // This has the same timing expectations as testReadBlocking, but the matching entry must
        // also be taken out of the space.
        assertNotNull(testObject.remove(new Entry("MASP", null, 2006), 2000L));
        now = System.currentTimeMillis() - now + 10L; // tolerate 0.01s for timing
        assertTrue("Remove blocking should return after less than 1s, as a matching entry has been written into the "
                   + "space after 0.5s. The method blocked for: " + now, now >= 500L);

        now = System.currentTimeMillis();
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(100L);
                } catch (final InterruptedException unused) {
                }
                for (int i = 0; i < 20; i++) {
                    testObject.write(new Entry("MUSP", "NG", i));
                }

            }
        }.start();
        // Nothing matches "X", so this remove must wait out its 400 ms timeout and return within
        // 500 ms.
        testObject.remove(new Entry("X", null, 0), 400L);
        now = System.currentTimeMillis() - now;
        assertTrue("Remove blocking called for 400ms, but only blocked: " + now, now >= 400L);
        assertTrue("Remove blocking called for 400ms, but blocked too long: " + now, now < 500L);
    }

    /**
     * Tests if a simple subclass of the specified objects will be matched by an object of their
     * superclass. (This test will fail, if matching is implemented by using
     * <code>template.getClass().equals(tuple.getClass())</code> instead of <code>instanceof</code>)
     */
    public final void testSubclass() {
        testObject.write(new ChildEntry("Peter", "Fischer", "Student", 22));
        // A plain Entry template must match a stored ChildEntry, which requires instanceof-style
        // matching rather than equal classes.
        Entry readEntry = testObject.read(new Entry("Peter", null, 22));
        assertNotNull(readEntry);
        assertEquals("Fischer", readEntry.s2);

        testObject.write(new ChildEntry("Dummy", null, null, 22));
        testObject.write(new Entry("Dummy2", null, 22));

        // The replacement sets s1 to "Petra" and leaves s2 null. The read below expects the stored
        // object to stay a ChildEntry with s2 still "Fischer".
        testObject.update(new Entry("Peter", null, 22), new Entry("Petra", null, 22));
        testObject.write(new ChildEntry("Dummy1", null, null, 22));
        testObject.write(new Entry("Dummy3", null, 22));
        testObject.write(new ChildEntry("Dummy4", null, null, 22));
        readEntry = testObject.read(new ChildEntry("Petra", null, null, 22));
        assertNotNull(readEntry);
        assertEquals("Fischer", readEntry.s2);
        // Four entries are expected: Petra, Dummy, Dummy1 and Dummy4. Dummy2 and Dummy3 are plain
        // Entry objects, which a ChildEntry template does not match.
        final Set<Object> entries = testObject.readAll(new ChildEntry(null, null, null, 22));
        assertEquals(4, entries.size());
    }

    /**
     * Tests the functionality of {@link TupleSpace#readAll()}.
     */
    public final void testReadAll() {
        // JUnit 3 creates a new test instance, and so a new space, for every test method. The
        // space therefore starts empty, and an empty space must give an empty set rather than
        // null.
        Set<Object> entries = testObject.readAll();
        assertNotNull(entries);
        assertEquals(0, entries.size());
        testObject.write(new Entry("DAI", "Labor"));
        testObject.write(new Entry("DAI", "Lab"));

        entries = testObject.readAll();
        assertNotNull(entries);
        assertEquals(2, entries.size());
    }

    /**
     * Tests the functionality of {@link TupleSpace#readAll(Object)}.
     */
    public final void testReadAllObject() {
        Set<Entry> entries = testObject.readAll(new Entry("fg", null));
        assertNotNull(entries);
        assertEquals(0, entries.size());
        testObject.write(new Entry("DAI", "Labor"));
        testObject.write(new Entry("DAI", "Lab"));
        // Only s1 is fixed, so both DAI entries match even though their s2 values differ.
        entries = testObject.readAll(new Entry("DAI", null));
        assertNotNull(entries);
        assertEquals(2, entries.size());
    }

    /**
     * Tests the functionality of {@link TupleSpace#remove(Object)}.
     */
    public final void testRemove() {
        // The ages 0..9 make the ten entries distinct. Each remove takes exactly one of them.
        int n = 10;
        for (int i = 0; i < n; i++) {
            testObject.write(new Entry("Karl", "Weber", i));
        }
        for (int i = 0; i < n; i++) {
            assertNotNull(testObject.remove(new Entry("Karl", null, null)));
        }
        // An all-null template matches any Entry, so null here means all ten were removed.
        assertNull(testObject.remove(new Entry(null, null, null)));
        assertNull(testObject.read(new Entry(null, null, null)));
    }

    /**
     * Tests the functionality of {@link TupleSpace#removeAll(Object)}.
     */
    public final void testRemoveAll() {
        testObject.write(new Entry("Karl", "Weber", 26));
        testObject.write(new Entry("Lukas", "Becker", 26));
        testObject.write(new Entry("Emre", "Yilmaz", 26));
        testObject.write(new Entry("Karl", "Wagner", 26));

        // age 26 is the only fixed field, so all four entries match, including both with s1
        // "Karl".
        Set<Entry> removed = testObject.removeAll(new Entry(null, null, 26));
        assertNotNull(removed);
        assertEquals(4, removed.size());
        assertNull(testObject.read(new Entry(null, null, null)));
    }

    /**
     * Tests the functionality of {@link TupleSpace#write(Object)}.
     */
    public final void testWrite() {
        // A random value matches only itself, so a non-null read shows that this write reached the
        // space.
        String uniqueValue = String.valueOf(Math.random());
        testObject.write(uniqueValue);
        assertNotNull(testObject.read(uniqueValue));
    }

    /**
     * Tests the functionality of {@link TupleSpace#update(Object, Object)}.
     */
    public final void testUpdate() {
        testObject.write(new Entry("Karl", "Weber", 27));
        // update returns true when an entry matched. Afterwards no entry has age 27, so the same
        // call must return false. s2 "Weber" survives because the replacement leaves it null.
        assertTrue(testObject.update(new Entry(null, null, 27), new Entry(null, null, 270)));
        assertEquals("Weber", testObject.read(new Entry(null, null, 270)).s2);
        assertFalse(testObject.update(new Entry(null, null, 27), new Entry(null, null, 270)));
    }

    /**
     * Tests the functionality of {@link TupleSpace#getMatcher()}.
     */
    public final void testGetMatcher() {
        assertNotNull(testObject.getMatcher());
    }

    /**
     * Tests the functionality of {@link TupleSpace#getUpdater()}.
     */
    public final void testGetUpdater() {
        assertNotNull(testObject.getUpdater());
    }

    /**
     * Tests the concurrency behaivour of a {@link org.calnelio.masp.space.TupleSpace} implementation.
     * <p/>
     * This method spawns a number of threads which peform read, readall, write, remove and removeall operations on the
     * space. No ConcurrentModificationExceptions must be thrown. NOTE: A strictly synchronized implementation of the
     * read-methods will also pass this test!
     */
    public final void testConcurrency() {
        // Five parties, one per worker thread. The barrier releases all five together so that
        // their operations overlap.
        final CyclicBarrier barrier = new CyclicBarrier(5);
        final String a = "a";
        for (int i = 0; i < 100; i++) {
            testObject.write(new Entry(a, a, i));
        }
        // Each worker adds exactly one result: TRUE, or FALSE on ConcurrentModificationException.
        final BlockingQueue<Boolean> results = new LinkedBlockingQueue<Boolean>();
        new Thread() {
            public void run() {
                try {
                    barrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                try {
                    // The age ranges overlap on purpose. Reads, readAll and writes use 100..199,
                    // remove uses 50..149 and removeAll uses 0..49. Removals therefore hit both
                    // the initial entries and entries being written concurrently.
                    for (int i = 100; i < 200; i++) {
                        testObject.read(new Entry(a, a, i));
                    }
                    results.add(Boolean.TRUE);
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    results.add(Boolean.FALSE);
                }
            }
        }.start();
        new Thread() {
            public void run() {
                try {
                    barrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                try {
                    for (int i = 100; i < 200; i++) {
                        testObject.readAll(new Entry(a, a, i));
                    }
                    results.add(Boolean.TRUE);
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    results.add(Boolean.FALSE);
                }
            }
        }.start();
        new Thread() {
            public void run() {
                try {
                    barrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                try {
                    for (int i = 100; i < 200; i++) {
                        testObject.write(new Entry(a, a, i));
                    }
                    results.add(Boolean.TRUE);
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    results.add(Boolean.FALSE);
                }
            }
        }.start();
        new Thread() {
            public void run() {
                try {
                    barrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                try {
                    for (int i = 50; i < 150; i++) {
                        testObject.remove(new Entry(a, a, i));
                    }
                    results.add(Boolean.TRUE);
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    results.add(Boolean.FALSE);
                }
            }
        }.start();
        new Thread() {
            public void run() {
                try {
                    barrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                try {
                    for (int i = 0; i < 50; i++) {
                        testObject.removeAll(new Entry(a, a, i));
                    }
                    results.add(Boolean.TRUE);
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    results.add(Boolean.FALSE);
                }
            }
        }.start();

        // The loop waits for all five results. Only ConcurrentModificationException is caught in
        // the workers, so a worker ending with any other exception adds nothing and the bounded
        // wait fails the test.
        int counter = 0;
        while (counter < 5) {
            try {
                Boolean result = results.poll(30, TimeUnit.SECONDS);
                assertNotNull("A worker thread posted no result", result);
                if (!result) {
                    fail("Got ConcurrentModificationException");
                }
                counter++;
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Tests the concurrency behavior of remove operation on a {@link org.calnelio.masp.space.TupleSpace} implementation.
     */
    public final void testRemoveConcurrency() {
        final String a = "a";
        for (int i = 0; i < 100; i++) {
            testObject.write(new Entry(a, a, i));
        }
        new Thread() {
            public void run() {
                // Removals of ages 0..99 run while the reads below look for ages 100..199. Only a
                // ConcurrentModificationException counts as failure.
                for (int i = 0; i < 100; i++) {
                    testObject.remove(new Entry(a, a, i));
                }
            }
        }.start();
        try {
            for (int i = 100; i < 200; i++) {
                testObject.read(new Entry(a, a, i));
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            fail("Got ConcurrentModificationException");
        }
    }

    /**
     * Tests the concurrency behavior of remove operation on a {@link org.calnelio.masp.space.TupleSpace} implementation.
     */
    public final void testRemoveRemoveConcurrency() {
        final String a = "a";
        for (int i = 0; i < 100; i++) {
            testObject.write(new Entry(a, a, i));
        }
        new Thread() {
            public void run() {
                // Both threads remove ages 100..199, none of which was written, so every remove
                // finds nothing. The test looks only for ConcurrentModificationException.
                for (int i = 100; i < 200; i++) {
                    testObject.remove(new Entry(a, a, i));
                }
            }
        }.start();
        try {
            for (int i = 100; i < 200; i++) {
                testObject.remove(new Entry(a, a, i));
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            fail("Got ConcurrentModificationException");
        }
    }

    /**
     * Tests the concurrency behaivour of write operation on a {@link org.calnelio.masp.space.TupleSpace} implementation.
     */
    public final void testWriteConcurrency() {
        final String a = "a";
        for (int i = 0; i < 100; i++) {
            testObject.write(new Entry(a, a, i));
        }
        new Thread() {
            public void run() {
                // The writer adds ages 100..199 while the reader looks for the same ages. A read
                // may or may not find its entry; only a ConcurrentModificationException fails the
                // test.
                for (int i = 100; i < 200; i++) {
                    testObject.write(new Entry(a, a, i));
                }
            }
        }.start();
        try {
            for (int i = 100; i < 200; i++) {
                testObject.read(new Entry(a, a, i));
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            fail("Got ConcurrentModificationException");
        }
    }

    /**
     * Tests the functionality of {@link org.calnelio.masp.space.TupleSpace#iterator()}.
     */
    public final void testGetIterator() {
        testObject.write("HELLO");
        assertNotNull(testObject.read("HELLO"));

        // "HELLO" is the only entry, so the iterator must yield exactly one element.
        Iterator<Object> i = testObject.iterator();
        assertNotNull(i);
        assertTrue(i.hasNext());
        assertEquals("HELLO", i.next());
        assertFalse(i.hasNext());

        try {
            // remove() after next() must delete the entry from the space itself, which the read
            // below checks.
            i.remove();
        } catch (RuntimeException e) {
            fail("Iterator thrown unexpected " + e.getClass().getName() + ", message: " + e.getMessage());
        }
        assertNull(testObject.read("HELLO"));
        try {
            // A second remove() without a new next() must throw IllegalStateException.
            i.remove();
            fail("Iterator did not throw an IllegalStateException for second remove() call");
        } catch (IllegalStateException e) {
        } catch (RuntimeException e) {
            fail("Iterator thrown unexpected " + e.getClass().getName() +
                 " for second remove() call, message: " + e.getMessage());
        }
        try {
            // next() after hasNext() returned false must throw NoSuchElementException.
            i.next();
            fail("Iterator did not throw a NoSuchElementException for next() call although hasNext() returned false");
        } catch (NoSuchElementException e) {
        } catch (RuntimeException e) {
            fail("Iterator thrown unexpected " + e.getClass().getName() +
                 " for next() call, message: " + e.getMessage());
        }
        assertFalse(i.hasNext());

        testObject.write("HELLO2");
        testObject.write(new Integer(92));

        // Each iterated element is crossed off this snapshot. A failed removal means an extra or
        // repeated element; anything left over means a missed one.
        Set<Object> objects = testObject.readAllOfType(Object.class);
        for (Object o : testObject) {
            if (!objects.remove(o)) {
                fail("Space's Iterator returned an element which is not in the space");
            }
        }
        assertTrue("Space's Iterator did not iterate all space entries", objects.isEmpty());
    }

    /**
     * This is empty and final, so subclasses cannot add setup. Each test relies only on the space
     * passed to the constructor.
     */
    protected final void setUp() {
    }

    /**
     * Tests the functionality of {@link org.calnelio.masp.space.TupleSpace#readAllOfType(Class)}.
     */
    public final void testReadAllOfType() {
        Integer i34 = new Integer(34);
        testObject.write("Hello1");
        testObject.write("Hello2");
        testObject.write(i34);

        Set<?> entries = testObject.readAllOfType(String.class);
        assertNotNull(entries);
        assertEquals(2, entries.size());
        assertTrue(entries.contains("Hello1"));
        assertTrue(entries.contains("Hello2"));

        entries = testObject.readAllOfType(Integer.class);
        assertNotNull(entries);
        assertEquals(1, entries.size());
        assertTrue(entries.contains(i34));

        // The Integer is found through its supertype Number, so readAllOfType matches subclasses,
        // not only the exact class.
        entries = testObject.readAllOfType(Number.class);
        assertNotNull(entries);
        assertEquals(1, entries.size());
        assertTrue(entries.contains(i34));

        testObject.remove("Hello1");
        entries = testObject.readAllOfType(String.class);
        assertNotNull(entries);
        assertEquals(1, entries.size());
        assertTrue(entries.contains("Hello2"));

        testObject.remove("Hello2");
        entries = testObject.readAllOfType(String.class);
        assertNotNull(entries);
        assertEquals(0, entries.size());

        // A type with no entries must yield an empty set, not null.
        entries = testObject.readAllOfType(Double.class);
        assertNotNull(entries);
        assertEquals(0, entries.size());
    }
}
