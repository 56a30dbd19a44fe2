/*
 * Holds the code of a bought trophy; going by length, a 9-digit code would be drawn as a QR code.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * code is shown as EAN-8 (8 digits), EAN-13 (13 digits) or else a QR code.
 */
public class BuyTrophyResponse extends GenericResponse {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
