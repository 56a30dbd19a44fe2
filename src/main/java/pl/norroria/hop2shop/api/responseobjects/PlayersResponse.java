package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * Nothing reads this reply beyond the result.
 */
public class PlayersResponse extends GenericResponse {
}
