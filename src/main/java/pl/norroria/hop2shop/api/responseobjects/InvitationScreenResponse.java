/*
 * Holds the texts of the invitation screen and a points value, all plain fields filled from the
 * reply.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * sms is the text of the invitation message.
 */
public class InvitationScreenResponse extends GenericResponse {
	private String title;
	private String text;
	/**
	 * 0 until set.
	 */
	private int points;
	private String sms;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}
}
