package de.mirorix.application;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.outdooractive.altabadia.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The signed-in account and the sync settings, kept in the app's SharedPreferences. The app's
 * sign-in writes the account name and the sync adapter the last-sync times; neither is part of
 * this code.
 */
public class SyncSettings {

	private static SyncSettings instance;


	public static synchronized SyncSettings getInstance() {
		if (instance == null) {
			instance = new SyncSettings();
		}
		return instance;
	}


	private SharedPreferences prefs() {
		return MyApplication.getAppContext().getSharedPreferences("sync_settings", Context.MODE_PRIVATE);
	}


	/**
	 * Null when nobody is signed in.
	 */
	public Account getAccount() {
		String name = prefs().getString("account_name", null);
		return name == null ? null : new Account(name, MyApplication.getAppContext().getPackageName());
	}


	public boolean hasActiveAccount() {
		return getAccount() != null;
	}


	public boolean isManualSync() {
		return prefs().getBoolean("manual_sync", false);
	}


	public void setManualSync(boolean manualSync) {
		prefs().edit().putBoolean("manual_sync", manualSync).apply();
	}


	public boolean isMobileSyncAllowed() {
		return prefs().getBoolean("mobile_sync_allowed", false);
	}


	public void setSyncPending(String authority, boolean pending) {
		prefs().edit().putBoolean("sync_pending_" + authority, pending).apply();
	}


	/**
	 * The newest last-sync time of the given authorities as date and time.
	 */
	public String getLastSyncText(Context context, List<String> authorities) {
		SharedPreferences prefs = prefs();
		long newest = 0;
		for (String authority : authorities) {
			newest = Math.max(newest, prefs.getLong("last_sync_" + authority, 0));
		}

		if (newest == 0) {
			return context.getString(R.string.Noch_nicht_synchronisiert);
		}
		String time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(newest));
		return context.getString(R.string.Zuletzt_synchronisiert, time);
	}
}
