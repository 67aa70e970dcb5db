package org.calnelio.masp.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.TestCase;

/**
 * A test case for one object under test. Where a type is given, setUp calls
 * each method of that type that takes parameters on the object with null
 * arguments and fails unless an IllegalArgumentException or one of the allowed
 * exceptions is thrown.
 *
 * @param <T> type of the object under test
 */
public abstract class ReflectiveTestCase<T> extends TestCase {
    /**
     * The object under test.
     */
    protected final T testObject;

    private final Class<?> type;

    private final Class<?>[] allowedExceptions;

    /**
     * @param testObject the object under test
     */
    protected ReflectiveTestCase(final T testObject) {
        this(testObject, null, new Class<?>[0]);
    }

    /**
     * @param testObject        the object under test
     * @param type              type whose methods are called with null arguments, or null
     * @param allowedExceptions exceptions allowed besides IllegalArgumentException
     */
    protected ReflectiveTestCase(final T testObject, final Class<?> type, final Class<?>[] allowedExceptions) {
        this.testObject = testObject;
        this.type = type;
        this.allowedExceptions = allowedExceptions;
    }

    protected void setUp() throws Exception {
        if (type == null) {
            return;
        }
        for (Method m : type.getMethods()) {
            if (m.getParameterTypes().length == 0) {
                continue;
            }
            try {
                m.invoke(testObject, new Object[m.getParameterTypes().length]);
                fail(m.getName() + " accepted null arguments");
            } catch (InvocationTargetException e) {
                if (!isAllowed(e.getCause())) {
                    fail(m.getName() + " threw " + e.getCause() + " for null arguments");
                }
            }
        }
    }

    private boolean isAllowed(final Throwable t) {
        if (t instanceof IllegalArgumentException) {
            return true;
        }
        for (Class<?> allowed : allowedExceptions) {
            if (allowed.isInstance(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asserts that a result equals the expected one.
     *
     * @param expected the expected result
     * @param actual   the result
     */
    protected void assertEqualResults(final Object expected, final Object actual) {
        assertEquals(expected, actual);
    }
}
