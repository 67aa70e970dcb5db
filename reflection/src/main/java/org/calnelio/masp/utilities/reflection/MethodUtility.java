package org.calnelio.masp.utilities.reflection;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Use this class to invoke static or non-static methods, specifying the method
 * only by the name and parameters.
 */
public final class MethodUtility {

  /**
   * This method is used to search for a non-static method and invoke it. The
   * class of the object <tt>o</tt> on which the method is invoked gets passed to
   * the method resolution together with the arguments. Arguments that are
   * <tt>null</tt> fit any parameter that is not primitive and add nothing to the
   * distance when resolving the method. If more
   * than one method matches then the method whose parameter types have the
   * nearest distance to the argument types is choosen.
   * 
   * @param name
   *          The name of the method to invoke. Must not be null.
   * @param o
   *          The object instance in which the method is searched. Must not be null.
   * @param arguments
   *          This sequence of arguments are passed to the method. This must not be null.
   * @return Returns the result of the <tt>Method.invoke(Object, Object[])</tt>
   *         method call.
   * @throws IllegalAccessException
   *           See <tt>Method.invoke(Object, Object[])</tt> for more details.
   * @throws InvocationTargetException
   *           See <tt>Method.invoke(Object, Object[])</tt> for more details.
   * @throws IllegalArgumentException
   *           If either <tt>o</tt> or <tt>name</tt> is null or if the name and the arguments
   *           don't match to a method of the object <tt>o</tt>
   */
  public static Object invokeMethod(final String name, 
                                    final Object o, 
                                    final Object... arguments) throws IllegalAccessException,
                                         InvocationTargetException {
    if (name == null) {
      throw new IllegalArgumentException("name is null");
    }
    if (o == null) {
      throw new IllegalArgumentException("o is null");
    }
    Method m = findMatchingMethod(o.getClass(),
                                  name,
                                  false,
                                  arguments);
    if (m == null) {
      throw new IllegalArgumentException("No matching method " + name + " found in class " + o.getClass().getName());
    }
    // The original argument array is passed on, nulls included.
    return m.invoke(o, arguments);
  }
  
  /**
   * This method is used to search for a static method and invoke it. The class <tt>c</tt> on which
   * the method is invoked gets passed to the method resolution together with the arguments.
   * Arguments that are <tt>null</tt> fit any parameter that is not primitive and add nothing to
   * the distance when resolving the method.
   * If more than one method matches then the method whose parameter types have the
   * nearest distance to the argument types is choosen.
   * 
   * @param name
   *          The name of the method to invoke. Must not be null.
   * @param c
   *          The class instance in which the method is searched. Must not be null.
   * @param arguments
   *          This sequence of arguments are passed to the method. This must not be null.
   * @return Returns the result of the <tt>Method.invoke(Object, Object[])</tt>
   *         method call.
   * @throws IllegalAccessException
   *           See <tt>Method.invoke(Object, Object[])</tt> for more details.
   * @throws InvocationTargetException
   *           See <tt>Method.invoke(Object, Object[])</tt> for more details.
   * @throws IllegalArgumentException
   *           If either <tt>c</tt> or <tt>name</tt> is null or if the name and the arguments
   *           don't match to a static method of the class <tt>c</tt>
   */
  public static Object invokeStaticMethod(final String name, 
                                          final Class<?> c, 
                                          final Object... arguments) throws IllegalAccessException,
                                                  InvocationTargetException {
    if (name == null) {
      throw new IllegalArgumentException("name is null");
    }
    if (c == null) {
      throw new IllegalArgumentException("c is null");
    }
    Method m = findMatchingMethod(c,
                                  name,
                                  true,
                                  arguments);
    if (m == null) {
      throw new IllegalArgumentException("No matching static method " + name + " found in class " + c.getName());
    }
    // The receiver is null because only static methods were searched.
    return m.invoke(null, arguments);
  }

