/*
 * Forwards every tuple-space operation to a remote MBean through an MBeanServerConnection,
 * addressing it by the ObjectName fixed at construction. Reads and writes go through invoke with
 * an operation name, an argument array and a matching array of parameter type names, while getID,
 * getMatcher and getUpdater read attributes with getAttribute. Each exception the connection
 * throws is caught and wrapped in JMXSpaceClientException, and each reply is type-checked before
 * it is cast, so a reply of the wrong type fails the same way. The client keeps no local copy of
 * the space: iterator builds on a fresh readAll snapshot.
 */
package org.calnelio.masp.space.remote;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.calnelio.masp.space.ObjectMatcher;
import org.calnelio.masp.space.ObjectUpdater;
import org.calnelio.masp.space.event.EventedSpaceWrapper;
import org.calnelio.masp.space.event.EventedTupleSpace;
import org.calnelio.masp.space.event.SpaceObserver;

/**
 * This client class uses JMX to access a tuple space remotely. The server has to
 * be running a JMXSpaceWrapper for the target space. The corresponding
 * ObjectName and MBeanServerConnection have to be passed to the constructor.
 * All method calls will be forwarded to the "real" TupleSpace (e.g. calling
 * write(e) will call write(e) on the object referenced by ObjectName.
 * 
 * Every return value and the result are serialized and sent over the specified
 * connection. If an object either at the argument side, or at the return side
 * cannot be serialized, an Exception will be thrown (any type of Exception can
 * occur in such a case). Additionally SpaceObserver objects can be used, too.
 * 
 * @param <T>
 *            Type of objects to save in this space
 */
public final class JMXSpaceClient<T> implements EventedTupleSpace<T> {

	/** UID for serialization */
	private static final long serialVersionUID = -4355583864813080237L;
	/**
	 * Connection that every remote call goes through; final and, after the constructor's checks,
	 * never null.
	 */
	private final MBeanServerConnection server;
	/**
	 * Name of the remote MBean that each invoke and getAttribute call targets.
	 */
	private final ObjectName space;

	/**
	 * Creates a new JMXSpaceClient using the specified serverConnection and
	 * spaceName. Server Connection and Name must not be null.
	 * 
	 * @param serverConnection
	 *            Connection to Server with a running JMXSpaceWrapper over
	 *            spaceName
	 * @param spaceName
	 *            Name of a JMXSpaceWrapper over the space
	 */
	public JMXSpaceClient(MBeanServerConnection serverConnection,
			ObjectName spaceName) {
		super();
		// Both checks run before either field is assigned, so any constructed client holds a
		// non-null connection and name.
		if (serverConnection == null)
			throw new IllegalArgumentException("serverConnection is null");
		if (spaceName == null)
			throw new IllegalArgumentException("spaceName is null");
		server = serverConnection;
		space = spaceName;
	}

