/*
 * Gives replies a nested file object holding one string; path is null until set.
 */
package pl.norroria.hop2shop.api.responseobjects;

/**
 * A file on the server; path is the URL the images are loaded from.
 */
public class ApiFile {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
