/*
 * Stand-in for the Facebook SDK 3.x Session (sign-in), which can't be had here. It signs in the user
 * that this setup configures: stubs/facebook.properties (another file through the system property
 * facebook.settings), each key overridable by a system property "facebook.<key>". Keys: id, first_name,
 * last_name, email, birthday, gender and token. Without an id and a token the session stays closed and
 * the callback gets an exception saying sign-in is unavailable.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String[] USER_KEYS = { "id", "first_name", "last_name", "email", "birthday", "gender" };

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private Map<String, Object> user;

	/**
	 * activity and allowLoginUI are ignored, and no login screen ever opens, whereas the SDK shows
	 * one when it is allowed. The callback runs once with the final state.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		activeSession = session;
		final Exception exception = session.open();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.call(session, session.state, exception);
			}
		});
		return session;
	}

	/** Never null: a closed session until one is opened. */
	public static Session getActiveSession() {
		// The SDK returns null here when no session has been set, whereas this makes a closed
		// session instead.
		if (activeSession == null) {
			activeSession = new Session();
		}
		return activeSession;
	}

	/** No login screen is started, so there is no result to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** The configured user's fields, keyed as the Graph API names them; null unless opened. */
	Map<String, Object> getUser() {
		return user;
	}

	private Exception open() {
		Properties settings = new Properties();
		try {
			InputStream in = new FileInputStream(System.getProperty("facebook.settings", "stubs/facebook.properties"));
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no settings file: only system properties can configure a user
		}
		Map<String, Object> fields = new HashMap<String, Object>();
		for (String key : USER_KEYS) {
			String value = System.getProperty("facebook." + key, settings.getProperty(key));
			if (value != null && value.length() > 0) {
				fields.put(key, value);
			}
		}
		String token = System.getProperty("facebook.token", settings.getProperty("token"));
		if (!fields.containsKey("id") || token == null || token.length() == 0) {
			state = SessionState.CLOSED_LOGIN_FAILED;
			return new IllegalStateException("Facebook sign-in is unavailable: no user is configured");
		}
		accessToken = token;
		user = fields;
		state = SessionState.OPENED;
		return null;
	}
}
