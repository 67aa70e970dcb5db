package org.calnelio.masp.utilities.reflection;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * This is a test class for {@link MethodUtility}.
 */
public class MethodUtilityTest extends TestCase {

  /**
   * Overloads for the method resolution to choose from.
   */
  public static class Target {
    public String describe(final Object o) {
      return "object";
    }

    public String describe(final Number n) {
      return "number";
    }

    public String describe(final List<?> l) {
      return "list";
    }

    public String describe(final String s, final Integer i) {
      return s + i;
    }

    public static String twice(final String s) {
      return s + s;
    }

    public static int twice(final int i) {
      return i + i;
    }
  }

  /**
   * The overload whose parameter types are nearest to the arguments wins, through superclasses
   * and through interfaces.
   */
  public void testNearestOverloadWins() throws Exception {
    assertEquals("number", MethodUtility.invokeMethod("describe", new Target(), Integer.valueOf(1)));
    assertEquals("list", MethodUtility.invokeMethod("describe", new Target(), new ArrayList<String>()));
  }

  public void testInvokeStaticMethod() throws Exception {
    assertEquals("abab", MethodUtility.invokeStaticMethod("twice", Target.class, "ab"));
  }

  /**
   * A null argument keeps its place and fits a reference parameter only.
   */
  public void testNullArguments() throws Exception {
    assertEquals("anull", MethodUtility.invokeMethod("describe", new Target(), "a", null));
    assertEquals("nullnull", MethodUtility.invokeStaticMethod("twice", Target.class, (Object) null));
  }

  /**
   * A boxed argument fits a primitive parameter.
   */
  public void testPrimitiveParameters() throws Exception {
    assertEquals(42, MethodUtility.invokeStaticMethod("twice", Target.class, 21));
  }

  public void testIllegalArguments() throws Exception {
    try {
      MethodUtility.invokeMethod(null, new Target());
      fail("No IllegalArgumentException for a null name");
    } catch (IllegalArgumentException e) {
    }
    try {
      MethodUtility.invokeMethod("describe", new Target(), "a", "b");
      fail("No IllegalArgumentException for no matching method");
    } catch (IllegalArgumentException e) {
    }
  }
}
