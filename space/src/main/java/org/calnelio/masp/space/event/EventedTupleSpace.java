package org.calnelio.masp.space.event;

import org.calnelio.masp.space.TupleSpace;

/**
 * A TupleSpace that reports the calls made on it to attached
 * {@link SpaceObserver}s.
 * 
 * @param <T>
 *            Type of objects to save in this space
 */
public interface EventedTupleSpace<T> extends TupleSpace<T> {

	/**
	 * Attaches an observer that is notified of every write, update, remove and
	 * removeAll call made from now on.
	 * 
	 * @param observer
	 *            observer to attach
	 */
	void attach(SpaceObserver<? super T> observer);

	/**
	 * Attaches an observer that is notified of the calls made from now on
	 * whose written object, or whose call template, matches the given
	 * template.
	 * 
	 * @param observer
	 *            observer to attach
	 * @param template
	 *            template the events must match, null for all events
	 */
	void attach(SpaceObserver<? super T> observer, T template);

	/**
	 * Detaches the observer, with every template it was attached with.
	 * 
	 * @param observer
	 *            observer to detach
	 */
	void detach(SpaceObserver<? super T> observer);

}
