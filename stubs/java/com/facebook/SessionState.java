/*
 * Stand-in for the Facebook SDK 3.x SessionState: the states the stand-in Session takes.
 */
package com.facebook;

public enum SessionState {
	/**
	 * Only three of the SDK's states; the others, such as OPENING and CLOSED, are absent.
	 */
	CREATED, OPENED, CLOSED_LOGIN_FAILED
}
