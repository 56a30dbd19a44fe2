/*
 * Reply listing card providers for a spinner. Each Provider has a code, a display name and a
 * picture URL, and its toString shows the name.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class ProvidersResponse extends GenericResponse {
	private ArrayList<Provider> providers;

	public ArrayList<Provider> getProviders() {
		return providers;
	}

	public void setProviders(ArrayList<Provider> providers) {
		this.providers = providers;
	}

	/**
	 * code goes to RegisterCard; url is the card picture.
	 */
	public static class Provider {
		/**
		 * Kept apart from name, which only labels the row.
		 */
		private String code;
		private String name;
		private String url;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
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
