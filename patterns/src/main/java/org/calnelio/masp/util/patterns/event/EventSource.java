package org.calnelio.masp.util.patterns.event;

/**
 * The Subject through which an event can be "fired"...<br>
 * In the terminology of the Observer Pattern, this is a "Concrete Subject" ;-)
 * 
 * @param <E>
 *          the type of fired events
 */
public interface EventSource<E> extends Subject<E> {

  /**
   * Sends the given event to every attached {@link Observer} and so
   * implements the event dispatching mechanism.
   * 
   * @param event
   *          the event that occurred
   */
  void notify(E event);

}
