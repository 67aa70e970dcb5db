package org.calnelio.masp.space.remote;

/**
 * Thrown by {@link JMXSpaceClient} when a call does not reach the remote space
 * or gives an unexpected result.
 */
public class JMXSpaceClientException extends RuntimeException {

	/** UID for serialization */
	private static final long serialVersionUID = 5208474135969713870L;

	/**
	 * @param cause
	 *            the failure of the JMX call
	 */
	public JMXSpaceClientException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 *            what went wrong
	 */
	public JMXSpaceClientException(String message) {
		super(message);
	}

}
