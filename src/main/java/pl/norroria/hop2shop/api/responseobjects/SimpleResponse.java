/*
 * Concrete subclass of GenericResponse that adds no fields or methods.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

public class SimpleResponse extends GenericResponse{}
