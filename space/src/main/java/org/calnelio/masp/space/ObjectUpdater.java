package org.calnelio.masp.space;

import java.io.Serializable;

/**
 * An ObjectUpdater changes an object of a {@link TupleSpace} in place by the
 * values of a prototype.
 */
public interface ObjectUpdater extends Serializable {

	/**
	 * Copies the values of source into target.
	 * 
	 * @param source
	 *            the object whose values are copied
	 * @param target
	 *            the object that receives the values
	 */
	void update(Object source, Object target);

}
