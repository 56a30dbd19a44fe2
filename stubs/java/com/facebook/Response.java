/*
 * Stand-in for the Facebook SDK 3.x Response of a Graph API request. The callers never read it.
 */
package com.facebook;

/**
 * Empty, unlike the SDK's Response, which carries the reply's graph object and its error.
 */
public class Response {
}
