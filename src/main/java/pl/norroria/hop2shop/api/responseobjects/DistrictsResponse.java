/*
 * Reply listing districts. District subclasses CitiesResponse.City, so it inherits id, name and
 * toString.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * The districts come under the key cities.
 */
public class DistrictsResponse extends GenericResponse {
	/**
	 * Named to match that key, so getCities returns District objects.
	 */
	private ArrayList<District> cities;

	public ArrayList<District> getCities() {
		return cities;
	}

	public void setCities(ArrayList<District> cities) {
		this.cities = cities;
	}

	/**
	 * The same shape as a city: an id and a name that the spinner shows.
	 */
	public static class District extends CitiesResponse.City {
	}
}
