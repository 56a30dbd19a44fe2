package pl.norroria.hop2shop.api.responseobjects;

/**
 * All trophies, under the same key as TrophiesResponse.
 */
public class TrophiesResponseAll extends TrophiesResponse {
}
