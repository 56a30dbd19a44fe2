/*
 * Base for API calls: a subclass supplies its URL via attachToUrl and sets the response class and
 * flags. These fields are hidden from Jackson because Request serializes the method object itself
 * as the POST body, so only subclass data goes out.
 */
package pl.norroria.hop2shop.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class ApiMethod {
	
	@JsonIgnore
	protected Class<?> responseClass;
	@JsonIgnore
	protected String url;

	@JsonIgnore
	protected boolean	needAuth = false;
	@JsonIgnore
	protected boolean	justString = false;
	
	@JsonIgnore
	protected Request.RequestMethod requestMethod;
	
	public ApiMethod(Request.RequestMethod requestMethod) {
		super();
		this.requestMethod = requestMethod;
	}

	public Request.RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(Request.RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public String getUrl() {
		return url;
	}

	public Class<?> getResponseClass() {

		return responseClass;
	}

	public boolean getNeedAuth() {
		return needAuth;
	}


	protected String getMethodName(){
		final String className = getClass().getSimpleName();
		return className.substring(0, 1).toLowerCase()+className.substring(1);//ClassName -> className, CLASSName -> cLASSName
	}
	
	public String getUrl(final String baseUrl){
		return attachToUrl(baseUrl);
	}

	/**
	 * Adds the session id only for methods that need auth. For example, with needAuth set and id
	 * abc, a URL u becomes u;sessionId=abc; otherwise u is returned as is.
	 */
	public String getUrl(final String baseUrl, final String sessionId){
		String url = attachToUrl(baseUrl);
		if(needAuth){
			url += ";sessionId="+sessionId;
		}
		return url;
	}
	
	protected abstract String attachToUrl(final String baseUrl);

	public boolean isJustString() {
		return justString;
	}
	
}
