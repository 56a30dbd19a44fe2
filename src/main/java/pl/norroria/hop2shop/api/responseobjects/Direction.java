/*
 * Two-valued left/right direction constant for response objects.
 */
package pl.norroria.hop2shop.api.responseobjects;

public enum Direction {LEFT, RIGHT}
