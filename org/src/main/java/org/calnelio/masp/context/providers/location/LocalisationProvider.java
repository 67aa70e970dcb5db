package org.calnelio.masp.context.providers.location;

import java.io.Serializable;

/**
 * A LocalisationProvider monitors a certain area (the detection cubes in front
 * of the main screen) for the positions of the viewers in front of the cubes.
 * Only the LocalisationObserver can retrieve the information about which
 * persons/tags are registered for observation by the holonic agent layer so
 * that irrelevant information does not bother the agents.
 */
public interface LocalisationProvider extends Serializable {

	/**
	 * This has to be overwritten by the shutdown method of the provider
	 * implementation.
	 * 
	 * Whenever this method is called the provider should disconnects from
	 * external software and, close connection to the Observer and prepare
	 * itself for being shot down.
	 * 
	 * After this call the {@see LocalisationProvider} object may be garbage
	 * collected and removed from memory.
	 */
	void stop();

	/**
	 * Start the provider and let it use the given {@see LocalisationObserver}
	 * for reporting detections. THe agent layer will call this method after the
	 * first agents have been started.
	 * 
	 * @param observer
	 *            to be used for reporting detections.
	 */
	void start(LocalisationObserver observer);

	/**
	 * The identifier of the tag which has been registered for observation. This
	 * is only suitable for tracking if agents are not interested on tracking
	 * multiple tags of one object.
	 * 
	 * @param objectID
	 *            object that holds the registered tag
	 * @return {@link Boolean#TRUE} in case the tag has been registered by the
	 *         Provider, otherwise {@link Boolean#FALSE}
	 */
	public boolean register(String objectID);

	/**
	 * Remove the registration for a speaker previously registered with
	 * {@link LocalisationProvider#register(String)}
	 * 
	 * @param objectID
	 *            object that holds the registered tag
	 */
	public void unregister(String objectID);

	/**
	 * Return the last position known for the given object
	 * 
	 * @param objectID
	 *            id of the object to be located.
	 * @return position in the map or <code>null</code> if no position is known
	 */
	public Vector getPosition(String objectID);

}
