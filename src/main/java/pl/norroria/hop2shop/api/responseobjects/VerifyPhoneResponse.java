/*
 * The server's answer to a phone verification. Its only added field says whether the number was
 * confirmed, and it is false when absent.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

public class VerifyPhoneResponse extends GenericResponse {
	private boolean confirmed;

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
}