  /**
   * This searches a method in a given class by the passed in arguments. If more than one
   * method in the given class matches the passed in method name and the argument types
   * then the method whose parameter types are nearest to the argument types according
   * to the class hierarchy is choosen as the result.
   * 
   * @param c
   *          The class in which the method is searched.
   * @return Returns the matching method according to the description of this
   *         methods.
   * @throws IllegalArgumentException
   *           If no matching method is found.
   */
  public static Method findMatchingMethod(final Class<?> c, 
                                          final String methodName, 
                                          final boolean isStatic,
                                          final Object... arguments) {
    Method result = null;
    Class<?>[] ca = getClasses(arguments);
    int bestDistance = Integer.MAX_VALUE;
    // getMethods yields only public methods, inherited ones included, in no fixed order; because
    // the comparison below is strict, the first of several equally distant candidates wins.
    for (Method m : c.getMethods()) {
      if (isStatic == Modifier.isStatic(m.getModifiers())) {
        if (m.getName().equals(methodName)) {
          Class<?>[] paraTypes = m.getParameterTypes();
          // getClasses keeps a null for each null argument, so this compares the parameter count
          // with the number of arguments.
          if (paraTypes.length == ca.length) {
            int currentDistance = 0;
            boolean matching = true;
            for (int i = 0; i < paraTypes.length; i++) {
              // A null argument fits any parameter that is not primitive and adds no distance.
              if ((ca[i] == null) && !paraTypes[i].isPrimitive()) {
                continue;
              }
              // A primitive parameter is compared as its wrapper class, which invoke unboxes.
              paraTypes[i] = MethodType.methodType(paraTypes[i]).wrap().returnType();
              // Assignability alone accepts any supertype; the distance computed next ranks how
              // close that supertype is.
              if ((ca[i] != null) && paraTypes[i].isAssignableFrom(ca[i])) {
                int d = 0;
                if (paraTypes[i].isInterface()) {
                  d = getDistanceToInterface(paraTypes[i], ca[i]);
                }
                else {
                  d = getClassDistance(paraTypes[i], ca[i]);
                }
                // A negative distance means no path through the hierarchy was found, so this
                // candidate is rejected.
                if (d >= 0) {
                  currentDistance += d;
                }
                else {
                  matching = false;
                  break;
                }
              }
              else {
                matching = false;
                break;
              }
            }
            if (matching) {
              // The smallest sum of per-parameter distances wins; for an Integer argument, a
              // Number parameter scores 1 and an Object parameter scores 2.
              if (currentDistance < bestDistance) {
                result = m;
                bestDistance = currentDistance;
              }
            }
          }
        }
      }
    }
    if (result == null) {
      throw new IllegalArgumentException("No matching method " + methodName + " found in class " + c.getName());
    }
    return result;
  }
  
  /**
   * Counts superclass steps from subClass up to superClass, so Integer to Number is 1 and Integer
   * to Object is 2; returns -1 when superClass is not on that chain.
   */
  private static int getClassDistance(final Class<?> superClass, final Class<?> subClass) {
    int distance = 0;
    Class<?> clazz = subClass;
    while (clazz != null) {
      if (clazz == superClass) {
        return distance;
      }
      clazz = clazz.getSuperclass();
      distance++;
    }
    return -1;
  }
  
  /**
   * Each hop counts one step, either to a declared interface or to the superclass; a class
   * declaring the interface directly scores 1, and one inheriting it from its superclass scores 2.
   * Returns -1 when the interface is unreachable or subClass is null.
   */
  private static int getDistanceToInterface(final Class<?> superInterface, final Class<?> subClass) {
    if (subClass == null) {
      return -1;
    }
    if (superInterface == subClass) {
      return 0;
    }
    int res = Integer.MAX_VALUE;
    for (Class<?> sub : subClass.getInterfaces()) {
      int r = getInterfaceDistance(superInterface, sub);
      if (r >= 0) {
        res = Math.min(res, r);
      }
    }
    // The superclass chain is searched too, since interfaces declared there are also implemented
    // by subClass.
    int r = getDistanceToInterface(superInterface, subClass.getSuperclass());
    if (r > -1) {
      res = Math.min(res, r);
    }
    // Integer.MAX_VALUE marks that no path was found; otherwise one is added for the step out of
    // subClass.
    return (res == Integer.MAX_VALUE ? -1 : res + 1);
  }
  
  /**
   * Distance through extended interfaces only; returns -1 when superInterface is not among them.
   */
  private static int getInterfaceDistance(final Class<?> superInterface, final Class<?> subInterface) {
    if (superInterface == subInterface) {
      return 0;
    }
    int res = Integer.MAX_VALUE;
    for (Class<?> sub : subInterface.getInterfaces()) {
      int r = getInterfaceDistance(superInterface, sub);
      if (r >= 0) {
        res = Math.min(res, r);
      }
    }
    return res == Integer.MAX_VALUE ? -1 : res + 1;
  }
  
  public static Class<?>[] getClasses(final Object[] arr) {
    // A null or empty argument array gives no types, so only zero-parameter methods can match.
    if ((arr == null) || (arr.length < 1)) {
      return new Class<?>[0];
    }
    else {
      ArrayList<Class<?>> ca = new ArrayList<Class<?>>(arr.length);
      for (Object o : arr) {
        // Null elements carry no runtime type and stand as null, so each type keeps the index of
        // its argument.
        ca.add((o == null) ? null : o.getClass());
      }
      Class<?>[] result = new Class[ca.size()];
      ca.toArray(result);
      return result;
    }
  }
  
  /**
   * Holds only static helpers and is never instantiated.
   */
  private MethodUtility() {}
  
}
