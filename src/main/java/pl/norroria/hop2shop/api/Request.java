/*
 * Sends one ApiMethod over HTTP and maps the reply to its response class. init must run first,
 * because it sets the shared client, ObjectMapper and API base URL that every Request uses.
 * setMethod then builds either a GET or a POST whose JSON body is the method object, with the
 * session id in the URL. execute sends whichever request was built and parses the reply.
 */
package pl.norroria.hop2shop.api;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

import org.apache.commons.httpclient.util.URIUtil;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import pl.norroria.hop2shop.api.responseobjects.OnlyMessagesGenericMethodResponse;
import pl.norroria.lib.Debug;

public class Request {
	

	private static final String TAG = "Request";
	private SessionManager	sessionManager;
	private String responseString;
	private ApiMethod method;
	private HttpGet	requestGet;
	private HttpPost requestPost;
	private RequestMethod	requestMethod;
	private static HttpClient	client = null;
	private Class<?> responseClass;
	private String body;
	private static String	sApiUrl;
	private static final String	contentType = "application/json";
	private static ObjectMapper	mapper = null;

	public static void init(final String apiUrl, final ObjectMapper mapper) {
		client = new DefaultHttpClient();
		final ClientConnectionManager mgr = client.getConnectionManager();
		final HttpParams params = client.getParams();
		// The first client only lends its params and scheme registry. The rebuilt client uses a
		// thread-safe connection manager, so parallel tasks can share it.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
		Request.mapper = mapper;
		Request.sApiUrl = apiUrl;
	}

	public enum RequestMethod {
		HTTP_GET, HTTP_POST;
	}

	public Request(final SessionManager sessionManager) {
		super();
		this.sessionManager = sessionManager;
	}


	public void setMethod(ApiMethod apiMethod) {

		try {
			method = apiMethod;
			requestMethod = apiMethod.getRequestMethod();

			String url = apiMethod.getUrl(sApiUrl, sessionManager.getSessionId());
			// Percent-encodes characters not allowed in a URL query before the request object is
			// created.
			url = URIUtil.encodeQuery(url);
			Log.d(TAG, "url:" + url);
			switch (requestMethod) {
			case HTTP_GET:
					requestGet = new HttpGet(url);
					requestGet.setHeader("Content-type", contentType);
				break;
			case HTTP_POST:
				Log.d(TAG, "body:" + body);
				requestPost = new HttpPost(url);
				mapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
				mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
				mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
				// Serializes the method itself. ApiMethod's own fields are ignored by Jackson, so
				// only subclass fields and getters end up in the body.
				final byte[] data = mapper.writeValueAsBytes(apiMethod);
				body = new String(data);
				Log.d(TAG, "body:" + body);
				requestPost.setEntity(new ByteArrayEntity(data));
				requestPost.addHeader("Content-type", contentType);
				break;
			default:
				break;
			}

			responseClass = apiMethod.getResponseClass();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public GenericResponse execute() throws ClientProtocolException, IOException {

		GenericResponse dataObject = null;
		final HttpResponse response = client
				.execute(requestMethod.equals(RequestMethod.HTTP_GET) ? requestGet
						: requestPost);

		final HttpEntity entity = response.getEntity();
		final byte[] responseBody = EntityUtils.toByteArray(entity);
		responseString = new String(responseBody);
		Debug.debugLongMsg("response:" + responseString);
		// Methods flagged justString skip parsing: the text is wrapped in an anonymous
		// GenericResponse with no result set.
		if(method.isJustString()){
			dataObject = new GenericResponse(){};
			dataObject.setJustString(new String(responseBody));
			return dataObject;
		}
		try {
			dataObject = (GenericResponse) mapper.readValue(responseBody, responseClass);
		} catch (final JsonMappingException e1) {
			e1.printStackTrace();
			// When the reply does not fit responseClass, it is parsed again as
			// OnlyMessagesGenericMethodResponse. An IOException from this second parse reaches the
			// caller, while other failures of the first parse only yield null.
			try {
				dataObject = mapper.readValue(responseBody, OnlyMessagesGenericMethodResponse.class);
			} catch (final JsonMappingException e) {
				e.printStackTrace();
			}
		} catch (Exception e){
				e.printStackTrace();
		}
		return dataObject;
	}

	public String getResponseString() {
		return responseString;
	}

	public String getUrl() {
		// Returns the encoded URL of the request built by setMethod.
		String url = "";
		switch (requestMethod) {
		case HTTP_GET:
			url = requestGet.getURI().toString();
			break;
		case HTTP_POST:
			url = requestPost.getURI().toString();
			break;
		default:
			break;
		}
		return url;
	}

	public String getBody() {
		return body;
	}

}
