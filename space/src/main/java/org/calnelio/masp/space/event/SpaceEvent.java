package org.calnelio.masp.space.event;

import java.util.EventObject;

import org.calnelio.masp.space.TupleSpace;

/**
 * A call made on a space; the space is the source of the event.
 * 
 * @param <T>
 *            Type of objects in the space
 */
public abstract class SpaceEvent<T> extends EventObject {

	/** UID for serialization */
	private static final long serialVersionUID = -1893465082316592071L;

	/**
	 * @param space
	 *            space the call was made on
	 */
	protected SpaceEvent(TupleSpace<T> space) {
		super(space);
	}

}
