package pl.norroria.lib;

import java.net.URLEncoder;

public class UrlLib {
	public static String getFileNameFromUrl(String url) {
		if ((url != null) && (url.indexOf('/') >= 0)) {
			return url.substring(url.lastIndexOf('/') + 1).replace('?', '_');
		} else {
			return url == null ? null : url.replace('?', '_');
		}
	}

	/**
	 * Returns the part of the URL after the ':' of "://", with '?' replaced by '_'
	 * 
	 * @param url string such as 'http://host.example:8080/path?param=x'
	 * @return '//host.example:8080/path_param=x'
	 */
	public static String getFilePathFromUrl(String url) {
		if (url == null) {
			return null;
		} else if (url.indexOf("://") >= 0) {
			return url.substring(url.indexOf("://") + 1).replace('?', '_');
		} else {
			return url.replace('?', '_');
		}
	}

	/* 
	 * parse string to host. e.g. http://localhost:9090/store as "localhost:9090"
	 * 		or "www.example.com" as "www.example.com"
	 */
	public static String getHostFromUrl(String url) {
		// The scheme is stripped only when "//" appears after index 0. The port is kept, and the
		// result serves as the cookie key.
		String parsedUrl = url;
		if (parsedUrl.indexOf("//") > 0)
			parsedUrl = parsedUrl.substring(parsedUrl.indexOf("//") + "//".length());
		if (parsedUrl.indexOf('/') > 0)
			parsedUrl = parsedUrl.substring(0, parsedUrl.indexOf('/'));
		return parsedUrl;
	}

	public static String urlencode(String string) {
		// URLEncoder encodes spaces as '+', and those become %20. A literal '+' was already
		// encoded as %2B, so it is not affected.
		return URLEncoder.encode(string).replace("+", "%20");
	}

}
