/*
 * Runs the space library end to end once. It builds an evented space with a printing observer,
 * registers it as an MBean and reaches it through a client over a JMX connector on localhost. It
 * writes the command-line words as Word entries, or three defaults when there are none, then
 * reads, updates and removes them by template and prints each result. A read-only
 * SecureSpaceWrapper around the same space shows a refused write.
 */
package org.calnelio.masp.example;

import java.io.Serializable;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.calnelio.masp.space.SecureSpaceWrapper;
import org.calnelio.masp.space.event.EventedSpaceWrapper;
import org.calnelio.masp.space.event.EventedTupleSpace;
import org.calnelio.masp.space.event.SpaceObserverAdapter;
import org.calnelio.masp.space.remote.JMXSpaceClient;
import org.calnelio.masp.space.remote.JMXSpaceWrapper;
import org.calnelio.masp.utilities.reflection.MethodUtility;

/**
 * Plays a caller of the library once: it keeps the words of its command line
 * in an evented space, which it reaches through a JMX connector on localhost,
 * and prints what the space gives back and the events an observer gets.
 */
public final class SpaceExample {

	/**
	 * An entry of the example space: a word and its length.
	 */
	public static class Word implements Serializable {

		/** UID for serialization */
		private static final long serialVersionUID = -1275430954628734081L;

		public String text;

		/**
		 * Integer rather than int, so a template can leave the length null, and a null template
		 * value matches any length.
		 */
		public Integer length;

		public Word(String text, Integer length) {
			this.text = text;
			this.length = length;
		}

		@Override
		public String toString() {
			return text + "/" + length;
		}
	}

	/**
	 * Prints each event of the space.
	 */
	static final class PrintingObserver extends SpaceObserverAdapter<Object> {

		/** UID for serialization */
		private static final long serialVersionUID = 4120950268735518813L;

		/**
		 * The space's dispatch thread delivers the events, so these lines can appear out of step
		 * with main's output.
		 */
		protected void written(Object o) {
			System.out.println("  event: written " + o);
		}

		protected void updated(Object template, Object prototype) {
			System.out.println("  event: updated " + template + " with " + prototype);
		}

		protected void removed(Object template) {
			System.out.println("  event: removed " + template);
		}

		protected void removedAll(Object template) {
			System.out.println("  event: removed all " + template);
		}
	}

	public static void main(String[] args) throws Exception {
		// The defaults ensure words[0] exists for the template steps below.
		String[] words = args.length > 0 ? args : new String[] { "tuple", "space", "agent" };
		// RMI stubs name this machine by loopback unless the caller set a host
		System.getProperties().putIfAbsent("java.rmi.server.hostname", "localhost");

		EventedSpaceWrapper.SpaceDestroyer<Object> destroyer = EventedSpaceWrapper
				.getSpaceWithDestroyer("ExampleSpace");
		EventedTupleSpace<Object> space = destroyer.getSpace();
		// Attached without a template, so this observer gets every event of the space.
		space.attach(new PrintingObserver());

		// The client addresses the space by the ObjectName returned here.
		ObjectName name = JMXSpaceWrapper.register(space);
		JMXConnectorServer connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi://localhost"), null,
				ManagementFactory.getPlatformMBeanServer());
		connectorServer.start();
		// The client connects through the server's own address, so its calls cross the connector
		// even within this JVM.
		JMXConnector connector = JMXConnectorFactory.connect(connectorServer.getAddress());
		JMXSpaceClient<Object> client = new JMXSpaceClient<Object>(
				connector.getMBeanServerConnection(), name);
		JMXServiceURL address = connectorServer.getAddress();
		System.out.println("space " + client.getID() + " as " + name + " through "
				+ address.getProtocol() + "://" + address.getHost());

		for (String word : words)
			client.write(new Word(word, word.length()));
		String first = words[0];
		// A null length matches any length: "tuple" finds tuple/5.
		System.out.println("read " + first + ": " + client.read(new Word(first, null)));
		System.out.println("readAll of length " + first.length() + ": "
				+ client.readAll(new Word(null, first.length())));
		String upper = first.toUpperCase();
		// The updater copies only the prototype's non-null values, so tuple/5 becomes TUPLE/5 with
		// its length kept.
		System.out.println("update " + first + " to " + upper + ": "
				+ client.update(new Word(first, null), new Word(upper, null)));
		System.out.println("read " + upper + ": " + client.read(new Word(upper, null)));

		// The flags grant read, write, remove and notify in that order, so only reading is
		// allowed.
		EventedTupleSpace<Object> readOnly = new SecureSpaceWrapper<Object>(space, true,
				false, false, false);
		System.out.println("read-only readAll: " + readOnly.readAll());
		try {
			// The missing write right throws before the call reaches the space, so no event fires.
			readOnly.write(new Word("refused", 7));
		} catch (SecurityException e) {
			System.out.println("read-only write: " + e);
		}

		System.out.println("readAllOfType by name: "
				+ MethodUtility.invokeMethod("readAllOfType", client, Word.class));
		// An all-null template matches every Word.
		System.out.println("removeAll: " + client.removeAll(new Word(null, null)));
		System.out.println("readAll after removeAll: " + client.readAll());

		// Closes the client side first. destroy() then ends event dispatch, and a second call
		// would throw DestroyFailedException.
		connector.close();
		connectorServer.stop();
		destroyer.destroy();
	}

}
