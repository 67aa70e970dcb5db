package org.calnelio.masp.space.remote;

import java.lang.management.ManagementFactory;
import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.calnelio.masp.space.ObjectMatcher;
import org.calnelio.masp.space.ObjectUpdater;
import org.calnelio.masp.space.event.EventedTupleSpace;
import org.calnelio.masp.space.event.SpaceObserver;

/**
 * This class is a wrapper around a TupleSpace, which registers itself to a JMX
 * MBeanServer for access by the JMXSpaceClient over the network (probably).
 * 
 * After successful registrations, the Object name of the wrapper is returned.
 * This name is needed to access the JMX Wrapper remotely.
 * 
 * @param <T>
 *            Type of objects to save in this space
 */
public final class JMXSpaceWrapper<T> implements JMXSpaceWrapperMBean<T> {

	/** UID for serialization */
	private static final long serialVersionUID = -8929486020038848258L;

	/**
	 * Registers this EventedTupleSpace to the JMX platform MBeanServer and
	 * returns the ObjectName of the Wrapper. This value can either be used to
	 * unregister the Wrapper, or to access the wrapper from a JMXSpaceClient.
	 * 
	 * If the EventedTupleSpace cannot be registered or it is already
	 * registered, the Exception will be printed to the system err and the value
	 * null will be returned instead.
	 * 
	 * @param space
	 *            Space to be registered to the JMX Platform MBeanServer,
	 *            non-null
	 * @return ObjectName of the wrapper registered to, or null on failure
	 */
	public static ObjectName register(EventedTupleSpace<?> space) {
		// ManagementFactory returns the same platform MBeanServer for every call in this JVM,
		// creating it on first use.
		return register(space, ManagementFactory.getPlatformMBeanServer());
	}

	/**
	 * Registers this EventedTupleSpace to the JMX specified MBeanServer and
	 * returns the ObjectName of the Wrapper. This value can either be used to
	 * unregister the Wrapper, or to access the wrapper from a JMXSpaceClient.
	 * 
	 * If the EventedTupleSpace cannot be registered or it is already
	 * registered, the Exception will be printed to the system err and the value
	 * null will be returned instead.
	 * 
	 * @param <T>
	 *            Type of objects to save in the space
	 * @param space
	 *            Space to be registered to the specified MBeanServer,
	 *            non-null
	 * @param server
	 *            Server to register the space with, non-null
	 * @return ObjectName of the wrapper registered to, or null on failure
	 */
	public static <T> ObjectName register(EventedTupleSpace<T> space,
			MBeanServer server) {
		// The arguments are checked before getObjectName runs, so a rejected call does not consume
		// an index.
		if (space == null)
			throw new IllegalArgumentException("space is null");
		if (server == null)
			throw new IllegalArgumentException("server is null");
		// Every call past the checks consumes one index, even when registration later fails, so
		// registered names can have gaps.
		ObjectName name = getObjectName();
		try {
			// The wrapper, not the space, is registered. Its operations and attributes come from
			// the JMXSpaceWrapperMBean interface, and a class that does not fit the standard MBean
			// pattern raises NotCompliantMBeanException.
			server.registerMBean(new JMXSpaceWrapper<T>(space), name);
		} catch (InstanceAlreadyExistsException e) {
			// All three registration failures are printed and turned into a null return, so
			// callers must check for null instead of catching.
			e.printStackTrace();
			return null;
		} catch (MBeanRegistrationException e) {
			e.printStackTrace();
			return null;
		} catch (NotCompliantMBeanException e) {
			e.printStackTrace();
			return null;
		}
		return name;
	}

	/**
	 * Index counter used for generation of unique ObjectNames
	 */
	private static int index = 0;

	/**
	 * Creates a new unique ObjectName for JMX Spaces
	 * 
	 * @return new ObjectName of form "org.calnelio.masp.space.remote:type=JMXSpace,index=$index$",
	 *         or null on failure
	 */
	private static synchronized ObjectName getObjectName() {
		try {
			// Post-increment, so the first name ends in "index=0" and the second in "index=1". The
			// counter is static, so names are numbered across all servers used in this JVM; the
			// lock on the class keeps two concurrent registrations from taking the same index.
			return new ObjectName("org.calnelio.masp.space.remote:type=JMXSpace,index="
					+ (index++));
		} catch (MalformedObjectNameException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Reached only after an exception was printed; callers receive null instead of a name.
		return null;
	}

	/**
	 * Reference to wrapped space
	 */
	private final EventedTupleSpace<T> space;

	/**
	 * Creates a new JMXWrapper for the given space. To register this wrapper
	 * use JMXSpaceWrapper.register(EventedTupleSpace)
	 * 
	 * @param spaceToWrap
	 *            Space to wrap with a JMX Interface, non-null
	 */
	public JMXSpaceWrapper(EventedTupleSpace<T> spaceToWrap) {
		super();
		if (spaceToWrap == null)
			throw new IllegalArgumentException("spaceToWrap is null");
		// Every operation below delegates to this space without any conversion.
		space = spaceToWrap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#getID()
	 */
	public String getID() {
		return space.getID();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#read(Object)
	 */
	public <E extends T> E read(E template) {
		return space.read(template);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#read(Object, long)
	 */
	public <E extends T> E read(E template, long timeout) {
		return space.read(template, timeout);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#readAll(Object)
	 */
	public <E extends T> Set<E> readAll(E template) {
		return space.readAll(template);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#remove(Object)
	 */
	public <E extends T> E remove(E template) {
		return space.remove(template);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#remove(Object, long)
	 */
	public <E extends T> E remove(E template, long timeout) {
		return space.remove(template, timeout);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#removeAll(Object)
	 */
	public <E extends T> Set<E> removeAll(E template) {
		return space.removeAll(template);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#write(Object)
	 */
	public void write(T o) {
		space.write(o);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#update(Object, Object)
	 */
	public <E extends T> boolean update(E template, E o) {
		return space.update(template, o);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#readAllOfType(Class)
	 */
	public <E extends T> Set<E> readAllOfType(Class<E> type) {
		return space.readAllOfType(type);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.event.EventedTupleSpace#attach(SpaceObserver)
	 */
	public void attach(SpaceObserver<? super T> observer) {
		// The observer arrives through JMX from JMXSpaceClient.attach and is attached directly to
		// the wrapped space.
		space.attach(observer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.event.EventedTupleSpace#attach(SpaceObserver,
	 * Object)
	 */
	public void attach(SpaceObserver<? super T> observer, T template) {
		space.attach(observer, template);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.event.EventedTupleSpace#detach(SpaceObserver)
	 */
	public void detach(SpaceObserver<? super T> observer) {
		space.detach(observer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#getMatcher()
	 */
	public ObjectMatcher getMatcher() {
		return space.getMatcher();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#getUpdater()
	 */
	public ObjectUpdater getUpdater() {
		return space.getUpdater();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Iterable#iterator()
	 */
	public Iterator<T> iterator() {
		// JMXSpaceClient.iterator() does not call this method; it builds its own iterator from
		// readAll().
		return space.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.calnelio.masp.space.TupleSpace#readAll()
	 */
	public Set<T> readAll() {
		// This no-argument operation is the one invoked by JMXSpaceClient.readAll() and, through
		// it, by the client's iterator().
		return space.readAll();
	}

}
