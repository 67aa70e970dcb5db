package org.calnelio.masp.space.event;

import java.io.Serializable;

/**
 * Observer of the calls made on an {@link EventedTupleSpace}.
 * 
 * @param <T>
 *            Type of objects in the observed space
 */
public interface SpaceObserver<T> extends Serializable {

	/**
	 * Called on the space's dispatch thread for each call made on the space.
	 * 
	 * @param event
	 *            event describing the call
	 */
	void notify(SpaceEvent<? extends T> event);

}
