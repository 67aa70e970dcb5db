package org.calnelio.masp.space;

/**
 * This is a test class for {@link ReflectiveObjectMatcher}.
 *
 */
public class ReflectiveObjectMatcherTest extends ObjectMatcherTest {
    /**
     * Creates a new instance.
     */
    public ReflectiveObjectMatcherTest() {
        // All matching tests come from ObjectMatcherTest. This class only supplies the
        // implementation under test.
        super(new ReflectiveObjectMatcher());
    }
}
