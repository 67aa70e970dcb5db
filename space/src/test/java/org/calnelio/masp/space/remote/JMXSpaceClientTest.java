package org.calnelio.masp.space.remote;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.calnelio.masp.space.ReflectiveObjectMatcher;
import org.calnelio.masp.space.event.EventedSpaceWrapper;
import org.calnelio.masp.space.event.EventedTupleSpaceTest;

/**
 * Runs every space and event test through JMX: a JMXSpaceClient over the
 * platform MBeanServer reaches a registered JMXSpaceWrapper.
 */
public class JMXSpaceClientTest extends EventedTupleSpaceTest<JMXSpaceClient<Object>> {

	public JMXSpaceClientTest() {
		super(new JMXSpaceClient<Object>(ManagementFactory.getPlatformMBeanServer(),
				JMXSpaceWrapper.register(new EventedSpaceWrapper<Object>("TestSpace"))));
	}

	/**
	 * Through a JMX connector on localhost, arguments and results are
	 * serialized: a written entry comes back as a copy, and a call on a name
	 * that is not registered fails with a JMXSpaceClientException.
	 */
	public void testConnector() throws Exception {
		System.getProperties().putIfAbsent("java.rmi.server.hostname", "localhost");
		JMXConnectorServer connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi://localhost"), null,
				ManagementFactory.getPlatformMBeanServer());
		connectorServer.start();
		JMXConnector connector = JMXConnectorFactory.connect(connectorServer.getAddress());
		try {
			JMXSpaceClient<Object> client = new JMXSpaceClient<Object>(
					connector.getMBeanServerConnection(),
					JMXSpaceWrapper.register(new EventedSpaceWrapper<Object>("RemoteSpace")));
			Entry written = new Entry("Remote", "Copy");
			client.write(written);
			Entry read = client.read(new Entry("Remote", null));
			assertNotSame(written, read);
			assertEquals("Copy", read.s2);
			assertTrue(client.getMatcher() instanceof ReflectiveObjectMatcher);
			try {
				new JMXSpaceClient<Object>(connector.getMBeanServerConnection(),
						new ObjectName("org.calnelio.masp.space.remote:type=JMXSpace,index=none")).getID();
				fail("No JMXSpaceClientException for a space that is not registered");
			} catch (JMXSpaceClientException e) {
			}
		} finally {
			connector.close();
			connectorServer.stop();
		}
	}

}
