/*
 * Supplies and stores the session id, the login call, the app version name and a setup step after
 * login.
 */
package pl.norroria.hop2shop.api;

import pl.norroria.hop2shop.api.responseobjects.LoginResponse;

public interface SessionManager {

	String getSessionId();

	ApiMethod getLoginData();

	void setSessionId(String sessionId);

	String getVersionName();

	void setupAfterLogin(LoginResponse response);

}
