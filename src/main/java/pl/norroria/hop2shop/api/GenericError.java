/*
 * Concrete, empty GenericResponse subtype carrying only the inherited result, error code and text.
 */
package pl.norroria.hop2shop.api;

public class GenericError extends GenericResponse {

}
