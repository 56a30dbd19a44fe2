/*
 * Reply with the player's phone number and whether it is confirmed; confirmed stays false until
 * set.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

public class MyPhoneResponse extends GenericResponse {
	private boolean confirmed;
	private String phone;

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
