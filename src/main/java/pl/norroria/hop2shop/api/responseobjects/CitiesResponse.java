/*
 * Reply listing cities for a spinner. getCitiesWithDumb puts a placeholder in front, and
 * City.toString supplies each row's label.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class CitiesResponse extends GenericResponse {
	private ArrayList<City> cities;

	public ArrayList<City> getCities() {
		return cities;
	}

	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}

	/**
	 * A copy of cities behind a placeholder entry, so city n sits at position n + 1.
	 */
	public ArrayList<City> getCitiesWithDumb(String placeholderName) {
		// Throws NullPointerException if cities was never set.
		ArrayList<City> list = new ArrayList<City>(cities.size() + 1);
		// The placeholder keeps id 0. With cities [A, B], the result is [placeholder, A, B].
		City dumb = new City();
		dumb.setName(placeholderName);
		list.add(dumb);
		// The City objects are shared with this reply, not copied.
		list.addAll(cities);
		return list;
	}

	public static class City {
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
