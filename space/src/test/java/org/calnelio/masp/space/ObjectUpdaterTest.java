/*
 * Checks ObjectUpdater implementations. A subclass supplies the updater, which is passed on to
 * ReflectiveTestCase together with the ObjectUpdater interface and NullPointerException.
 * testUpdateEE copies values between an Entry and its subclass in both directions, then through a
 * bean reachable only by getter and setter. The setter case fixes the direction: the second
 * argument receives the first argument's values.
 */
package org.calnelio.masp.space;

import org.calnelio.masp.util.ReflectiveTestCase;

/**
 * This is an abstract test class for every implementation of {@link ObjectUpdater}.
 *
 */
abstract public class ObjectUpdaterTest<O extends ObjectUpdater> extends ReflectiveTestCase<O> {
    /**
     * Creates a new ObjectUpdaterTest with <var>testUpdater</var>.
     *
     * @param testUpdater a ObjectUpdater instance to be tested.
     */
    protected ObjectUpdaterTest(final O testUpdater) {
        super(testUpdater, ObjectUpdater.class, new Class[] {NullPointerException.class});
    }

    /**
     * Tests the functionality of {@link ObjectUpdater#update(Object, Object)}.
     */
    public void testUpdateEE() {
        TupleSpaceTest.Entry firstEntry = new TupleSpaceTest.Entry("Anna", "Schmidt");
        TupleSpaceTest.Entry secondEntry = new TupleSpaceTest.ChildEntry("A", "S", "Student", 23);
        // This copies into a subclass instance, so secondEntry should end up holding Anna and
        // Schmidt.
        testObject.update(firstEntry, secondEntry);
        assertEquals(secondEntry.s1, firstEntry.s1);
        assertEquals(secondEntry.s2, firstEntry.s2);

        TupleSpaceTest.Entry thirdEntry = new TupleSpaceTest.ChildEntry("A", "S", "Student", 23);
        // This is the reverse direction: the plain firstEntry takes s1 and s2 from a ChildEntry,
        // whose extra field s3 it lacks.
        testObject.update(thirdEntry, firstEntry);
        assertEquals(thirdEntry.s1, firstEntry.s1);
        assertEquals(thirdEntry.s2, firstEntry.s2);

        SetterEntry setterEntry = new SetterEntry("Test");
        SetterEntry setterEntry2 = new SetterEntry("Test2");
        // id is private, so setterEntry can only end up holding Test2 through setId.
        testObject.update(setterEntry2, setterEntry);
        assertEquals("Test2", setterEntry.getId());

    }

    private class SetterEntry {
        private String id;

        @SuppressWarnings("unused")
        public SetterEntry() {
        }

        public SetterEntry(final String myID) {
            this.id = myID;
        }

        public final String getId() {
            return id;
        }

        public final void setId(final String newID) {
            this.id = newID;
        }
    }
}
