package pl.norroria.hop2shop.api;

/**
 * Base of the replies that carry only result and error_code. T names the payload a subclass binds;
 * the server sends none, so no field holds it.
 */
public abstract class GenericMethodResponse<T> extends GenericResponse {}
