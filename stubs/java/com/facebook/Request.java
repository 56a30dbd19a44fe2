/*
 * Stand-in for the Facebook SDK 3.x Request: the /me request answers with the user the stand-in Session
 * signed in (see Session), or null when the session is not open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Map;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * Returns void, whereas the SDK's version returns the RequestAsyncTask it starts. Here no
	 * request is sent, and the user comes from the session.
	 */
	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		final Map<String, Object> fields = session.isOpened() ? session.getUser() : null;
		final GraphUser user = fields == null ? null : new GraphUser() {
			public String getId() {
				return (String) fields.get("id");
			}

			public String getFirstName() {
				return (String) fields.get("first_name");
			}

			public String getLastName() {
				return (String) fields.get("last_name");
			}

			public String getBirthday() {
				return (String) fields.get("birthday");
			}

			public Map<String, Object> asMap() {
				return fields;
			}

			@Override
			public String toString() {
				return "GraphUser" + fields;
			}
		};
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(user, new Response());
			}
		});
	}
}
