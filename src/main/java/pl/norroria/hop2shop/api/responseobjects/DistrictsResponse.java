package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * The districts come under the key cities.
 */
public class DistrictsResponse extends GenericResponse {
	private ArrayList<District> cities;

	public ArrayList<District> getCities() {
		return cities;
	}

	public void setCities(ArrayList<District> cities) {
		this.cities = cities;
	}

	public static class District {
		private long id;
		private String name;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * The spinner shows this.
		 */
		@Override
		public String toString() {
			return name;
		}
	}
}
