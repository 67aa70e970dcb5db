package org.calnelio.masp.space;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A TupleSpace that keeps its objects in memory in the order they were
 * written. Templates are matched by a {@link ReflectiveObjectMatcher} and
 * updates are made by a {@link ReflectiveObjectUpdater}. All operations are
 * synchronized on the space; blocking reads and removes wait on it until a
 * write wakes them.
 * 
 * @param <T>
 *            Type of objects to save in this space
 */
public class SimpleObjectSpace<T> implements TupleSpace<T> {

	/** UID for serialization */
	private static final long serialVersionUID = 6115236049378127215L;

	private final String id;

	/** The stored objects, oldest first */
	private final List<T> entries = new ArrayList<T>();

	private final ObjectMatcher matcher = new ReflectiveObjectMatcher();

	private final ObjectUpdater updater = new ReflectiveObjectUpdater();

	/**
	 * Creates a new, empty space.
	 * 
	 * @param id
	 *            identifier of the space
	 */
	public SimpleObjectSpace(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public synchronized void write(T o) {
		entries.add(o);
		// wakes the blocking reads and removes, which look for a match again
		notifyAll();
	}

	public synchronized <E extends T> E read(E template) {
		return find(template, false);
	}

	public synchronized <E extends T> E read(E template, long timeout) {
		return await(template, timeout, false);
	}

	public synchronized <E extends T> Set<E> readAll(E template) {
		return findAll(template, false);
	}

	public synchronized Set<T> readAll() {
		return new LinkedHashSet<T>(entries);
	}

	public synchronized <E extends T> Set<E> readAllOfType(Class<E> type) {
		Set<E> result = new LinkedHashSet<E>();
		for (T o : entries)
			if (type.isInstance(o))
				result.add(type.cast(o));
		return result;
	}

	public synchronized <E extends T> E remove(E template) {
		return find(template, true);
	}

	public synchronized <E extends T> E remove(E template, long timeout) {
		return await(template, timeout, true);
	}

	public synchronized <E extends T> Set<E> removeAll(E template) {
		return findAll(template, true);
	}

	public synchronized <E extends T> boolean update(E template, E o) {
		E match = find(template, false);
		if (match == null)
			return false;
		updater.update(o, match);
		return true;
	}

	public ObjectMatcher getMatcher() {
		return matcher;
	}

	public ObjectUpdater getUpdater() {
		return updater;
	}

	/**
	 * Walks a copy of the space taken at this call. remove() takes the last
	 * returned object itself out of the space.
	 */
	public synchronized Iterator<T> iterator() {
		final Iterator<T> snapshot = new ArrayList<T>(entries).iterator();
		return new Iterator<T>() {
			private T last;
			private boolean removable;

			public boolean hasNext() {
				return snapshot.hasNext();
			}

			public T next() {
				last = snapshot.next();
				removable = true;
				return last;
			}

			public void remove() {
				if (!removable)
					throw new IllegalStateException("no next() since the last remove()");
				removable = false;
				removeEntry(last);
			}
		};
	}

	private synchronized void removeEntry(T o) {
		for (Iterator<T> i = entries.iterator(); i.hasNext();) {
			if (i.next() == o) {
				i.remove();
				return;
			}
		}
	}

	/**
	 * Returns the first object matching the template, taking it out of the
	 * space if remove is set. The caller holds the lock.
	 */
	@SuppressWarnings("unchecked")
	private <E extends T> E find(E template, boolean remove) {
		for (Iterator<T> i = entries.iterator(); i.hasNext();) {
			T o = i.next();
			if (matcher.isMatching(template, o)) {
				if (remove)
					i.remove();
				return (E) o;
			}
		}
		return null;
	}

	/**
	 * Returns all objects matching the template, taking them out of the space
	 * if remove is set. The caller holds the lock.
	 */
	@SuppressWarnings("unchecked")
	private <E extends T> Set<E> findAll(E template, boolean remove) {
		Set<E> result = new LinkedHashSet<E>();
		for (Iterator<T> i = entries.iterator(); i.hasNext();) {
			T o = i.next();
			if (matcher.isMatching(template, o)) {
				if (remove)
					i.remove();
				result.add((E) o);
			}
		}
		return result;
	}

	/**
	 * Like find, but waits for writes until a match is found or the timeout
	 * has passed. The caller holds the lock.
	 */
	private <E extends T> E await(E template, long timeout, boolean remove) {
		long end = System.currentTimeMillis() + timeout;
		E result = find(template, remove);
		for (long left = timeout; result == null && left > 0; left = end
				- System.currentTimeMillis()) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			result = find(template, remove);
		}
		return result;
	}

}
