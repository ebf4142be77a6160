/*
 * Robolectric tests of SyncManager: enabling and disabling sync for the signed-in account, the
 * extras of a full sync request, no second request while one is active, the manual-sync flag, and
 * pending marks when the network does not allow a sync.
 */
package de.mirorix.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.os.Bundle;

import de.mirorix.application.SyncSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

	private static final String TOURS = "com.outdooractive.altabadia.mytourscontentprovider";


	private static ShadowContentResolver.Status status(String authority) {
		return ShadowContentResolver.getStatus(Device.ACCOUNT, authority);
	}


	@Test
	public void enableAndDisableSyncWithASignedInAccount() {
		AccountManager accounts = AccountManager.get(Device.app());
		// Before sign-in, enableSync must add no account.
		SyncManager.enableSync();
		assertEquals(0, accounts.getAccounts().length);

		Device.signIn();
		SyncManager.enableSync();
		for (String authority : Device.AUTHORITIES) {
			assertEquals(1, ContentResolver.getIsSyncable(Device.ACCOUNT, authority));
		}
		// With an account signed in, enableSync makes every authority syncable and adds the
		// account to AccountManager.
		assertArrayEquals(new Account[] {Device.ACCOUNT}, accounts.getAccounts());

		Device.network(ConnectivityManager.TYPE_WIFI);
		SyncManager.requestAllSync();
		// disableSync must also end the running syncs, clear syncable and remove the account.
		SyncManager.disableSync();
		for (String authority : Device.AUTHORITIES) {
			assertEquals(0, ContentResolver.getIsSyncable(Device.ACCOUNT, authority));
			assertFalse(SyncManager.isSyncActive(authority));
		}
		assertEquals(0, accounts.getAccounts().length);
	}


	@Test
	public void requestAllSyncAsksForEveryAuthorityWhenAllowed() {
		Device.signIn();
		Device.network(ConnectivityManager.TYPE_WIFI);

		SyncManager.requestAllSync();

		// All five requests must share one start timestamp, taken here from the tours request.
		long start = status(TOURS).syncExtras.getLong("sync_start_timestamp");
		for (String authority : Device.AUTHORITIES) {
			Bundle extras = status(authority).syncExtras;
			assertTrue(extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
			assertTrue(extras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED));
			assertEquals("ALL", extras.getString("sync_mode"));
			assertEquals(start, extras.getLong("sync_start_timestamp"));
		}
		assertTrue(SyncManager.isSyncActive(TOURS));
		assertTrue(SyncManager.isAnySyncing());

		// Still in progress: no second request.
		SyncManager.requestAllSync();
		// Robolectric counts requests per authority; the count must stay at 1 while the first sync
		// is still active.
		assertEquals(1, status(TOURS).syncRequests);

		SyncManager.cancelAllSync();
		assertFalse(SyncManager.isAnySyncing());

		// A mobile network alone is not enough; the request goes through once mobile_sync_allowed
		// is set.
		Device.network(ConnectivityManager.TYPE_MOBILE);
		Device.settings().edit().putBoolean("mobile_sync_allowed", true).commit();
		SyncManager.requestAllSync();
		assertTrue(SyncManager.isSyncActive(TOURS));
	}


	@Test
	public void manualSyncOnMobileRunsAndItsFlagIsClearedWhenSyncsEnd() {
		Device.signIn();
		Device.network(ConnectivityManager.TYPE_MOBILE);
		// A manual sync must run on mobile without mobile_sync_allowed, and its flag must stay set
		// until the syncs end.
		SyncSettings.getInstance().setManualSync(true);

		SyncManager.requestAllSync();
		assertTrue(SyncManager.isAnySyncing());
		assertTrue(SyncSettings.getInstance().isManualSync());

		SyncManager.cancelAllSync();
		assertFalse(SyncSettings.getInstance().isManualSync());
	}


	@Test
	public void requestAllSyncMarksEveryAuthorityPendingWhenNotAllowed() {
		Device.signIn();
		Device.network(ConnectivityManager.TYPE_MOBILE);
		// Mobile without permission, then no network at all with permission: both must mark every
		// authority pending and start nothing.
		SyncManager.requestAllSync();
		Device.network(null);
		Device.settings().edit().putBoolean("mobile_sync_allowed", true).commit();
		SyncManager.requestAllSync();

		for (String authority : Device.AUTHORITIES) {
			assertTrue(Device.settings().getBoolean("sync_pending_" + authority, false));
		}
		assertFalse(SyncManager.isAnySyncing());
	}
}
