/*
 * Wraps android.util.Log behind one switch. Each logging method first checks the LOGGING constant,
 * then Log.isLoggable for its tag and level, and only then forwards the call. With LOGGING set to
 * false here, none of these methods writes anything. isLoggable and getStackTraceString pass
 * straight through to Log without checking the switch.
 */
package com.jalderen.telugucalendar2017.utils;

public class AppLog {
	/**
	 * A compile-time constant, so the guarded bodies can be dropped when compiling; setting it to
	 * true turns on every wrapper at once, still subject to each tag's level check.
	 */
	private static final boolean LOGGING = false;

	public static void v(String tag, String msg, Throwable tr) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) {
				android.util.Log.v(tag, msg, tr);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.VERBOSE)) {
				android.util.Log.v(tag, msg);
			}
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.DEBUG)) {
				android.util.Log.d(tag, msg, tr);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.DEBUG)) {
				android.util.Log.d(tag, msg);
			}
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.INFO)) {
				android.util.Log.i(tag, msg, tr);
			}
		}
	}

	public static void i(String tag, String msg) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.INFO)) {
				android.util.Log.i(tag, msg);
			}
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.WARN)) {
				android.util.Log.w(tag, msg, tr);
			}
		}
	}

	public static void w(String tag, Throwable tr) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.WARN)) {
				android.util.Log.w(tag, tr);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.WARN)) {
				android.util.Log.w(tag, msg);
			}
		}
	}

	/**
	 * Not gated by LOGGING, so it reports the system's level setting for the tag even while every
	 * wrapper stays silent.
	 */
	public static boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(tag, level);
	}

	public static void e(String tag, String msg) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.ERROR)) {
				android.util.Log.e(tag, msg);
			}
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, android.util.Log.ERROR)) {
				android.util.Log.e(tag, msg, tr);
			}
		}
	}

	/**
	 * priority serves both as the level for isLoggable and as the priority for Log.println, so it
	 * should be one of the Log level constants such as Log.DEBUG.
	 */
	public static void println(int priority, String tag, String msg) {
		if (LOGGING) {
			if (android.util.Log.isLoggable(tag, priority)) {
				android.util.Log.println(priority, tag, msg);
			}
		}
	}

	/**
	 * Works whatever LOGGING is set to, so the trace string can still be built even though no
	 * wrapper prints it.
	 */
	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}
}
