package org.calnelio.masp.space.event;

import org.calnelio.masp.space.TupleSpace;

/**
 * An update call made on a space.
 * 
 * @param <T>
 *            Type of objects in the space
 */
public class UpdateCallEvent<T> extends SpaceEvent<T> {

	/** UID for serialization */
	private static final long serialVersionUID = -6409273582904530127L;

	private final T template;

	private final T prototype;

	/**
	 * @param space
	 *            space the call was made on
	 * @param template
	 *            template of the call
	 * @param prototype
	 *            prototype of the call
	 */
	public UpdateCallEvent(TupleSpace<T> space, T template, T prototype) {
		super(space);
		this.template = template;
		this.prototype = prototype;
	}

	/**
	 * @return template of the call
	 */
	public T getTemplate() {
		return template;
	}

	/**
	 * @return prototype of the call
	 */
	public T getPrototype() {
		return prototype;
	}

}
