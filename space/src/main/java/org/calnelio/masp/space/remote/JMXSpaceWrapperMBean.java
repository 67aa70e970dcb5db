package org.calnelio.masp.space.remote;

import org.calnelio.masp.space.event.EventedTupleSpace;

/**
 * The standard MBean interface of {@link JMXSpaceWrapper}: the operations of
 * an EventedTupleSpace. The getters getID, getMatcher and getUpdater give the
 * attributes ID, Matcher and Updater.
 * 
 * @param <T>
 *            Type of objects to save in the space
 */
public interface JMXSpaceWrapperMBean<T> extends EventedTupleSpace<T> {

}
