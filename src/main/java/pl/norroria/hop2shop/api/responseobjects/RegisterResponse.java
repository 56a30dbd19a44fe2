/*
 * Response holding a numeric client id, a session id string and a points value for invitations.
 */
package pl.norroria.hop2shop.api.responseobjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import pl.norroria.hop2shop.api.GenericResponse;

public class RegisterResponse extends GenericResponse{
	private int clientId;
	/**
	 * Maps the JSON key pointForInvitation, spelled without the s, onto this field. Renaming the
	 * field leaves the wire name unchanged, while editing the annotation breaks the mapping.
	 */
	@JsonProperty("pointForInvitation")
	private int pointsForInvitation;
	private String sessionId;

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getPointsForInvitation() {
		return pointsForInvitation;
	}

	public void setPointsForInvitation(int pointsForInvitation) {
		this.pointsForInvitation = pointsForInvitation;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
