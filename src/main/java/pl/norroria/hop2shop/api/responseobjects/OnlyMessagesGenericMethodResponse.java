/*
 * Binds GenericMethodResponse to a List<Object> payload and adds no members.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.List;

import pl.norroria.hop2shop.api.GenericMethodResponse;

public class OnlyMessagesGenericMethodResponse extends GenericMethodResponse<List<Object>>{}
