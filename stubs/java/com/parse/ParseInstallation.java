/*
 * Stand-in for the Parse SDK's ParseInstallation (push service): this device's one installation.
 * There is no push server, so saving it does nothing and cannot fail.
 */
package com.parse;

public class ParseInstallation {

	private static final ParseInstallation CURRENT = new ParseInstallation();

	public static ParseInstallation getCurrentInstallation() {
		return CURRENT;
	}

	public void saveInBackground() {
	}
}
