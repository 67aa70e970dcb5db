package org.calnelio.masp.space;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * An ObjectUpdater working by reflection: each non-null public field and
 * getter property of the source is copied into the same-named public field or
 * setter of the target. Properties the target lacks are skipped.
 */
public class ReflectiveObjectUpdater implements ObjectUpdater {

	/** UID for serialization */
	private static final long serialVersionUID = 3558027916853187307L;

	public void update(Object source, Object target) {
		Class<?> targetClass = target.getClass();
		try {
			for (Field f : source.getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				Object value = f.get(source);
				Field t = getField(targetClass, f.getName());
				if (value != null && t != null
						&& !Modifier.isStatic(t.getModifiers())
						&& !Modifier.isFinal(t.getModifiers())
						&& accepts(t.getType(), value))
					t.set(target, value);
			}
			for (Method m : source.getClass().getMethods()) {
				if (!ReflectiveObjectMatcher.isGetter(m))
					continue;
				Object value = m.invoke(source);
				String property = m.getName().substring(
						m.getName().startsWith("is") ? 2 : 3);
				Method setter = getSetter(targetClass, "set" + property, value);
				if (setter != null)
					setter.invoke(target, value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	private static Field getField(Class<?> c, String name) {
		try {
			return c.getField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/**
	 * Returns the public setter of c with the given name that takes value, or
	 * null if there is none or value is null.
	 */
	private static Method getSetter(Class<?> c, String name, Object value) {
		if (value == null)
			return null;
		for (Method m : c.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == 1
					&& !Modifier.isStatic(m.getModifiers())
					&& accepts(m.getParameterTypes()[0], value))
				return m;
		}
		return null;
	}

	private static boolean accepts(Class<?> type, Object value) {
		// a primitive type takes the value of its wrapper class
		return MethodType.methodType(type).wrap().returnType().isInstance(value);
	}

}
