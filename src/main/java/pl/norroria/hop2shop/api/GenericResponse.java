/*
 * Common fields of every parsed API reply: an OK or NOT_OK result, an error code read from the
 * JSON key error_code, and raw text that Request sets for methods whose reply is not parsed.
 */
package pl.norroria.hop2shop.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class GenericResponse {

	private ResultEnum result;
	@JsonProperty(value="error_code")
	private String errorCode;
	
	private String justString;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public static enum ResultEnum {
		OK, NOT_OK
	}

	public ResultEnum getResult() {
		return result;
	}

	public void setResult(ResultEnum result) {
		this.result = result;
	}
	
	public String getJustString(){
		return this.justString;
	}
	public void setJustString(String directString){
		this.justString = directString;
	}
}
