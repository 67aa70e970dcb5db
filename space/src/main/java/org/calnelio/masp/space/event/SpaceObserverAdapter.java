package org.calnelio.masp.space.event;

/**
 * A SpaceObserver that routes each event to a method of its kind. The methods
 * do nothing; a subclass overrides those it needs.
 * 
 * @param <T>
 *            Type of objects in the observed space
 */
public class SpaceObserverAdapter<T> implements SpaceObserver<T> {

	/** UID for serialization */
	private static final long serialVersionUID = -5001846350278946331L;

	public void notify(SpaceEvent<? extends T> event) {
		if (event instanceof WriteCallEvent<?>) {
			written(((WriteCallEvent<? extends T>) event).getObject());
		} else if (event instanceof UpdateCallEvent<?>) {
			UpdateCallEvent<? extends T> update = (UpdateCallEvent<? extends T>) event;
			updated(update.getTemplate(), update.getPrototype());
		} else if (event instanceof RemoveCallEvent<?>) {
			removed(((RemoveCallEvent<? extends T>) event).getTemplate());
		} else if (event instanceof RemoveAllCallEvent<?>) {
			removedAll(((RemoveAllCallEvent<? extends T>) event).getTemplate());
		}
	}

	/**
	 * Called for a write call.
	 * 
	 * @param o
	 *            the written object
	 */
	protected void written(T o) {
	}

	/**
	 * Called for an update call.
	 * 
	 * @param template
	 *            template of the call
	 * @param prototype
	 *            prototype of the call
	 */
	protected void updated(T template, T prototype) {
	}

	/**
	 * Called for a remove call.
	 * 
	 * @param template
	 *            template of the call
	 */
	protected void removed(T template) {
	}

	/**
	 * Called for a removeAll call.
	 * 
	 * @param template
	 *            template of the call
	 */
	protected void removedAll(T template) {
	}

}
