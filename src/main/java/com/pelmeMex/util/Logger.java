/*
 * Static logging helpers; while the printable flag is true, both d overloads write to logcat at
 * error level, not debug.
 */
package com.pelmeMex.util;

import android.util.Log;

public class Logger {
	private static boolean printable = true;
	private static boolean cacheable = false;

	public static void d(String tag, String msg) {
		if (printable)
			Log.e(tag, msg);
		if (cacheable) {

		}
	}

	public static void d(String tag, String msg, Exception e) {
		if (printable)
			Log.e(tag, msg, e);
		if (cacheable) {

		}
	}
}
