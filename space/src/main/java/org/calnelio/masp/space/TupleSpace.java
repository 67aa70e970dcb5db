package org.calnelio.masp.space;

import java.io.Serializable;
import java.util.Set;

/**
 * A TupleSpace is a shared store of objects. Objects are written into the
 * space and read or removed by a template: an object matches a template if
 * the space's {@link ObjectMatcher} says so.
 * 
 * @param <T>
 *            Type of objects to save in this space
 */
public interface TupleSpace<T> extends Iterable<T>, Serializable {

	/**
	 * Returns the identifier of this space.
	 * 
	 * @return the identifier of this space
	 */
	String getID();

	/**
	 * Stores the given object in this space.
	 * 
	 * @param o
	 *            object to store
	 */
	void write(T o);

	/**
	 * Returns one object matching the template, leaving it in this space.
	 * 
	 * @param template
	 *            template to match
	 * @return a matching object or null if none matches
	 */
	<E extends T> E read(E template);

	/**
	 * Returns one object matching the template, leaving it in this space. If
	 * none matches, the call waits until a matching object is written or the
	 * timeout has passed.
	 * 
	 * @param template
	 *            template to match
	 * @param timeout
	 *            time to wait in milliseconds
	 * @return a matching object or null if none matched before the timeout
	 */
	<E extends T> E read(E template, long timeout);

	/**
	 * Returns all objects matching the template, leaving them in this space.
	 * 
	 * @param template
	 *            template to match
	 * @return set of matching objects, empty if none matches
	 */
	<E extends T> Set<E> readAll(E template);

	/**
	 * Returns all objects of this space.
	 * 
	 * @return set of all objects, empty if the space is empty
	 */
	Set<T> readAll();

	/**
	 * Returns all objects of this space that are instances of the given type
	 * or of its subtypes.
	 * 
	 * @param type
	 *            type of the objects to return
	 * @return set of the objects of that type, empty if there are none
	 */
	<E extends T> Set<E> readAllOfType(Class<E> type);

	/**
	 * Removes one object matching the template from this space and returns
	 * it.
	 * 
	 * @param template
	 *            template to match
	 * @return the removed object or null if none matches
	 */
	<E extends T> E remove(E template);

	/**
	 * Removes one object matching the template from this space and returns
	 * it. If none matches, the call waits until a matching object is written
	 * or the timeout has passed.
	 * 
	 * @param template
	 *            template to match
	 * @param timeout
	 *            time to wait in milliseconds
	 * @return the removed object or null if none matched before the timeout
	 */
	<E extends T> E remove(E template, long timeout);

	/**
	 * Removes all objects matching the template from this space and returns
	 * them.
	 * 
	 * @param template
	 *            template to match
	 * @return set of the removed objects, empty if none matches
	 */
	<E extends T> Set<E> removeAll(E template);

	/**
	 * Updates the first object matching the template in place with the values
	 * of the prototype, using the space's {@link ObjectUpdater}.
	 * 
	 * @param template
	 *            template to match
	 * @param o
	 *            prototype whose values are copied into the matching object
	 * @return true if an object matched and was updated, otherwise false
	 */
	<E extends T> boolean update(E template, E o);

	/**
	 * Returns the matcher this space uses for templates.
	 * 
	 * @return the matcher of this space
	 */
	ObjectMatcher getMatcher();

	/**
	 * Returns the updater this space uses for updates.
	 * 
	 * @return the updater of this space
	 */
	ObjectUpdater getUpdater();

}
