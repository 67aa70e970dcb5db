package org.calnelio.masp.util.patterns.event;

/**
 * Generic Subject interface (like Java's
 * {@link java.util.Observable java.util.Observable}, but generic)<br>
 * In the terminology of the Observer Pattern, this is the "Subject" ;-)
 * 
 * @param <E>
 *          the type of observed events
 */
public interface Subject<E> {

  /**
   * Adds an Observer
   * 
   * @param o
   *          the observer to add
   */
  void attach(Observer<E> o);

  /**
   * Detaches an Observer
   * 
   * @param o
   *          the observer to remove
   */
  void detach(Observer<E> o);

}
