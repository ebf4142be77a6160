/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, reached
 * through the static application context; with no active network both checks return false.
 */
package de.mirorix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.mirorix.application.MyApplication;

public class Network {

	public static boolean isConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}


	public static boolean isWifi() {
		NetworkInfo info = activeNetwork();
		// Checks only the type, so a Wi-Fi network that is not connected still counts.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}


	private static NetworkInfo activeNetwork() {
		Context context = MyApplication.getAppContext();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
