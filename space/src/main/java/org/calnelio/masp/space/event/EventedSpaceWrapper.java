package org.calnelio.masp.space.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.security.auth.DestroyFailedException;

import org.calnelio.masp.space.ObjectMatcher;
import org.calnelio.masp.space.ObjectUpdater;
import org.calnelio.masp.space.SimpleObjectSpace;
import org.calnelio.masp.space.TupleSpace;

/**
 * An EventedTupleSpace around a {@link SimpleObjectSpace}. Each write,
 * update, remove and removeAll call fires one event, which the dispatch
 * thread of this space hands to the observers attached at the moment of the
 * call, so that calls never wait for observers. An observer attached with a
 * template gets only the events whose written object, or whose call template,
 * the space's matcher matches against that template. An observer that throws
 * is reported and skipped.
 * 
 * @param <T>
 *            Type of objects to save in this space
 */
public class EventedSpaceWrapper<T> implements EventedTupleSpace<T> {

	/** UID for serialization */
	private static final long serialVersionUID = 1726503388415042394L;

	/**
	 * Creates a new EventedSpaceWrapper together with its SpaceDestroyer.
	 * 
	 * @param <T>
	 *            Type of objects to save in the space
	 * @param id
	 *            identifier of the new space
	 * @return the destroyer holding the new space
	 */
	public static <T> SpaceDestroyer<T> getSpaceWithDestroyer(String id) {
		return new SpaceDestroyer<T>(new EventedSpaceWrapper<T>(id));
	}

	/**
	 * Holds a new EventedSpaceWrapper and ends its event dispatch.
	 * 
	 * @param <T>
	 *            Type of objects to save in the space
	 */
	public static final class SpaceDestroyer<T> {

		private final EventedSpaceWrapper<T> space;

		private SpaceDestroyer(EventedSpaceWrapper<T> space) {
			this.space = space;
		}

		/**
		 * @return the space of this destroyer
		 */
		public EventedTupleSpace<T> getSpace() {
			return space;
		}

		/**
		 * Ends the event dispatch thread of the space; events already fired
		 * are still delivered.
		 * 
		 * @throws DestroyFailedException
		 *             if the space was already destroyed
		 */
		public synchronized void destroy() throws DestroyFailedException {
			if (space.dispatcher.isShutdown())
				throw new DestroyFailedException("space " + space.getID()
						+ " is already destroyed");
			space.dispatcher.shutdown();
		}
	}

	/**
	 * Walks the given iterator; remove() takes the last returned object out of
	 * the given space.
	 * 
	 * @param <T>
	 *            Type of objects in the space
	 */
	public static class SpaceIterator<T> implements Iterator<T> {

		private final Iterator<T> iterator;

		private final TupleSpace<T> space;

		private T last;

		private boolean removable;

		/**
		 * @param iterator
		 *            iterator over the objects of the space
		 * @param space
		 *            space that remove() removes from
		 */
		public SpaceIterator(Iterator<T> iterator, TupleSpace<T> space) {
			this.iterator = iterator;
			this.space = space;
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public T next() {
			last = iterator.next();
			removable = true;
			return last;
		}

		public void remove() {
			if (!removable)
				throw new IllegalStateException("no next() since the last remove()");
			removable = false;
			space.remove(last);
		}
	}

	/**
	 * An attached observer with its template, null for all events.
	 */
	private static final class Registration<T> {

		private final SpaceObserver<? super T> observer;

		private final T template;

		private Registration(SpaceObserver<? super T> observer, T template) {
			this.observer = observer;
			this.template = template;
		}
	}

	private final SimpleObjectSpace<T> space;

	private final List<Registration<T>> observers = new CopyOnWriteArrayList<Registration<T>>();

	/** Runs the dispatch thread, started with the first event */
	private final transient ExecutorService dispatcher;

	/**
	 * Creates a new, empty space.
	 * 
	 * @param id
	 *            identifier of the space
	 */
	public EventedSpaceWrapper(String id) {
		space = new SimpleObjectSpace<T>(id);
		dispatcher = Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r, "events of space " + id);
			thread.setDaemon(true);
			return thread;
		});
	}

	public void attach(SpaceObserver<? super T> observer) {
		attach(observer, null);
	}

	public void attach(SpaceObserver<? super T> observer, T template) {
		observers.add(new Registration<T>(observer, template));
	}

	public void detach(SpaceObserver<? super T> observer) {
		observers.removeIf(r -> r.observer.equals(observer));
	}

	public String getID() {
		return space.getID();
	}

	public void write(T o) {
		space.write(o);
		fire(new WriteCallEvent<T>(this, o), o);
	}

	public <E extends T> E read(E template) {
		return space.read(template);
	}

	public <E extends T> E read(E template, long timeout) {
		return space.read(template, timeout);
	}

	public <E extends T> Set<E> readAll(E template) {
		return space.readAll(template);
	}

	public Set<T> readAll() {
		return space.readAll();
	}

	public <E extends T> Set<E> readAllOfType(Class<E> type) {
		return space.readAllOfType(type);
	}

	public <E extends T> E remove(E template) {
		E result = space.remove(template);
		fire(new RemoveCallEvent<T>(this, template), template);
		return result;
	}

	public <E extends T> E remove(E template, long timeout) {
		E result = space.remove(template, timeout);
		fire(new RemoveCallEvent<T>(this, template), template);
		return result;
	}

	public <E extends T> Set<E> removeAll(E template) {
		Set<E> result = space.removeAll(template);
		fire(new RemoveAllCallEvent<T>(this, template), template);
		return result;
	}

	public <E extends T> boolean update(E template, E o) {
		boolean result = space.update(template, o);
		fire(new UpdateCallEvent<T>(this, template, o), template);
		return result;
	}

	public ObjectMatcher getMatcher() {
		return space.getMatcher();
	}

	public ObjectUpdater getUpdater() {
		return space.getUpdater();
	}

	/**
	 * Walks the objects of the moment; remove() goes through this space, so
	 * it fires a RemoveCallEvent.
	 */
	public Iterator<T> iterator() {
		return new SpaceIterator<T>(space.iterator(), this);
	}

	/**
	 * Hands the event to the dispatch thread for the observers attached now.
	 * 
	 * @param subject
	 *            the written object or the call template, matched against
	 *            the observers' templates
	 */
	private void fire(SpaceEvent<T> event, T subject) {
		List<Registration<T>> current = new ArrayList<Registration<T>>(observers);
		try {
			dispatcher.execute(() -> dispatch(event, subject, current));
		} catch (RejectedExecutionException e) {
			// the space was destroyed, its events are no longer dispatched
		}
	}

	private void dispatch(SpaceEvent<T> event, T subject,
			List<Registration<T>> registrations) {
		for (Registration<T> r : registrations) {
			try {
				if (r.template == null
						|| getMatcher().isMatching(r.template, subject))
					r.observer.notify(event);
			} catch (RuntimeException e) {
				// reported and skipped, so that the others still get the event
				e.printStackTrace();
			}
		}
	}

}
