/*
 * Fixed set of six named colour constants, in declaration order.
 */
package pl.norroria.hop2shop.api.responseobjects;

public enum Color { WHITE, RED, BLACK, GRAY, BLUE, GREEN }
