package org.calnelio.masp.context.providers.facepose;

import java.io.Serializable;

import org.calnelio.masp.context.providers.location.Vector;

/**
 * Observer Interface for the getting notified about new face positions in the
 * viewing area / cubes of the {@see FacePoseProvider}.
 */
public interface FacePoseObserver extends Serializable {

	/**
	 * Whenever a new face position is detected that has been requested by an
	 * object via the register() method of {@see FacePoseProvider} it will be
	 * reported through this method.
	 * 
	 * @param objectID
	 *            owner object
	 * @param faceID
	 *            identifier of the face
	 * @param facePosition
	 *            position of the face in the map
	 */
	void newActiveObject(String objectID, String faceID, Vector facePosition);
}
