package org.calnelio.masp.context.providers.facepose;

import java.io.Serializable;

/**
 * A FacePoseProvider monitors a certain area (the detection cubes in front of
 * the main screen) for the poses of the viewers in front of the cubes. Only the
 * FacePoseObserver can retrieve the information about which persons/tags are
 * registered for observation by the holonic agent layer so that irrelevant
 * information does not bother the agents.
 */
public interface FacePoseProvider extends Serializable {

	/**
	 * Start the provider and let it use the given {@see FacePoseObserver} for
	 * reporting detections. THe agent layer will call this method after the
	 * first agents have been started.
	 * 
	 * @param observer
	 *            to be used for reporting detections.
	 */
	void start(FacePoseObserver observer);

	/**
	 * Whenever this method is called the provider should disconnects from
	 * external software and, close connection to the Observer and prepare
	 * itself for being shot down.
	 * 
	 * After this call the {@see FacePoseProvider} object may be garbage
	 * collected and removed from memory.
	 */
	void stop();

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
	 * {@link FacePoseProvider#register(String)}
	 * 
	 * @param objectID
	 *            object that holds the registered tag
	 */
	public void unregister(String objectID);

	/**
	 * Return the active object at the given index
	 * 
	 * @param idx
	 *            index of the active object
	 * @return identifier of the active object
	 */
	public String getActiveObject(int idx);

}
