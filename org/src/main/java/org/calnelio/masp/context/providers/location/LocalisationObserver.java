package org.calnelio.masp.context.providers.location;

import java.io.Serializable;

/**
 * Observer Interface for the getting notified about new positions in the viewing
 * area / cubes of the {@see LocalisationProvider}.
 */
public interface LocalisationObserver extends Serializable {

	/**
	 * Whenever a new position is detected that has been requested by an object
	 * via the register() method of {@see LocalisationProvider} it will be
	 * reported through this method.
	 * 
	 * @param objectID
	 *            owner object
	 * @param coordinates
	 *            position of the tag in the map
	 * @param accuracy
	 *            accuracy of the position as a factor for the estimated error,
	 *            e.g. 0-1
	 */
	void newPosition(String objectID, Vector coordinates, double accuracy);

	/**
	 * Whenever a tag previously registered for observation is not seen by the
	 * interface
	 * 
	 * @param objectID
	 *            owner object
	 */
	void tagGone(String objectID);

}
