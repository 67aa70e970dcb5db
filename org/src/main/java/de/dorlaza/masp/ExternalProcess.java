/*
 * Contract to start an external process, given string model parameters and a ModelCallback, and to
 * stop it.
 */
package de.dorlaza.masp;

import java.util.Map;

public interface ExternalProcess {

	void start(Map<String, String> modelParameters,
			ModelCallback modelCallback);

	void stop();

}
