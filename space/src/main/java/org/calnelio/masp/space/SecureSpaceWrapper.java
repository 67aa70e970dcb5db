package org.calnelio.masp.space;

import java.util.Iterator;
import java.util.Set;

import org.calnelio.masp.space.event.EventedSpaceWrapper;
import org.calnelio.masp.space.event.EventedTupleSpace;
import org.calnelio.masp.space.event.SpaceObserver;

/**
 * Guards an EventedTupleSpace by access rights: a call that needs a right this
 * wrapper lacks throws a SecurityException, every other call goes to the
 * wrapped space. Reading (read, readAll, readAllOfType, iterator) needs the
 * read right, write and update the write right, remove and removeAll the
 * remove right, attach and detach the notify right.
 * 
 * @param <T>
 *            Type of objects to save in this space
 */
public class SecureSpaceWrapper<T> implements EventedTupleSpace<T> {

	/** UID for serialization */
	private static final long serialVersionUID = -3087530496137409612L;

	private final EventedTupleSpace<T> space;

	private final boolean readAccess;

	private final boolean writeAccess;

	private final boolean removeAccess;

	private final boolean notifyAccess;

	/**
	 * Creates a new wrapper with the given rights.
	 * 
	 * @param space
	 *            space to guard
	 * @param readAccess
	 *            right to read
	 * @param writeAccess
	 *            right to write and update
	 * @param removeAccess
	 *            right to remove
	 * @param notifyAccess
	 *            right to attach and detach observers
	 */
	public SecureSpaceWrapper(EventedTupleSpace<T> space, boolean readAccess,
			boolean writeAccess, boolean removeAccess, boolean notifyAccess) {
		this.space = space;
		this.readAccess = readAccess;
		this.writeAccess = writeAccess;
		this.removeAccess = removeAccess;
		this.notifyAccess = notifyAccess;
	}

	private static void check(boolean access, String right) {
		if (!access)
			throw new SecurityException("no " + right + " access to the space");
	}

	public void attach(SpaceObserver<? super T> observer) {
		check(notifyAccess, "notify");
		space.attach(observer);
	}

	public void attach(SpaceObserver<? super T> observer, T template) {
		check(notifyAccess, "notify");
		space.attach(observer, template);
	}

	public void detach(SpaceObserver<? super T> observer) {
		check(notifyAccess, "notify");
		space.detach(observer);
	}

	public String getID() {
		return space.getID();
	}

	public void write(T o) {
		check(writeAccess, "write");
		space.write(o);
	}

	public <E extends T> boolean update(E template, E o) {
		check(writeAccess, "write");
		return space.update(template, o);
	}

	public <E extends T> E read(E template) {
		check(readAccess, "read");
		return space.read(template);
	}

	public <E extends T> E read(E template, long timeout) {
		check(readAccess, "read");
		return space.read(template, timeout);
	}

	public <E extends T> Set<E> readAll(E template) {
		check(readAccess, "read");
		return space.readAll(template);
	}

	public Set<T> readAll() {
		check(readAccess, "read");
		return space.readAll();
	}

	public <E extends T> Set<E> readAllOfType(Class<E> type) {
		check(readAccess, "read");
		return space.readAllOfType(type);
	}

	/**
	 * remove() of the iterator goes through this wrapper, so it needs the
	 * remove right.
	 */
	public Iterator<T> iterator() {
		check(readAccess, "read");
		return new EventedSpaceWrapper.SpaceIterator<T>(space.iterator(), this);
	}

	public <E extends T> E remove(E template) {
		check(removeAccess, "remove");
		return space.remove(template);
	}

	public <E extends T> E remove(E template, long timeout) {
		check(removeAccess, "remove");
		return space.remove(template, timeout);
	}

	public <E extends T> Set<E> removeAll(E template) {
		check(removeAccess, "remove");
		return space.removeAll(template);
	}

	public ObjectMatcher getMatcher() {
		return space.getMatcher();
	}

	public ObjectUpdater getUpdater() {
		return space.getUpdater();
	}

}
