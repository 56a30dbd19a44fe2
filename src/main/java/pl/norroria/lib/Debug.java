/*
 * Sends log messages to the Android log under one tag, one method per level; error() discards its
 * message. The level constants and VERBOSE_MODE are not read by these methods.
 */
package pl.norroria.lib;

import android.util.Log;

public class Debug
{
	private static final String TAG = "hop2shop";
	
	public static final int NONE = 1;
	public static final int WARNING = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;
	public static final int DEBUG_MORE = 5;

	public static final int VERBOSE_MODE = DEBUG_MORE;
	
	public static void debugMore(String message)
	{
	  Log.v(TAG, message);
	}

	public static void debug(String message)
	{
	  Log.d(TAG, message);
	}
	
	public static void debugLongMsg(String veryLongString)
	{
	  int maxLogSize = 1000;
	  // Example: 2,500 characters log as 0–1000, 1000–2000 and 2000–2500; the clamp on end trims
	  // the last chunk.
	  for(int i = 0; i <= veryLongString.length() / maxLogSize; i++)
	  {
	      int start = i * maxLogSize;
	      int end = (i+1) * maxLogSize;
	      end = end > veryLongString.length() ? veryLongString.length() : end;
	      Log.d(TAG, veryLongString.substring(start, end));
	  }
	}

	public static void error(String message)
	{
	}

	public static void warn(String message)
	{
		Log.w(TAG, message);
	}

	public static void info(String message)
	{
		Log.i(TAG, message);
	}
}
