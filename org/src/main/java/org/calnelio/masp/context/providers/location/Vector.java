package org.calnelio.masp.context.providers.location;

import java.io.Serializable;

/**
 * A position in the map, as reported by the {@see LocalisationProvider} and
 * the face pose providers.
 */
public final class Vector implements Serializable {

	/** UID for serialization */
	private static final long serialVersionUID = 2408375902166373941L;

	/** x coordinate */
	public final double x;

	/** y coordinate */
	public final double y;

	/** z coordinate */
	public final double z;

	/**
	 * Creates a new position with the given coordinates.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param z
	 *            z coordinate
	 */
	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

}
