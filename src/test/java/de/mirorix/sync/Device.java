/*
 * Test helpers that set up the signed-in account, the sync settings and the device's network,
 * writing the same SharedPreferences file and keys that SyncSettings reads.
 */
package de.mirorix.sync;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the app's sign-in, its settings screen and the device set up for the tests.
 */
class Device {

	/**
	 * Its name is what signIn stores; tests compare it with the account that SyncSettings builds
	 * from that name.
	 */
	static final Account ACCOUNT = new Account("anna", "com.outdooractive.altabadia");

	/**
	 * The five sync authorities; tests loop over them to check that each is syncable, requested or
	 * pending.
	 */
	static final String[] AUTHORITIES = {"com.outdooractive.altabadia.basketcontentprovider",
		"com.outdooractive.altabadia.mycommentscontentprovider", "com.outdooractive.altabadia.myconditionscontentprovider",
		"com.outdooractive.altabadia.mytourscontentprovider", "com.outdooractive.altabadia.mypurchasescontentprovider"};


	static Context app() {
		return RuntimeEnvironment.getApplication();
	}


	static SharedPreferences settings() {
		return app().getSharedPreferences("sync_settings", Context.MODE_PRIVATE);
	}


	static void signIn() {
		// commit returns only after the write, so later reads in the same test see the account.
		settings().edit().putString("account_name", ACCOUNT.name).commit();
	}


	/**
	 * A connected network of the given ConnectivityManager type, or none for null.
	 */
	static void network(Integer type) {
		// A null type clears the active network, so Network.isConnected and isWifi both report
		// false.
		NetworkInfo info = type == null ? null
			: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}
}
