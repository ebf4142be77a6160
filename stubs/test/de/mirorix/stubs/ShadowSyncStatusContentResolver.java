// Stand-in for Android's sync status service, which the Robolectric host lacks (its
// ContentResolver.addStatusChangeListener throws): keeps the status observers and calls them when a
// sync is requested or cancelled. Robolectric's own model of a requested sync stays: it counts as
// active until it is cancelled, as when the sync adapter, outside this code, ends it.
package de.mirorix.stubs;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ContentResolver.class)
public class ShadowSyncStatusContentResolver extends ShadowContentResolver {

	private static final List<SyncStatusObserver> observers = new CopyOnWriteArrayList<>();
	private static final Set<String> requestedAuthorities = new HashSet<>();


	@Implementation
	protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
		observers.add(callback);
		return callback;
	}


	@Implementation
	protected static void removeStatusChangeListener(Object handle) {
		observers.remove(handle);
	}


	@Implementation
	protected static void requestSync(Account account, String authority, Bundle extras) {
		ShadowContentResolver.requestSync(account, authority, extras);
		requestedAuthorities.add(authority);
		statusChanged();
	}


	/**
	 * A null authority cancels the account's syncs of every authority, as on Android.
	 */
	@Implementation
	protected static void cancelSync(Account account, String authority) {
		for (String each : authority == null ? requestedAuthorities : Collections.singleton(authority)) {
			ShadowContentResolver.cancelSync(account, each);
		}
		statusChanged();
	}


	private static void statusChanged() {
		for (SyncStatusObserver observer : observers) {
			observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
		}
	}
}
