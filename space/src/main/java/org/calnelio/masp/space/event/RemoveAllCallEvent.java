package org.calnelio.masp.space.event;

import org.calnelio.masp.space.TupleSpace;

/**
 * A removeAll call made on a space.
 * 
 * @param <T>
 *            Type of objects in the space
 */
public class RemoveAllCallEvent<T> extends SpaceEvent<T> {

	/** UID for serialization */
	private static final long serialVersionUID = -7316524080929478621L;

	private final T template;

	/**
	 * @param space
	 *            space the call was made on
	 * @param template
	 *            template of the call
	 */
	public RemoveAllCallEvent(TupleSpace<T> space, T template) {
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
