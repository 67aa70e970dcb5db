/*
 * Gives any ObjectMatcher one shared JUnit check: a subclass hands its matcher to the constructor,
 * and testIsMatching asserts the expected verdicts. The first argument of isMatching acts as the
 * template and the second as the candidate. The cases cover strings, enums, collections and a bean
 * whose only field is private behind accessors.
 */
package org.calnelio.masp.space;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

/**
 * This is an abstract test class for every implementation of {@link ObjectMatcher}.
 *
 */
abstract public class ObjectMatcherTest extends TestCase {
    /**
     * A ObjectMatcher instance to be tested.
     */
    protected final ObjectMatcher matcher;

    /**
     * Creates a new ObjectMatcherTest with <var>testMatcher</var>.
     *
     * @param testMatcher a ObjectMatcher instance to be tested.
     */
    protected ObjectMatcherTest(final ObjectMatcher testMatcher) {
        // Rejecting null here makes a misconfigured subclass fail once, at construction, instead
        // of with a NullPointerException inside the test.
        if (testMatcher == null) {
            throw new IllegalArgumentException("testMatcher is null");
        }
        this.matcher = testMatcher;
    }

    private enum TestEnum {
        TEST1, TEST2
    }

    /**
     * The field is private, so a matcher can only reach its value through getHidden and setHidden.
     */
    public static class EntryWithGetter {
        private String hidden;

        EntryWithGetter(final String hiddenString) {
            hidden = hiddenString;

        }

        public final String getHidden() {
            return hidden;
        }

        @SuppressWarnings("unused")
        public final void setHidden(final String newHidden) {
            hidden = newHidden;
        }
    }

    /**
     * Tests the functionality of {@link ObjectMatcher#isMatching(Object, Object)}.
     */
    public void testIsMatching() {
        assertTrue(matcher.isMatching("test", "test"));
        assertFalse(matcher.isMatching("test", "test1"));

        assertTrue(matcher.isMatching(TestEnum.TEST1, TestEnum.TEST1));
        assertFalse(matcher.isMatching(TestEnum.TEST2, TestEnum.TEST1));

        // A List template is expected to match a Set candidate that holds the same element, so the
        // concrete collection type must not matter.
        assertTrue(matcher.isMatching(Collections.singletonList("test"), Collections.singleton("test")));
        assertFalse(matcher.isMatching(Collections.singletonList("test"), Collections.singleton("test2")));

        List<String> l1 = new LinkedList<String>();
        l1.add("s1");
        l1.add("s2");
        List<String> l2 = new LinkedList<String>();
        l2.add("s2");
        l2.add("s3");
        l2.add("s1");
        // With template [s1, s2] and candidate [s2, s3, s1], order is ignored and the extra s3 is
        // allowed.
        assertTrue(matcher.isMatching(l1, l2));

        l2.remove("s2");
        // The candidate is now [s3, s1], so the template's s2 has no counterpart and the match
        // must fail.
        assertFalse(matcher.isMatching(l1, l2));

        // A null property in the template acts as a wildcard, so it accepts "test".
        assertTrue(matcher.isMatching(new EntryWithGetter(null), new EntryWithGetter("test")));
        assertFalse(matcher.isMatching(new EntryWithGetter("test"), new EntryWithGetter("test2")));
        assertTrue(matcher.isMatching(new EntryWithGetter("test"), new EntryWithGetter("test")));
    }
}
