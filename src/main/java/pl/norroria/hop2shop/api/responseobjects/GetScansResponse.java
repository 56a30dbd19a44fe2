/*
 * Reply with a shop's name and address and the offers scanned there, reusing the Offer type of
 * LookbooksResponse.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * A shop and the offers scanned in it.
 */
public class GetScansResponse extends GenericResponse {
	private String name;
	private String address;
	/**
	 * Null until set, and returned without copying.
	 */
	private ArrayList<LookbooksResponse.Lookbook.Offers.Offer> offers;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<LookbooksResponse.Lookbook.Offers.Offer> getOffers() {
		return offers;
	}

	public void setOffers(ArrayList<LookbooksResponse.Lookbook.Offers.Offer> offers) {
		this.offers = offers;
	}
}
