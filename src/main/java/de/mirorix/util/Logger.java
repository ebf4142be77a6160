/*
 * Writes info-level log lines tagged with the simple name of the given class.
 */
package de.mirorix.util;

import android.util.Log;

public class Logger {

	public static void info(Class<?> cls, String message) {
		Log.i(cls.getSimpleName(), message);
	}
}
