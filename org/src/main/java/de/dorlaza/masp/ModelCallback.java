package de.dorlaza.masp;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

/**
 * Because execute takes varargs, calling it with only a task name hands the callback an empty args
 * array rather than null.
 */
public interface ModelCallback {

	/**
	 * If the model process allows custom callbacks, it can retrieve a set of
	 * available callbacks from its modelCallback object.
	 * 
	 * @return the set of available callbacks
	 */
	Set<String> getExecutionElementNames();

	/**
	 * This method is used by the external process for triggering the callback
	 * with the given name.
	 * 
	 * @param taskName
	 *            name of the callback to trigger
	 * @param args
	 *            arguments passed to the callback
	 * @throws InvocationTargetException
	 *             if the callback fails
	 */
	void execute(String taskName, Object... args)
			throws InvocationTargetException;

}
