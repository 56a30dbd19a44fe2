/*
 * Fetches a URL over HttpURLConnection and returns the body as bytes, a UTF-8 string or JSON,
 * optionally through a CacheControler and a per-URL Last-Modified store. Every typed download
 * method ends in download(int), which either serves cached bytes, sends a conditional request, or
 * fetches afresh, retrying itself on connection failures and caching what it receives. Cookies
 * from responses are merged into a static table keyed by host, so all instances share them and
 * send them on later requests to that host. The setters must be called before download to take
 * effect; cancel sets a flag that download polls, returning null once seen.
 */
package pl.norroria.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloader {
	public enum CacheMode {
		MODE_NO_CACHE,
		MODE_CACHE,
		MODE_CACHE_PER_SESSION,
		MODE_PERMANENT
	}

	private String url;
	private String filename;
	/**
	 * Status of the last request; stays 0 until download reaches getResponseCode, and is -1 when
	 * the response was not valid HTTP.
	 */
	private int responseCode;
	private String postData;
	/**
	 * When true, a cached file is revalidated with If-Modified-Since instead of being returned
	 * directly; the Last-Modified time for each URL lives in the EPG_HTTP_TIMES preferences of
	 * httpCacheContext.
	 */
	private boolean useHttpCacheMode;
	private Context httpCacheContext;
	private CacheControler cacheController;
	private CacheMode cacheMode;
	private boolean forceRefresh = false;
	/**
	 * Checked after the POST body is sent, after the stream is opened, per chunk and after
	 * reading; any hit makes download return null.
	 */
	private boolean cancelled;
	private boolean cookiesEnabled = true;
	/**
	 * Sequence number taken from the static counter, used only to tag debug lines.
	 */
	private int instanceNr;
	private static int instancesCount;
	private static final String EPG_HTTP_TIMES = "EPG_HTTP_TIMES";

	/**
	 * Shared by all instances: host string, port included, as getHostFromUrl returns it, mapped to
	 * one "name=value; name=value" cookie string.
	 */
	private static HashMap<String, String> cookiesTable = new HashMap<String, String>();

	public FileDownloader(String url) {
		this(url, null, null, CacheMode.MODE_NO_CACHE);
	}

	/**
	 * A filename beginning with "http:" is treated as a URL. It allows only the no-cache and
	 * per-session modes, and the name comes from cacheController, so it stays null when
	 * cacheController is null.
	 */
	public FileDownloader(String url, String filename, CacheControler cacheController,
			CacheMode cacheMode) {
		instanceNr = instancesCount++;
		this.url = url;
		if (filename != null && filename.startsWith("http:")) {
			if (cacheMode == CacheMode.MODE_CACHE
					|| cacheMode == CacheMode.MODE_PERMANENT) {
				throw new IllegalArgumentException("Illegal cacheMode.");
			}
			if (cacheController != null) {
				this.filename = cacheController.assignUidToURL(url);
			}
		} else {
			this.filename = filename;
		}
		this.cacheController = cacheController;
		this.cacheMode = cacheMode;
		// This system property affects every HttpURLConnection in the process, not only this one,
		// turning off connection reuse.
		System.setProperty("http.keepAlive", "false");
	}

	public void cancel() {
		cancelled = true;

	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	// /////////////////JSON//////////////////////
	public JSONObject downloadJson() throws JSONException {
		JSONObject json = null;
		byte[] response = download();
		if (response != null) {
			// Decoded with the platform default charset, unlike downloadString, which uses UTF-8.
			String jsonText = new String(response);
			debugMore("Response: " + jsonText);
			// The bodies "null", "[]" or empty give null instead of a JSONObject; any other body
			// that is not a JSON object throws JSONException.
			if (jsonText.equals("null") || jsonText.equals("[]")
					|| jsonText.length() == 0) {
				json = null;
			} else {
				json = new JSONObject(jsonText);
			}
		}
		return json;
	}

	/**
	 * Any failure, JSONException or runtime error alike, is printed and turned into null, so a
	 * null result does not tell an empty body from an error.
	 */
	public JSONObject downloadJsonWithDefaultNull() {
		JSONObject json = null;
		try {
			json = downloadJson();
			if (json != null) {
				debugMore(json.toString(3));
			}
		} catch (Throwable thr) {
			thr.printStackTrace();
			json = null;
		}
		return json;
	}

	// /////////////////JSON ARRAY///////////////
	public JSONArray downloadJsonArray() throws JSONException {
		JSONArray json = null;
		byte[] response = download();
		if (response != null) {
			String jsonText = new String(response);
			debugMore("Response: " + jsonText);
			// Unlike downloadJson, an empty body or "null" is not special-cased; it reaches the
			// JSONArray parser and throws.
			json = new JSONArray(jsonText);
		}
		return json;
	}

	public JSONArray downloadJsonArrayWithDefaultNull() {
		JSONArray json = null;
		try {
			json = downloadJsonArray();
			if (json != null) {
				debugMore(json.toString(3));
			}
		} catch (Throwable thr) {
			thr.printStackTrace();
			json = null;
		}
		return json;
	}

	// /////////String//////////////////////////////
	public String downloadString() {
		String resultText = null;
		byte[] response = download();
		if (response != null) {
			try {
				// An UnsupportedEncodingException leaves the result null.
				resultText = new String(response, "utf8");
				debugMore("Response: " + resultText);
				resultText = new String(resultText);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return resultText;
	}

	// ////////////////////Download
	public byte[] download() {
		// Retry depth starts at 0, leaving room for up to ten further attempts.
		return download(0);
	}

	/**
	 * retryCounter is the depth of recursive retries; each retry call passes it plus one.
	 */
	public byte[] download(int retryCounter) {
		String host = null;
		byte[] responseArray = null;
		long lastModified = 0;
		HttpURLConnection uc = null;
		// cacheController is used here without a null check, so it must be set whenever cacheMode
		// is not MODE_NO_CACHE; forceRefresh skips the whole block, leaving lastModified at 0.
		if (cacheMode != CacheMode.MODE_NO_CACHE && !forceRefresh && cacheController
				.isFileCached(filename, cacheMode)) {
			if (!useHttpCacheMode) {
				debug("From cache " + cacheMode + ": " + filename + " / "
						+ forceRefresh);
				return cacheController.loadFileFromCache(filename,
						cacheMode);
			}
			// In HTTP cache mode the cached copy is only revalidated: the stored Last-Modified for
			// this URL feeds If-Modified-Since below.
			SharedPreferences cache = httpCacheContext
					.getSharedPreferences(EPG_HTTP_TIMES,
							Context.MODE_PRIVATE);
			lastModified = cache.getLong(url, 0);
		}
		debug("From URL " + cacheMode + ": " + url + " / " + forceRefresh);
		try {
			host = UrlLib.getHostFromUrl(url);
			uc = (HttpURLConnection) new URL(url).openConnection();
			
			if (getCookiesForHost(host) != null) {
				uc.setRequestProperty("Cookie", getCookiesForHost(host));
				debug("Adding cookie to request: "
						+ getCookiesForHost(host));
			}
			
			// Because gzip is requested explicitly, the body is decompressed here by hand when
			// Content-Encoding says gzip, rather than left to the connection.
			uc.setRequestProperty("Accept-Encoding",
				"gzip");
			// A lastModified of 0, as after forceRefresh bypassed the lookup above, means
			// HttpURLConnection sends no If-Modified-Since condition.
			if (useHttpCacheMode && cacheController.isFileCached(filename, cacheMode)) {
				uc.setIfModifiedSince(lastModified);
			}

			// Content-Length counts the UTF-8 bytes actually written, not characters, so non-ASCII
			// form data is sized correctly.
			if (postData != null) {
				debug("POST data: " + postData);
				uc.setDoOutput(true);
				uc.setRequestMethod("POST");
				uc.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
				uc.setRequestProperty("Content-Length",
						String.valueOf(postData.getBytes("UTF-8").length));
				DataOutputStream out = new DataOutputStream(
						uc.getOutputStream());
				out.write(postData.getBytes("UTF-8"));
			}
			if (cancelled) {
				return null;
			}

			// Blocks until the status line arrives; -1 means no valid HTTP status could be read.
			responseCode = uc.getResponseCode();

			// uc.getContentLength() == -1 if size is unknown!
			lastModified = uc.getLastModified();
			debug("Response code: " + responseCode + " Length: "
					+ uc.getContentLength());
			InputStream is = uc.getInputStream();
			String contentEncoding = uc.getHeaderField("Content-Encoding");
			if (contentEncoding != null && contentEncoding.contains("gzip")) {
				debug("This is a GZIP response.");
				is = new GZIPInputStream(is);
			}

			if (cancelled) {
				return null;
			}

			int dataSizeRead;
			// Handled like a connection failure: counters 0 through 10 give at most eleven
			// attempts in all before null is returned.
			if (responseCode == -1) {
				debug("Starting redownloading... " + retryCounter);
				if (retryCounter < 10) {
					responseArray = download(retryCounter + 1);
				} else {
					responseArray = null;
				}
			} else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				debug("304 Not Modified, Loading from cache " + cacheMode
						+ ": " + filename + " / " + forceRefresh);
				responseArray = cacheController.loadFileFromCache(filename,
						cacheMode);
			} else {
				// One Set-Cookie value is read and only its name=value part kept, then merged by
				// addCookies, so a later response replaces same-named pairs.
				if (cookiesEnabled && uc.getHeaderField("Set-Cookie") != null) {
					String cookie = uc.getHeaderField("Set-Cookie");
					// keep only the name=value pair before the first attribute separator, if any
					if (cookie.indexOf(';') >= 0) {
						cookie = cookie.substring(0, cookie.indexOf(';'));
					}
					debug("Storing cookie for: " + host + " : "
							+ cookie);
					addCookies(host, cookie);
				}

				// Reads in 2048-byte chunks until end of stream, checking cancellation between
				// chunks so a cancelled transfer stops mid-body.
				int chunkSize = 2048;
				byte[] data = new byte[chunkSize];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((dataSizeRead = is.read(data)) != -1) {
					if (cancelled) {
						return null;
					}
					baos.write(data, 0, dataSizeRead);
				}

				responseArray = baos.toByteArray();
				debug("Real data lenght = " + responseArray.length);

				if (cancelled) {
					return null;
				}

				// Stored under the same filename and cacheMode used for lookups, so a later call
				// can hit the cache block at the top.
				if (cacheController != null) {
					cacheController.cacheFile(filename, responseArray,
							cacheMode);
				}

				if (useHttpCacheMode) {
					SharedPreferences cache = httpCacheContext
							.getSharedPreferences(EPG_HTTP_TIMES,
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = cache.edit();
					editor.putLong(url, lastModified);
					// commit writes synchronously, so the time is on disk before download returns.
					editor.commit();
				}
				baos.close();
				is.close();
			}
		} catch (Throwable thr) {
			debug("EXCEPTION - " + thr.toString());
			// Only ConnectException is retried; any other failure, including the IOException
			// getInputStream raises for HTTP error statuses, yields null.
			if (thr instanceof ConnectException) {
				debug("Starting redownloading... " + retryCounter);
				if (retryCounter < 10) {
					responseArray = download(retryCounter + 1);
				} else {
					responseArray = null;
				}
			} else {
				responseArray = null;
			}
		} finally {
			try {
				// uc is still null if URL parsing or connection setup failed; the empty catch
				// absorbs the resulting NullPointerException.
				uc.disconnect();
			} catch (Throwable e) {
			}
		}
		return responseArray;
	}

	private void debug(String toPrint) {
		Debug.debug("FD (" + instanceNr + "): " + toPrint);
	}
	
	private void debugMore(String toPrint) {
		Debug.debugMore("FD (" + instanceNr + "): " + toPrint);
	}

	// accepts every host name without checking it
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	private String getCookiesForHost(String host) {
		return cookiesTable.get(host);
	}

	public void addCookies(String host, String newCookies) {
		addCookies(host, newCookies, false);
	}

	/**
	 * Stored cookies for a host are one string of name=value pairs joined by "; ", as the Cookie
	 * header sends them. With overwrite false, each new pair replaces the existing pair with the
	 * same name, up to the next ';', or is appended. For example, "a=1; b=2" merged with
	 * "b=3; c=4" gives "a=1; b=3; c=4". With overwrite true, or when nothing is stored yet, the
	 * new string replaces the old one.
	 */
	public void addCookies(String host, String newCookies, boolean overwrite) {
		// A null string is only logged; the stored cookies for the host stay as they were.
		if (newCookies == null) {
			Debug.debug("New cookies are NULL.");
		} else {
			String cookies = cookiesTable.get(host);
			if (cookies != null && !overwrite) {
				String[] newCookiesAsTable = newCookies.split("; ");
				for (int i = 0; i < newCookiesAsTable.length; i++) {
					String singleCookie = newCookiesAsTable[i];
					// keyval[0] is the cookie name; a pair without '=' uses the whole pair as its
					// name.
					String[] keyval = singleCookie.split("=");
					if (("; " + cookies).indexOf("; " + keyval[0] + "=") < 0) {
						// add
						cookies = cookies + "; " + singleCookie;
					} else {
						// replace; with "; " put in front, the match starts where the name does
						int start = ("; " + cookies).indexOf("; " + keyval[0] + "=");
						// The match index in the prefixed string equals the name's index in
						// cookies, so this finds the ';' ending that pair: "a=1; b=2; c=3" with
						// "a=9" gives start 0, end 3, result "a=9; b=2; c=3".
						int end = cookies.indexOf(";", start);
						String newCookie = cookies.substring(0, start);
						newCookie = newCookie + singleCookie;
						if (end >= 0) {
							newCookie = newCookie + cookies.substring(end);
						}
						cookies = newCookie;
					}
				}
			} else {
				cookies = new String(newCookies);
			}
			debug("New cookie: " + cookies);
			// Written back to the static table, so the merged string is visible to every instance.
			cookiesTable.put(host, cookies);
		}
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * The context supplies the preferences holding Last-Modified times and is dereferenced
	 * whenever useHttpCacheMode is true, so it must be non-null when enabling.
	 */
	public void setUseHttpCacheMode(Context context, boolean isCaching) {
		this.httpCacheContext = context;
		this.useHttpCacheMode = isCaching;
	}

}
