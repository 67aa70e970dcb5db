package org.calnelio.masp.space;

import org.calnelio.masp.space.event.EventedSpaceWrapper;
import org.calnelio.masp.space.event.EventedTupleSpace;
import org.calnelio.masp.space.event.EventedTupleSpaceTest;
import org.calnelio.masp.space.event.SpaceEvent;
import org.calnelio.masp.space.event.SpaceObserver;

/**
 * This is a test class for {@link SecureSpaceWrapper}.
 *
 */
public class SecureSpaceWrapperTest extends EventedTupleSpaceTest<EventedTupleSpace<Object>> {

    /**
     * This wraps the same space as testObject. The inherited tests use testObject directly, while
     * the secure tests below go through this wrapper.
     */
    private final EventedTupleSpace<Object> secureSpace;

    /**
     * Creates a new instance.
     */
    public SecureSpaceWrapperTest() {
        super(new EventedSpaceWrapper<Object>("TestSpace"));
        // With all four flags false, the tests below expect every guarded call on this wrapper to
        // throw SecurityException.
        this.secureSpace = new SecureSpaceWrapper<Object>(testObject, false, false, false, false);
    }

    /**
     * Tests, whether a {@link SecurityException} is thrown by {@link SecureSpaceWrapper#read(Object)} if there is, as
     * required, no read access.
     */
    public void testSecureRead() {
        // Returning from the catch is the pass path. Reaching fail means the call was let through.
        try {
            secureSpace.read("Test");
        } catch (SecurityException e) {
            return;
        }
        fail("No SecurityException thrown by read, although no read access");
    }

    /**
     * Tests, whether a {@link SecurityException} is thrown by {@link SecureSpaceWrapper#readAll(Object)} if there is,
     * as required, no read access.
     */
    public void testSecureReadAll() {
        try {
            secureSpace.readAll("Test");
        } catch (SecurityException e) {
            return;
        }
        fail("No SecurityException thrown by readAll, although no read access");
    }

    /**
     * Tests, whether a {@link SecurityException} is thrown by {@link SecureSpaceWrapper#remove(Object)} if there is, as
     * required, no remove access.
     */
    public void testSecureRemove() {
        try {
            secureSpace.remove("Test");
        } catch (SecurityException e) {
            return;
        }
        fail("No SecurityException thrown by remove, although no remove access");
    }

    /**
     * Tests, whether a {@link SecurityException} is thrown by {@link SecureSpaceWrapper#removeAll(Object)} if there is,
     * as required, no remove access.
     */
    public void testSecureRemoveAll() {
        try {
            secureSpace.removeAll("Test");
        } catch (SecurityException e) {
            return;
        }
        fail("No SecurityException thrown by removeAll, although no remove access");
    }

    /**
     * Tests, whether a {@link SecurityException} is thrown by {@link SecureSpaceWrapper#write(Object)} if there is, as
     * required, no write access.
     */
    public void testSecureWrite() {
        try {
            secureSpace.write("Test");
        } catch (SecurityException e) {
            return;
        }
        fail("No SecurityException thrown by write, although no write access");
    }

    /**
     * Tests, whether a {@link SecurityException} is thrown by {@link SecureSpaceWrapper#update(Object, Object)} if
     * there is, as required, no write access.
     */
    public void testSecureUpdate() {
        try {
            secureSpace.update("Test", "Test2");
        } catch (SecurityException e) {
            return;
        }
        fail("No SecurityException thrown by update, although no write access");

    }

    /**
     * Tests, whether a {@link SecurityException} is thrown by {@link SecureSpaceWrapper#attach(SpaceObserver)} /
     * {@link SecureSpaceWrapper#detach(SpaceObserver)} or
     * {@link SecureSpaceWrapper#attach(SpaceObserver, Object)} respectively if there is, as required, no
     * event/notification access.
     */
    public void testSecureAttach() {
        SpaceObserver<Object> dummyObserver = new SpaceObserver<Object>() {
            public void notify(final SpaceEvent<? extends Object> e) {
            }
        };
        // attach and detach share one try block. The block passes if either call throws, so detach
        // is reached only when attach did not throw.
        try {
            secureSpace.attach(dummyObserver);
            secureSpace.detach(dummyObserver);
            fail("No SecurityException thrown by update, although no write access");
        } catch (SecurityException e) {

        }
        try {
            // The template-filtered attach is checked in its own block, so it must throw by
            // itself.
            secureSpace.attach(dummyObserver, "Test");
            fail("No SecurityException thrown by update, although no write access");
        } catch (SecurityException e) {

        }
    }

    /**
     * Tests, whether the calls a {@link SecureSpaceWrapper} has the rights for reach the wrapped space, while the
     * others are refused.
     */
    public void testGrantedAccess() {
        EventedTupleSpace<Object> readWriteSpace = new SecureSpaceWrapper<Object>(testObject, true, true, false, false);
        readWriteSpace.write(new Entry("Granted", "Access"));
        assertEquals("Access", readWriteSpace.read(new Entry("Granted", null)).s2);
        try {
            readWriteSpace.remove(new Entry("Granted", null));
            fail("No SecurityException thrown by remove, although no remove access");
        } catch (SecurityException e) {
        }
    }
}
