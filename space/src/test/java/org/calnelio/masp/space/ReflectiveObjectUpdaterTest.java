package org.calnelio.masp.space;

/**
 * This is a test class for {@link ReflectiveObjectUpdater}.
 *
 */
public class ReflectiveObjectUpdaterTest extends ObjectUpdaterTest<ReflectiveObjectUpdater> {
    /**
     * Creates a new instance.
     */
    public ReflectiveObjectUpdaterTest() {
        // All update tests come from ObjectUpdaterTest. This class only supplies the
        // implementation under test.
        super(new ReflectiveObjectUpdater());
    }
}
