/*
 * Controls account-based sync for five content provider authorities through ContentResolver and
 * AccountManager, all through static methods. enableSync and disableSync toggle each authority's
 * syncable flag and add or remove the account from SyncSettings. requestSync starts a sync only
 * when there is an account, a network and permission for the current network; otherwise it marks
 * the authority pending. A manual request also registers one shared status listener, which clears
 * the manual flag once nothing is syncing.
 */
package de.mirorix.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.os.Build;
import android.os.Bundle;

import de.mirorix.application.MyApplication;
import de.mirorix.application.SyncSettings;
import de.mirorix.util.Logger;
import de.mirorix.util.Network;

import java.util.HashSet;
import java.util.Set;

public class SyncManager {

	/**
	 * Sent by name as the "sync_mode" extra, for example "ALL".
	 */
	public enum SyncType {
		LOCAL_TO_WEB,
		WEB_TO_LOCAL,
		ALL
	}

	/**
	 * Handle of the single status listener. It is null while none is registered, which keeps
	 * registerStatusListener from adding a second one.
	 */
	private static Object statusHandle = null;


	public static void enableSync() {
		// Both toggles do nothing without an active account.
		if (SyncSettings.getInstance().hasActiveAccount()) {
			setSyncable("com.outdooractive.altabadia.basketcontentprovider", true);
			setSyncable("com.outdooractive.altabadia.mycommentscontentprovider", true);
			setSyncable("com.outdooractive.altabadia.myconditionscontentprovider", true);
			setSyncable("com.outdooractive.altabadia.mytourscontentprovider", true);
			setSyncable("com.outdooractive.altabadia.mypurchasescontentprovider", true);
			addAccount(MyApplication.getAppContext(), getAccount());
		}
	}


	public static void disableSync() {
		if (SyncSettings.getInstance().hasActiveAccount()) {
			setSyncable("com.outdooractive.altabadia.basketcontentprovider", false);
			setSyncable("com.outdooractive.altabadia.mycommentscontentprovider", false);
			setSyncable("com.outdooractive.altabadia.myconditionscontentprovider", false);
			setSyncable("com.outdooractive.altabadia.mytourscontentprovider", false);
			setSyncable("com.outdooractive.altabadia.mypurchasescontentprovider", false);
			// Each authority's sync is cancelled in setSyncable before the account is removed.
			removeAccount(MyApplication.getAppContext(), getAccount());
		}
	}


	public static void requestAllSync() {
		// A new round is skipped while any of the five authorities still syncs, so rounds do not
		// overlap.
		if (!isAnySyncing()) {
			Bundle bundle = new Bundle();
			// All five requests carry the same start timestamp, which marks them as one round.
			bundle.putLong("sync_start_timestamp", System.currentTimeMillis());

			requestSync(SyncType.ALL, "com.outdooractive.altabadia.basketcontentprovider", bundle);
			requestSync(SyncType.ALL, "com.outdooractive.altabadia.mycommentscontentprovider", bundle);
			requestSync(SyncType.ALL, "com.outdooractive.altabadia.myconditionscontentprovider", bundle);
			requestSync(SyncType.ALL, "com.outdooractive.altabadia.mytourscontentprovider", bundle);
			requestSync(SyncType.ALL, "com.outdooractive.altabadia.mypurchasescontentprovider", bundle);
		} else {
			Logger.info(SyncManager.class, "synchronizing still in progress");
		}
	}


	protected static void requestSync(SyncType type, String authority) {
		requestSync(type, authority,null);
	}


	protected static void requestSync(SyncType type, String authority, Bundle bundle) {
		boolean manualSync = SyncSettings.getInstance().isManualSync();

		boolean hasActiveAccount = SyncSettings.getInstance().hasActiveAccount();
		boolean hasNetworkConnection = Network.isConnected();
		// Mobile data counts only when settings allow it, but a manual sync proceeds on any
		// connected network.
		boolean isSyncAllowed = Network.isWifi() || SyncSettings.getInstance().isMobileSyncAllowed() || manualSync;

		if (hasActiveAccount && hasNetworkConnection && isSyncAllowed) {
			// Copied so the extras added below never change the caller's bundle, which
			// requestAllSync shares across five calls.
			Bundle extras = bundle != null ? new Bundle(bundle) : new Bundle();

			// MANUAL and EXPEDITED ask the system to run the sync now, ahead of normal scheduling
			// and automatic-sync settings.
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			extras.putString("sync_mode", type.name());

			ContentResolver.requestSync(getAccount(), authority, extras);

			if (manualSync) {
				registerStatusListener();
			}
		} else {
			// When a condition fails, the request is recorded as pending for that authority
			// instead of being dropped.
			SyncSettings.getInstance().setSyncPending(authority,true);
		}
	}


	public static boolean isSyncActive(String authority) {
		Set<String> authorities = new HashSet<>();
		authorities.add(authority);
		return hasActiveSync(authorities);
	}


	public static boolean isAnySyncing() {
		Set<String> authorities = new HashSet<>();
		authorities.add("com.outdooractive.altabadia.basketcontentprovider");
		authorities.add("com.outdooractive.altabadia.mycommentscontentprovider");
		authorities.add("com.outdooractive.altabadia.myconditionscontentprovider");
		authorities.add("com.outdooractive.altabadia.mytourscontentprovider");
		authorities.add("com.outdooractive.altabadia.mypurchasescontentprovider");
		return hasActiveSync(authorities);
	}


	public static void cancelAllSync() {
		// A null authority cancels the account's syncs for every authority.
		ContentResolver.cancelSync(getAccount(), null);
	}


	private static boolean hasActiveSync(Set<String> authorities) {
		Account account = getAccount();
		// Without an account no sync can be active, so the result is false.
		if (account != null) {
			for (String authority : authorities) {
				if (ContentResolver.isSyncActive(account, authority)) {
					return true;
				}
			}
		}

		return false;
	}


	private static void registerStatusListener() {
		if (statusHandle == null) {
			statusHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, new SyncStatusObserver() {
				@Override
				public void onStatusChanged(int which) {
					// Fires on every active-state change. Only once all five authorities are idle
					// is the manual flag reset and the listener removed, so a later manual request
					// registers a new one.
					if (!isAnySyncing()) {
						// sync is finished
						SyncSettings.getInstance().setManualSync(false);

						if (statusHandle != null) {
							ContentResolver.removeStatusChangeListener(statusHandle);
							statusHandle = null;
						}
					}
				}
			});
		}
	}


	private static void setSyncable(String authority, boolean syncable) {
		Account account = getAccount();

		// Running syncs are cancelled before the authority is marked unsyncable with 0.
		if (!syncable) {
			ContentResolver.cancelSync(account, authority);
		}
		ContentResolver.setIsSyncable(account, authority, syncable ? 1 : 0);
	}


	private static Account getAccount() {
		return SyncSettings.getInstance().getAccount();
	}


	private static void addAccount(Context context, Account account) {
		AccountManager mgr = AccountManager.get(context);
		// The account is added with no password and no user data.
		mgr.addAccountExplicitly(account, null, null);
	}


	@SuppressLint("NewApi")
	private static void removeAccount(Context context, Account account) {
		AccountManager mgr = AccountManager.get(context);

		// Devices below LOLLIPOP_MR1 use the three-argument removeAccount. From that level on, the
		// four-argument form is called with a null activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			mgr.removeAccount(account, null, null);
		} else {
			mgr.removeAccount(account, null, null, null);
		}
	}
}
