/*
 * Runs one ApiMethod off the main thread and returns its parsed response. It logs in first when
 * the method needs a session and none is stored. If the server answers with the exact text SESSION
 * INVALID, it logs in again and repeats the call once. Any exception makes doInBackground return
 * null and leaves the cause in the protected field error.
 */
package pl.norroria.hop2shop.api;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import pl.norroria.hop2shop.api.responseobjects.LoginResponse;
import pl.norroria.lib.Debug;

public class ApiAsyncTask<M extends ApiMethod, P, T extends GenericResponse> extends AsyncTask<ApiMethod, Void, GenericResponse> {
	private static final String	TAG	= "NetworkAsyncTask";
	private ApiMethod	method;
	protected Exception error;
	private SessionManager sessionManager;
	
	
	public ApiAsyncTask(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	@Override
	protected final GenericResponse doInBackground(ApiMethod... params) {
		method = params[0];
		Request r;
		GenericResponse response = null;
		try {
			r = new Request(sessionManager);
			if (sessionManager.getSessionId() == null && method.getNeedAuth()) {
				
				Debug.error("sessionManager.getSessionId() == null && method.getNeedAuth()");
				
				response = login();
				if(checkResponseForErrors(response))
					return response;
				// The id must be stored before setMethod below, because setMethod builds the
				// request URL from the current session id.
				sessionManager.setSessionId(((LoginResponse) response).getSessionId());
			}
			r.setMethod(method);
			response = r.execute();
			if ("SESSION INVALID".equals(r.getResponseString())) {
				
				Debug.error("\"SESSION INVALID\".equals(r.getResponseString())");
				
				response = reLogin();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
			return null;
		}

		return response;
	}

	/**
	 * Unlike the first login, this path also calls setupAfterLogin. Exceptions here return null,
	 * with the cause in error.
	 */
	private GenericResponse reLogin() {
		GenericResponse response;
		try {
			response = login();
			if(checkResponseForErrors(response))
				return response;
			sessionManager.setSessionId(((LoginResponse) response).getSessionId());

			sessionManager.setupAfterLogin((LoginResponse) response);

			// A fresh Request is needed because the previous one's URL still carries the old
			// session id.
			Request r = new Request(sessionManager);
			r.setMethod(method);
			response = r.execute();
		} catch (Exception e1) {
			e1.printStackTrace();
			error = e1;
			return null;
		}
		return response;
	}

	private GenericResponse login() throws ClientProtocolException, IOException {
		Request r = new Request(sessionManager);
		r.setMethod(sessionManager.getLoginData());
		return r.execute();
	}
	
	@SuppressLint("NewApi")
	public static <T> void execute(AsyncTask<T,?,?> task, T ... params){
		// From Honeycomb on, tasks run on the shared thread pool, so several API calls can proceed
		// in parallel instead of queuing on the default executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Honeycomb+ Version
			task.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		} else {
			// Fallback
			task.execute(params);
		}
	}

	/**
	 * Declared here so that subclasses of the raw type still override it with a GenericResponse.
	 */
	@Override
	protected void onPostExecute(GenericResponse result) {
	}

	public ApiMethod getMethod(){
		return method;
	}
	
		/**
		 * True when the response is null or its result is anything other than OK. A failed login
		 * response is then handed back to the caller unchanged.
		 */
		private boolean checkResponseForErrors(GenericResponse response){
			if(response == null || !response.getResult().equals(GenericResponse.ResultEnum.OK)){
				return true;
			}
			return false;
		}
}
