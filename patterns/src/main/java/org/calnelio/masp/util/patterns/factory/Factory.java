package org.calnelio.masp.util.patterns.factory;

/**
 * A Factory is responsible for creating an object based on given specifications
 * (as parameters)
 * 
 * @param <Product>
 *          the type of the produced object
 * @param <Descriptor>
 *          the type of the object that describes how the specific Product should
 *          be created.
 */
public interface Factory<Product, Descriptor> {

  /**
   * produces an object of type Product using the given specifications
   * 
   * @param descriptor
   *          the specifications of the object to create
   * @return product
   */
  Product create(Descriptor descriptor);

}
