/*
 * Holds the trophies the server returns, each a name, an ApiFile logo and a text. The two extra
 * flags exist only on the client. Because JsonIgnore keeps them out of parsing, they are always
 * false on a freshly parsed trophy and become true only through their setters.
 */
package pl.norroria.hop2shop.api.responseobjects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class TrophiesResponse extends GenericResponse {
	private ArrayList<Trophy> trophies;

	public ArrayList<Trophy> getTrophies() {
		return trophies;
	}

	public void setTrophies(ArrayList<Trophy> trophies) {
		this.trophies = trophies;
	}

	/**
	 * fake and showAll mark the padding cells MyZoneFragment adds; Jackson neither reads nor writes them.
	 */
	public static class Trophy {
		private String name;
		private ApiFile logo;
		private String text;
		/**
		 * Because this is ignored, a key named fake or showAll in the server's data can never mark
		 * a real trophy.
		 */
		@JsonIgnore
		private boolean fake;
		@JsonIgnore
		private boolean showAll;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ApiFile getLogo() {
			return logo;
		}

		public void setLogo(ApiFile logo) {
			this.logo = logo;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public boolean isFake() {
			return fake;
		}

		public void setFake(boolean fake) {
			this.fake = fake;
		}

		public boolean isShowAll() {
			return showAll;
		}

		public void setShowAll(boolean showAll) {
			this.showAll = showAll;
		}
	}
}
