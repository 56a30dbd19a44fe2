/*
 * Reply listing the player's friends and invitations. Each Friend wraps a Player with the two
 * status flags and a like count. Player holds the id, names, phone and sex, and getFullName joins
 * the names for display.
 */
package pl.norroria.hop2shop.api.responseobjects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddAccountData;

public class FriendsResponse extends GenericResponse {
	private ArrayList<Friend> friends;

	public ArrayList<Friend> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<Friend> friends) {
		this.friends = friends;
	}

	/**
	 * An unconfirmed friend is an invitation, sent by the player when invitedByMe.
	 */
	public static class Friend {
		private Player player;
		private boolean confirmed;
		private boolean invitedByMe;
		private int likes;

		public Player getPlayer() {
			return player;
		}

		public void setPlayer(Player player) {
			this.player = player;
		}

		public boolean isConfirmed() {
			return confirmed;
		}

		public void setConfirmed(boolean confirmed) {
			this.confirmed = confirmed;
		}

		public boolean isInvitedByMe() {
			return invitedByMe;
		}

		public void setInvitedByMe(boolean invitedByMe) {
			this.invitedByMe = invitedByMe;
		}

		public int getLikes() {
			return likes;
		}

		public void setLikes(int likes) {
			this.likes = likes;
		}

		/**
		 * Narrower than AccountData.Player: it adds an id but has no birth date, preferences or
		 * city.
		 */
		public static class Player {
			private long id;
			private String name;
			private String lastName;
			private String phone;
			private AddAccountData.Sex sex;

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

			public String getLastName() {
				return lastName;
			}

			public void setLastName(String lastName) {
				this.lastName = lastName;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public AddAccountData.Sex getSex() {
				return sex;
			}

			public void setSex(AddAccountData.Sex sex) {
				this.sex = sex;
			}

			/**
			 * Jackson ignores a fullName property, so it is neither written to JSON nor bound from
			 * it.
			 */
			@JsonIgnore
			public String getFullName() {
				// Plain joining: name A with lastName null gives "A null", and with lastName "-"
				// it gives "A -".
				return name + " " + lastName;
			}
		}
	}
}
