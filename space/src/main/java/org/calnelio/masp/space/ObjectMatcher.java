package org.calnelio.masp.space;

import java.io.Serializable;

/**
 * An ObjectMatcher decides whether an object of a {@link TupleSpace} matches a
 * template.
 */
public interface ObjectMatcher extends Serializable {

	/**
	 * Checks whether the given object matches the given template.
	 * 
	 * @param template
	 *            the template to match against
	 * @param o
	 *            the object to check
	 * @return true if o matches template, otherwise false
	 */
	boolean isMatching(Object template, Object o);

}
