/*
 * Reply of UpdateAccountData: a GenericResponse whose only payload is the nested Player, a mutable
 * bean filled through its setters. Player reuses AddAccountData.Sex, so the sex read back has the
 * same type as in that request class.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddAccountData;

/**
 * The player's own data, as UpdateAccountData sends it back. city and district are ids.
 */
public class AccountData extends GenericResponse {
	/**
	 * Null until set, so callers must check it before reading any fields.
	 */
	private Player player;

	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	/**
	 * birthDate is yyyy-MM-dd; a lastName of "-" stands for none.
	 */
	public static class Player {
		private String name;
		private String lastName;
		private String phone;
		private AddAccountData.Sex sex;
		/**
		 * Stored as text and never parsed here, so a malformed date passes through.
		 */
		private String birthDate;
		/**
		 * Both flags are false until set.
		 */
		private boolean shareLikes;
		private boolean showAds;
		/**
		 * Both ids are 0 until set; compare them with the ids of CitiesResponse.City and
		 * DistrictsResponse.District.
		 */
		private long city;
		private long district;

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

		public String getBirthDate() {
			return birthDate;
		}

		public void setBirthDate(String birthDate) {
			this.birthDate = birthDate;
		}

		public boolean isShareLikes() {
			return shareLikes;
		}

		public void setShareLikes(boolean shareLikes) {
			this.shareLikes = shareLikes;
		}

		public boolean isShowAds() {
			return showAds;
		}

		public void setShowAds(boolean showAds) {
			this.showAds = showAds;
		}

		public long getCity() {
			return city;
		}

		public void setCity(long city) {
			this.city = city;
		}

		public long getDistrict() {
			return district;
		}

		public void setDistrict(long district) {
			this.district = district;
		}
	}
}
