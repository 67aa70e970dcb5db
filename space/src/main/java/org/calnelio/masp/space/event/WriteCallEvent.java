package org.calnelio.masp.space.event;

import org.calnelio.masp.space.TupleSpace;

/**
 * A write call made on a space.
 * 
 * @param <T>
 *            Type of objects in the space
 */
public class WriteCallEvent<T> extends SpaceEvent<T> {

	/** UID for serialization */
	private static final long serialVersionUID = 4970212370325496283L;

	private final T object;

	/**
	 * @param space
	 *            space the call was made on
	 * @param object
	 *            the written object
	 */
	public WriteCallEvent(TupleSpace<T> space, T object) {
		super(space);
		this.object = object;
	}

	/**
	 * @return the written object
	 */
	public T getObject() {
		return object;
	}

}
