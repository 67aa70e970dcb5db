package org.calnelio.masp.space;

/**
 * This is a test class for {@link SimpleObjectSpace}.
 *
 */
public class SimpleObjectSpaceTest extends TupleSpaceTest<SimpleObjectSpace<Object>> {
    /**
     * Creates a new instance.
     */
    public SimpleObjectSpaceTest() {
        // All space tests come from TupleSpaceTest. This class only supplies a fresh
        // SimpleObjectSpace.
        super(new SimpleObjectSpace<Object>("TestSpace"));
    }
}