	public void attach(SpaceObserver<? super T> observer) {
		try {
			// The signature array names the parameter types the server uses to choose among
			// operations of the same name; this one-entry version selects attach(SpaceObserver),
			// not the two-argument form below.
			server.invoke(space, "attach", new Object[] { observer },
					new String[] { SpaceObserver.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}

	}

	public void attach(SpaceObserver<? super T> observer, T template) {
		try {
			// The template is declared as Object because the type parameter T erases to Object in
			// the MBean's method signature.
			server.invoke(space, "attach", new Object[] { observer, template },
					new String[] { SpaceObserver.class.getName(),
							Object.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
	}

	public void detach(SpaceObserver<? super T> observer) {
		try {
			server.invoke(space, "detach", new Object[] { observer },
					new String[] { SpaceObserver.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
	}

	public String getID() {
		Object result;
		try {
			// The attribute name "ID" corresponds to the getID getter under the standard MBean
			// naming convention; the same holds for "Matcher" and "Updater" below.
			result = server.getAttribute(space, "ID");
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		// A null attribute fails instanceof, so a missing ID raises JMXSpaceClientException
		// instead of returning null.
		if (result instanceof String)
			return (String) result;
		else
			throw new JMXSpaceClientException(
					"getID did not return a String, but: " + result);
	}

	public ObjectMatcher getMatcher() {
		Object result;
		try {
			result = server.getAttribute(space, "Matcher");
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		// As with getID, a null matcher is rejected here rather than returned.
		if (result instanceof ObjectMatcher)
			return (ObjectMatcher) result;
		else
			throw new JMXSpaceClientException(
					"Matcher attribute is not an ObjectMatcher, but: " + result);
	}

	public ObjectUpdater getUpdater() {
		Object result;
		try {
			result = server.getAttribute(space, "Updater");
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		if (result instanceof ObjectUpdater)
			return (ObjectUpdater) result;
		else
			throw new JMXSpaceClientException(
					"Updater attribute is not an ObjectUpdater, but: " + result);
	}

	public <E extends T> E read(E template) {
		if (template == null)
			throw new IllegalArgumentException("template is null");
		Object result;
		try {
			result = server.invoke(space, "read", new Object[] { template },
					new String[] { Object.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		// Null is passed through as "no match". Otherwise the reply must be an instance of the
		// template's runtime class: for a template of class Foo, a Foo or a subclass of Foo is
		// returned, and any other class throws.
		if (result == null) {
			return null;
		} else if (template.getClass().isInstance(result)) {
			@SuppressWarnings("unchecked")
			E rc = (E) result;
			return rc;
		} else {
			throw new JMXSpaceClientException("Wrong class of result: " + result);
		}
	}

	public <E extends T> E read(E template, long timeout) {
		if (template == null)
			throw new IllegalArgumentException("template is null");
		Object result;
		try {
			// The timeout is autoboxed to a Long in the argument array, but the signature names
			// primitive long so that read(Object, long) is selected on the server.
			result = server.invoke(space, "read",
					new Object[] { template, timeout }, new String[] {
							Object.class.getName(), long.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		if (result == null) {
			return null;
		} else if (template.getClass().isInstance(result)) {
			@SuppressWarnings("unchecked")
			E rc = (E) result;
			return rc;
		} else {
			throw new JMXSpaceClientException("Wrong class of result: " + result);
		}
	}

	public <E extends T> Set<E> readAll(E template) {
		if (template == null)
			throw new IllegalArgumentException("template is null");
		Object result;
		try {
			result = server.invoke(space, "readAll",
					new Object[] { template },
					new String[] { Object.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		if (result == null) {
			return null;
		} else if (result instanceof Set<?>) {
			@SuppressWarnings("unchecked")
			Set<E> rc = (Set<E>) result;
			return rc;
		} else {
			throw new JMXSpaceClientException("Wrong class of result: " + result);
		}
	}

	public <E extends T> Set<E> readAllOfType(Class<E> type) {
		if (type == null)
			throw new IllegalArgumentException("type is null");
		Object result;
		try {
			// The Class object itself is sent as the argument, with Class as its declared
			// parameter type.
			result = server.invoke(space, "readAllOfType",
					new Object[] { type },
					new String[] { Class.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		if (result == null) {
			return null;
		} else if (result instanceof Set<?>) {
			@SuppressWarnings("unchecked")
			Set<E> rc = (Set<E>) result;
			return rc;
		} else {
			throw new JMXSpaceClientException("Wrong class of result: " + result);
		}
	}

	public <E extends T> E remove(E template) {
		if (template == null)
			throw new IllegalArgumentException("template is null");
		Object result;
		try {
			result = server.invoke(space, "remove", new Object[] { template },
					new String[] { Object.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		// Same null and runtime-class rules as read: a null reply is returned as is, and a reply
		// outside the template's class throws.
		if (result == null) {
			return null;
		} else if (template.getClass().isInstance(result)) {
			@SuppressWarnings("unchecked")
			E rc = (E) result;
			return rc;
		} else {
			throw new JMXSpaceClientException("Wrong class of result: " + result);
		}
	}

	public <E extends T> E remove(E template, long timeout) {
		if (template == null)
			throw new IllegalArgumentException("template is null");
		Object result;
		try {
			// Like the timed read, this pairs the boxed timeout with a primitive long signature
			// entry to reach remove(Object, long).
			result = server.invoke(space, "remove",
					new Object[] { template, timeout }, new String[] {
							Object.class.getName(), long.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		if (result == null) {
			return null;
		} else if (template.getClass().isInstance(result)) {
			@SuppressWarnings("unchecked")
			E rc = (E) result;
			return rc;
		} else {
			throw new JMXSpaceClientException("Wrong class of result: " + result);
		}
	}

	public <E extends T> Set<E> removeAll(E template) {
		if (template == null)
			throw new IllegalArgumentException("template is null");
		Object result;
		try {
			result = server.invoke(space, "removeAll",
					new Object[] { template },
					new String[] { Object.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		// As in readAll(template), only the Set type of the reply is checked, not the elements.
		if (result == null) {
			return null;
		} else if (result instanceof Set<?>) {
			@SuppressWarnings("unchecked")
			Set<E> rc = (Set<E>) result;
			return rc;
		} else {
			throw new JMXSpaceClientException("Wrong class of result: " + result);
		}
	}

	public <E extends T> boolean update(E template, E o) {
		if (template == null)
			throw new IllegalArgumentException("template is null");
		if (o == null)
			throw new IllegalArgumentException("o is null");
		Object result;
		try {
			result = server.invoke(space, "update",
					new Object[] { template, o }, new String[] {
							Object.class.getName(), Object.class.getName() });
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		// Only a Boolean reply is accepted; null or any other type throws, so the method never
		// returns a default value.
		if (result instanceof Boolean) {
			return ((Boolean) result).booleanValue();
		} else {
			throw new JMXSpaceClientException("Wrong class of result: " + result);
		}
	}

	public void write(T o) {
		try {
			server.invoke(space, "write", new Object[] { o },
					new String[] { Object.class.getName() });
		} catch (Exception e) {
			// Unlike the other methods, write prints the stack trace before wrapping the
			// exception.
			e.printStackTrace();
			throw new JMXSpaceClientException(e);
		}
	}

	/**
	 * Iterates over a snapshot of all objects read from the remote space.
	 */
	public Iterator<T> iterator() {
		// The iterator walks the set returned by readAll at the moment of the call, and
		// SpaceIterator also receives this client.
		return new EventedSpaceWrapper.SpaceIterator<T>(readAll().iterator(),
				this);
	}

	public Set<T> readAll() {
		Object result;
		try {
			// Empty argument and signature arrays select the no-argument readAll operation,
			// distinct from the one-argument readAll(Object) call in readAll(template).
			result = server.invoke(space, "readAll", new Object[0],
					new String[0]);
		} catch (Exception e) {
			throw new JMXSpaceClientException(e);
		}
		if (result == null)
			return null;
		else if (result instanceof Set<?>) {
			@SuppressWarnings("unchecked")
			Set<T> rc = (Set<T>) result;
			return rc;
		} else
			throw new JMXSpaceClientException("Wrong class of result: " + result);
	}

}
