/*
 * Reply with two lists of loyalty cards, myCards and otherCards, both of the same Card type. Each
 * card has an id, a name, a code with its barcode format, a description and two logo URLs. Both
 * lists are null until set and are returned without copying.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class CardsResponse extends GenericResponse {
	private ArrayList<Card> myCards;
	private ArrayList<Card> otherCards;

	public ArrayList<Card> getMyCards() {
		return myCards;
	}

	public void setMyCards(ArrayList<Card> myCards) {
		this.myCards = myCards;
	}

	public ArrayList<Card> getOtherCards() {
		return otherCards;
	}

	public void setOtherCards(ArrayList<Card> otherCards) {
		this.otherCards = otherCards;
	}

	/**
	 * A loyalty card; code is drawn as a barcode of the given format. The logos are URLs.
	 */
	public static class Card {
		/**
		 * 0 until set.
		 */
		private long id;
		private String name;
		private String code;
		/**
		 * Free text; nothing here checks it against code.
		 */
		private String format;
		private String description;
		private String partnerLogo;
		private String bigLogo;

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

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getFormat() {
			return format;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPartnerLogo() {
			return partnerLogo;
		}

		public void setPartnerLogo(String partnerLogo) {
			this.partnerLogo = partnerLogo;
		}

		public String getBigLogo() {
			return bigLogo;
		}

		public void setBigLogo(String bigLogo) {
			this.bigLogo = bigLogo;
		}
	}
}
