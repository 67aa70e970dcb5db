package org.calnelio.masp.space.event;

import org.calnelio.masp.space.TupleSpace;

/**
 * A remove call made on a space.
 * 
 * @param <T>
 *            Type of objects in the space
 */
public class RemoveCallEvent<T> extends SpaceEvent<T> {

	/** UID for serialization */
	private static final long serialVersionUID = 2784319603846271903L;

	private final T template;

	/**
	 * @param space
	 *            space the call was made on
	 * @param template
	 *            template of the call
	 */
	public RemoveCallEvent(TupleSpace<T> space, T template) {
		super(space);
		this.template = template;
	}

	/**
	 * @return template of the call
	 */
	public T getTemplate() {
		return template;
	}

}
