package org.calnelio.masp.util.patterns.event;

/**
 * Generic Observer interface (like Java's
 * {@link java.util.Observer java.util.Observer}, but generic)
 * 
 * @param <E>
 *          the type of observed events
 */
public interface Observer<E> {

  /**
   * This method is called whenever the observed {@link EventSource} is
   * reporting a new event.
   * 
   * @param event
   *          the reported event
   */
  void update(E event);
}
