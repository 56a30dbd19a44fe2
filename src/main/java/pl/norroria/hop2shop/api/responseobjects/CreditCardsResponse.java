/*
 * Reply listing payment cards; each Card has only an id and a display code.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class CreditCardsResponse extends GenericResponse {
	/**
	 * Null until set, and returned without copying.
	 */
	private ArrayList<Card> cards;

	public ArrayList<Card> getCards() {
		return cards;
	}

	public void setCards(ArrayList<Card> cards) {
		this.cards = cards;
	}

	/**
	 * A linked payment card; code is its masked number.
	 */
	public static class Card {
		/**
		 * 0 until set.
		 */
		private long id;
		private String code;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
