package org.calnelio.masp.space;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * An ObjectMatcher working by reflection:
 * <ul>
 * <li>Strings, numbers, booleans, characters and enums match by equals.</li>
 * <li>A collection template matches a collection that holds a match for each
 * of the template's elements, in any order and with extras allowed.</li>
 * <li>Any other template matches an instance of its class or of a subclass
 * whose public fields and getter properties equal the template's non-null
 * ones; null values in the template match anything.</li>
 * </ul>
 */
public class ReflectiveObjectMatcher implements ObjectMatcher {

	/** UID for serialization */
	private static final long serialVersionUID = -2740465164312954017L;

	public boolean isMatching(Object template, Object o) {
		if (template instanceof Collection<?>)
			return o instanceof Collection<?>
					&& containsMatches((Collection<?>) template, (Collection<?>) o);
		if (template instanceof String || template instanceof Number
				|| template instanceof Boolean || template instanceof Character
				|| template instanceof Enum<?>)
			return template.equals(o);
		if (!template.getClass().isInstance(o))
			return false;
		try {
			for (Field f : template.getClass().getFields()) {
				if (!Modifier.isStatic(f.getModifiers())
						&& !matches(f.get(template), f.get(o)))
					return false;
			}
			for (Method m : template.getClass().getMethods()) {
				if (isGetter(m) && !matches(m.invoke(template), m.invoke(o)))
					return false;
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
		return true;
	}

	private boolean containsMatches(Collection<?> templates, Collection<?> c) {
		for (Object template : templates) {
			boolean found = false;
			for (Object o : c) {
				if (isMatching(template, o)) {
					found = true;
					break;
				}
			}
			if (!found)
				return false;
		}
		return true;
	}

	private static boolean matches(Object templateValue, Object value) {
		return templateValue == null || templateValue.equals(value);
	}

	/**
	 * Tells whether m reads a property: a public getX() with a result, or an
	 * isX() with a boolean result, not declared by Object.
	 */
	static boolean isGetter(Method m) {
		String name = m.getName();
		boolean get = name.startsWith("get") && name.length() > 3
				&& m.getReturnType() != void.class;
		boolean is = name.startsWith("is") && name.length() > 2
				&& m.getReturnType() == boolean.class;
		return (get || is) && !Modifier.isStatic(m.getModifiers())
				&& m.getParameterTypes().length == 0
				&& m.getDeclaringClass() != Object.class;
	}

}
